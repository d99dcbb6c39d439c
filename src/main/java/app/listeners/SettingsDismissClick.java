/*
 * Stateless dismiss handler exposed as a single shared instance; any click on it closes the dialog
 * it belongs to.
 */
package app.listeners;

import android.content.DialogInterface;

import com.ixvolix.chatunseen.main.SettingsActivity;

public final class SettingsDismissClick implements DialogInterface.OnClickListener {
    public static final SettingsDismissClick instance = new SettingsDismissClick();

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        int defaultIndex = SettingsActivity.DEFAULT_INDEX;
        // Dismissal is the only effect; no preference or activity field is touched.
        dialogInterface.dismiss();
    }
}
