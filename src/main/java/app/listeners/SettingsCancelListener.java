/*
 * Cancel handler for a settings dialog. It sets selectedNotifInterval to -1 before dismissing, so
 * a row picked in the dialog is dropped rather than kept.
 */
package app.listeners;

import android.content.DialogInterface;

import com.ixvolix.chatunseen.main.SettingsActivity;

public final class SettingsCancelListener implements DialogInterface.OnClickListener {

    public final SettingsActivity settingsActivity;

    public SettingsCancelListener(SettingsActivity parent) {
        this.settingsActivity = parent;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int index) {
        SettingsActivity settingsActivity = this.settingsActivity;
        settingsActivity.selectedNotifInterval = -1;
        dialogInterface.dismiss();
    }
}
