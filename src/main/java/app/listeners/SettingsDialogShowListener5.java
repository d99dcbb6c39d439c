/*
 * On show, styles the stored settings dialog. TextBuilder.tintAndGetButton gets the activity, the
 * bpBlue colour resource, the negative button, the dialog and -1. The view it returns is then
 * coloured with activity.themeVariant. The DialogInterface argument of onShow is unused.
 */
package app.listeners;

import android.content.DialogInterface;

import com.ixvolix.chatunseen.main.SettingsActivity;

import java.util.Objects;

import androidx.appcompat.app.AlertDialog;
import app.util.TextBuilder;
import com.ixvolix.chatunseen.R;

public final class SettingsDialogShowListener5 implements DialogInterface.OnShowListener {
    public final SettingsActivity activity;
    public final AlertDialog dialog;

    @Override
    public final void onShow(DialogInterface dialog) {
        SettingsActivity activity = this.activity;
        AlertDialog dialog2 = this.dialog;
        // Fails with NullPointerException here if the listener was built without an activity.
        Objects.requireNonNull(activity);
        // dialog2.getButton(-2) takes the button for DialogInterface.BUTTON_NEGATIVE, which exists only
        // after the dialog is shown, so this runs here.
        TextBuilder.tintAndGetButton(activity, R.color.bpBlue, dialog2.getButton(-2), dialog2, -1).setTextColor(activity.themeVariant);
    }

    public SettingsDialogShowListener5(SettingsActivity safeActivity, AlertDialog dialog2) {
        this.activity = safeActivity;
        this.dialog = dialog2;
    }
}
