/*
 * Recolors a settings dialog's buttons with the activity's accent color once the dialog appears.
 */
package app.listeners;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.ixvolix.chatunseen.main.SettingsActivity;

import app.util.TextBuilder;
import com.ixvolix.chatunseen.R;

public final class SettingsDialogShowListener4 implements DialogInterface.OnShowListener {

    public final SettingsActivity settingsActivity;
    public final AlertDialog dialog;

    public SettingsDialogShowListener4(SettingsActivity settingsActivity, AlertDialog dialog) {
        this.settingsActivity = settingsActivity;
        this.dialog = dialog;
    }

    @Override
    public final void onShow(DialogInterface shownDialog) {
        // Runs in onShow because AlertDialog buttons only exist once the dialog is shown; the
        // helper gets the neutral button (-3) and the negative index (-2), and whatever it returns
        // gets the accent color.
        TextBuilder.tintAndGetButton(settingsActivity, R.color.bpBlue, dialog.getButton(-3), dialog, -2).setTextColor(settingsActivity.accentColor);
        // -1 is the positive button, given the same accent color.
        dialog.getButton(-1).setTextColor(settingsActivity.accentColor);
    }
}
