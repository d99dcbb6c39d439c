/*
 * Same behaviour as ColorPickerDialogShow: when the dialog appears, it passes the negative button
 * through TextBuilder.tintAndGetButton and sets the returned button's text colour to the
 * activity's themeVariant.
 */
package app.listeners;

import android.content.DialogInterface;

import com.ixvolix.chatunseen.main.SettingsActivity;

import java.util.Objects;

import app.util.TextBuilder;
import com.ixvolix.chatunseen.R;

public final class ColorPickerDialogShowListener implements DialogInterface.OnShowListener {
    public final SettingsActivity activity;
    public final androidx.appcompat.app.AlertDialog dialog;

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        SettingsActivity settingsActivity = this.activity;
        androidx.appcompat.app.AlertDialog alertDialog = this.dialog;
        // Throws NullPointerException right away if no activity was supplied.
        Objects.requireNonNull(settingsActivity);
        // The arguments are -2 for the negative button and -1 for the positive one, matching
        // DialogInterface's button constants.
        TextBuilder.tintAndGetButton(settingsActivity, R.color.bpBlue, alertDialog.getButton(-2), alertDialog, -1).setTextColor(settingsActivity.themeVariant);
    }

    public ColorPickerDialogShowListener(SettingsActivity settingsActivity, androidx.appcompat.app.AlertDialog alertDialog) {
        this.activity = settingsActivity;
        this.dialog = alertDialog;
    }
}
