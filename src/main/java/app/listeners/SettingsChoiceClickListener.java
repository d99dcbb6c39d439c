/*
 * Choice listener that stores notifIntervalValues[which] in selectedNotifInterval; for example,
 * tapping row 2 stores notifIntervalValues[2]. The dialog rows must line up with that array, and
 * nothing is persisted here.
 */
package app.listeners;

import android.content.DialogInterface;

import com.ixvolix.chatunseen.main.SettingsActivity;

public final class SettingsChoiceClickListener implements DialogInterface.OnClickListener {
    public final SettingsActivity activity;

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        SettingsActivity activity = this.activity;
        activity.selectedNotifInterval = activity.notifIntervalValues[which];
    }

    public SettingsChoiceClickListener(SettingsActivity activity) {
        this.activity = activity;
    }
}
