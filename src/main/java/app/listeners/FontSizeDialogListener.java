/*
 * Confirm handler for the font-size dialog. When selectedFontSize holds a choice, it is saved
 * under "fontSize", shown in fontSizeText and flagged as a settings change. The pending value is
 * then reset to -1 and the dialog closed.
 */
package app.listeners;

import android.content.DialogInterface;

import com.ixvolix.chatunseen.main.SettingsActivity;

import java.util.Arrays;

import app.config.AppPrefs;
import androidx.preference.PreferenceManager;

public final class FontSizeDialogListener implements DialogInterface.OnClickListener {
    public final SettingsActivity activity;

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        SettingsActivity activity = this.activity;
        int realIndex = activity.selectedFontSize;
        if (realIndex >= 0) {
            PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("fontSize", realIndex).apply();
            // The label is found by the chosen value's position in zoomValues; a value at position
            // 2 shows zoomLabels[2]. A value missing from zoomValues gives index -1, and the array
            // lookup then throws.
            activity.fontSizeText.setText(activity.zoomLabels[Arrays.asList(activity.zoomValues).indexOf(Integer.valueOf(activity.selectedFontSize))]);
            AppPrefs.setSettingsChanged(activity, true);
            activity.showPurchaseNotice();
        }
        // The reset runs even when nothing was chosen, so the next selection starts empty.
        activity.selectedFontSize = -1;
        dialog.dismiss();
    }

    public FontSizeDialogListener(SettingsActivity safeActivity) {
        this.activity = safeActivity;
    }
}
