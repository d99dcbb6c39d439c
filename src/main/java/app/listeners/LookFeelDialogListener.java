/*
 * Confirm handler for the look-and-feel dialog. A pending pendingFontIndex of 0 or more is stored
 * under "lookFeel", flagged as a settings change and followed by showPurchaseNotice. The index is
 * then reset to -1 and the dialog closed.
 */
package app.listeners;

import android.content.DialogInterface;

import com.ixvolix.chatunseen.main.SettingsActivity;

import app.config.AppPrefs;
import androidx.preference.PreferenceManager;

public final class LookFeelDialogListener implements DialogInterface.OnClickListener {
    public final SettingsActivity activity;

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        SettingsActivity activity = this.activity;
        int newValue = activity.pendingFontIndex;
        if (newValue >= 0) {
            // commit() writes synchronously, unlike the apply() calls in the other listeners.
            PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("lookFeel", newValue).commit();
            AppPrefs.setSettingsChanged(activity, true);
            activity.showPurchaseNotice();
        }
        activity.pendingFontIndex = -1;
        dialog.dismiss();
    }

    public LookFeelDialogListener(SettingsActivity safeActivity) {
        this.activity = safeActivity;
    }
}
