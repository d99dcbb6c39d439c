/*
 * Click handler that closes the dialog whatever button was pressed. One shared instance serves
 * every dialog, because it keeps no state.
 */
package app.listeners;

import android.content.DialogInterface;

import com.ixvolix.chatunseen.main.SettingsActivity;

public final class SettingsDialogDismissClick implements DialogInterface.OnClickListener {
    public static final SettingsDialogDismissClick instance = new SettingsDialogDismissClick();

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        int defaultIndex = SettingsActivity.DEFAULT_INDEX;
        // Only the dialog is dismissed; no setting is changed here.
        dialogInterface.dismiss();
    }
}
