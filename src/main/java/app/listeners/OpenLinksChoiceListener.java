/*
 * Confirms the link-opening choice picked in the settings dialog: shows its label, saves it and
 * closes the dialog.
 */
package app.listeners;

import android.content.DialogInterface;

import com.ixvolix.chatunseen.main.SettingsActivity;

public final class OpenLinksChoiceListener implements DialogInterface.OnClickListener {
    public final SettingsActivity activity;
    public final String[] choices;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        SettingsActivity settingsActivity = this.activity;
        int selected = settingsActivity.selectedLinkHandler;
        // -1 means no item was picked since the last confirm, so nothing changes; e.g. index 2
        // shows choices[2] and stores 2 under openLinksWith.
        if (selected >= 0) {
            settingsActivity.openLinksLabel.setText(this.choices[selected]);
            androidx.preference.PreferenceManager.getDefaultSharedPreferences(settingsActivity).edit().putInt("openLinksWith", settingsActivity.selectedLinkHandler).apply();
        }
        // Reset on every confirm so a later opening starts with no pick.
        settingsActivity.selectedLinkHandler = -1;
        dialogInterface.dismiss();
    }

    public OpenLinksChoiceListener(SettingsActivity settingsActivity, String[] strArr) {
        this.activity = settingsActivity;
        this.choices = strArr;
    }
}
