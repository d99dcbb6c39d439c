/*
 * Holds one PasswordActivity and one AlertDialog from construction and acts only when that dialog
 * is shown. The DialogInterface passed to onShow is ignored, and the button is read from the
 * stored dialog, so the listener should be registered on that same dialog.
 */
package app.listeners;

import android.content.DialogInterface;

import com.ixvolix.chatunseen.main.PasswordActivity;

import java.util.Objects;

import app.util.AppHelper;
import androidx.appcompat.app.AlertDialog;

/**
 * On show, colours the positive button with the colour AppHelper.getSurfaceColor gives for the activity.
 */
public final class AlertDialogColorListener implements DialogInterface.OnShowListener {
    public final PasswordActivity activity;
    public final AlertDialog dialog;

    @Override
    public final void onShow(DialogInterface dialog) {
        PasswordActivity activity = this.activity;
        AlertDialog dialog2 = this.dialog;
        Objects.requireNonNull(activity);
        // getButton(-1) is DialogInterface.BUTTON_POSITIVE, and AlertDialog buttons exist only
        // once the dialog is shown, so this work belongs in onShow.
        dialog2.getButton(-1).setTextColor(AppHelper.getSurfaceColor(activity));
    }

    public AlertDialogColorListener(PasswordActivity safeActivity, AlertDialog dialog2) {
        this.activity = safeActivity;
        this.dialog = dialog2;
    }
}
