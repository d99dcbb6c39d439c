package app.listeners;

import android.content.DialogInterface;

import com.ixvolix.chatunseen.main.PasswordActivityKitKat;

/**
 * Colours the positive button once the dialog is shown.
 */
public final class PasswordDialogShowListener implements DialogInterface.OnShowListener {

    public final PasswordActivityKitKat activity;

    public final b.b.a.l dialog;

    public PasswordDialogShowListener(PasswordActivityKitKat activity, b.b.a.l dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        PasswordActivityKitKat passwordActivityKitKat = this.activity;
        b.b.a.l create = this.dialog;
        // a(-1) is used for the positive button, matching DialogInterface.BUTTON_POSITIVE.
        create.a(-1).setTextColor(b.a0.r.q(passwordActivityKitKat));
    }
}
