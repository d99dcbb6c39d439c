/*
 * Colors the positive button of the PIN-saved dialog with the surface color from
 * app.util.AppHelper. PasswordCheckTask registers it on that dialog before calling show. It is an
 * OnShowListener because the dialog's buttons are only available once it has been shown.
 */
package app.listeners;

import android.content.DialogInterface;

import com.ixvolix.chatunseen.main.PasswordActivityKitKat;

public final class PasswordDialogShowListener implements DialogInterface.OnShowListener {

    public final PasswordActivityKitKat activity;

    public final androidx.appcompat.app.AlertDialog dialog;

    public PasswordDialogShowListener(PasswordActivityKitKat activity, androidx.appcompat.app.AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        PasswordActivityKitKat passwordActivityKitKat = this.activity;
        androidx.appcompat.app.AlertDialog create = this.dialog;
        // getButton(-1) is used for the positive button, matching DialogInterface.BUTTON_POSITIVE.
        create.getButton(-1).setTextColor(app.util.AppHelper.getSurfaceColor(passwordActivityKitKat));
    }
}
