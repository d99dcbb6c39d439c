/*
 * Confirms the theme dialog. It saves the activity's pendingTheme under "nightTheme" in the
 * default preferences when a choice was made, then clears the pending value and closes the dialog.
 */
package app.listeners;

import android.content.DialogInterface;

import com.ixvolix.chatunseen.main.SettingsActivity;

public final class ThemeSaveClick implements DialogInterface.OnClickListener {
    public final SettingsActivity activity;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        SettingsActivity settingsActivity = this.activity;
        int theme = settingsActivity.pendingTheme;
        // -1 marks no selection, so nothing is written then; a pendingTheme of 2, for example, is
        // stored as 2.
        if (theme >= 0) {

            androidx.preference.PreferenceManager.getDefaultSharedPreferences(settingsActivity).edit().putInt("nightTheme", theme).apply();
        }
        // Reset after every click, so a later confirmation without a new pick writes nothing.
        settingsActivity.pendingTheme = -1;
        dialogInterface.dismiss();
    }

    public ThemeSaveClick(SettingsActivity settingsActivity) {
        this.activity = settingsActivity;
    }
}
