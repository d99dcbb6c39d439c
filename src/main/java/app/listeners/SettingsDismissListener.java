/*
 * Dismiss handler for a settings dialog. It sets selectedFontSize back to -1 before closing, so a
 * size picked in the dialog is not kept when the user leaves this way.
 */
package app.listeners;

import android.content.DialogInterface;

import com.ixvolix.chatunseen.main.SettingsActivity;

public final class SettingsDismissListener implements DialogInterface.OnClickListener {

    public final SettingsActivity settingsActivity;

    public SettingsDismissListener(SettingsActivity parent) {
        this.settingsActivity = parent;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int index) {
        SettingsActivity settingsActivity = this.settingsActivity;
        settingsActivity.selectedFontSize = -1;
        dialogInterface.dismiss();
    }
}
