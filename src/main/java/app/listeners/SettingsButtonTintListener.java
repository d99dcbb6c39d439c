/*
 * Show listener for a settings AlertDialog. getButton returns null until the dialog has been
 * shown, so the button is styled here rather than when the dialog is built.
 */
package app.listeners;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.ixvolix.chatunseen.main.SettingsActivity;

import app.util.TextBuilder;

import java.util.Objects;

public final class SettingsButtonTintListener implements DialogInterface.OnShowListener {
    public final SettingsActivity activity;
    public final AlertDialog dialog;

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        SettingsActivity activity = this.activity;
        AlertDialog dialog = this.dialog;
        Objects.requireNonNull(activity);
        // Button -2 is the negative button. It goes to TextBuilder.tintAndGetButton with a color
        // resource, and the button that call returns gets the activity's themeVariant as its text
        // color.
        TextBuilder.tintAndGetButton(activity, 2131099715, dialog.getButton(-2), dialog, -1).setTextColor(activity.themeVariant);
    }

    public SettingsButtonTintListener(SettingsActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }
}
