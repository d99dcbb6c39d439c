/*
 * When the dialog is shown, passes the activity, a blue colour resource and the dialog's negative
 * button to TextBuilder.tintAndGetButton. The returned button then gets its text colour set to the
 * activity's themeVariant.
 */
package app.listeners;

import android.content.DialogInterface;

import com.ixvolix.chatunseen.main.SettingsActivity;

import java.util.Objects;

import app.util.TextBuilder;
import com.ixvolix.chatunseen.R;

public final class ColorPickerDialogShow implements DialogInterface.OnShowListener {
    public final SettingsActivity activity;
    public final androidx.appcompat.app.AlertDialog dialog;

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        SettingsActivity settingsActivity = this.activity;
        androidx.appcompat.app.AlertDialog alertDialog = this.dialog;
        // Fails fast with NullPointerException if the listener was built without an activity.
        Objects.requireNonNull(settingsActivity);
        // Per the standard Android constants, -2 is the negative button and -1 the positive one.
        TextBuilder.tintAndGetButton(settingsActivity, R.color.bpBlue, alertDialog.getButton(-2), alertDialog, -1).setTextColor(settingsActivity.themeVariant);
    }

    public ColorPickerDialogShow(SettingsActivity settingsActivity, androidx.appcompat.app.AlertDialog alertDialog) {
        this.activity = settingsActivity;
        this.dialog = alertDialog;
    }
}
