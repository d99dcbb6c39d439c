/*
 * Records which messaging-client option the user picked in a choice dialog. Only the activity's
 * pendingOption is updated; nothing is saved here.
 */
package app.listeners;

import android.content.DialogInterface;

import com.ixvolix.chatunseen.main.SettingsActivity;

public final class MessagingClientSelectClick implements DialogInterface.OnClickListener {
    public final SettingsActivity activity;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // i is the index of the tapped choice.
        this.activity.pendingOption = i;
    }

    public MessagingClientSelectClick(SettingsActivity settingsActivity) {
        this.activity = settingsActivity;
    }
}
