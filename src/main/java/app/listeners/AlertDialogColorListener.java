package app.listeners;

import android.content.DialogInterface;

import com.ixvolix.chatunseen.main.PasswordActivity;

import java.util.Objects;

import app.util.r;
import b.b.a.l;

/**
 * On show, colours the positive button with the colour r.q gives for the activity.
 */
public final class AlertDialogColorListener implements DialogInterface.OnShowListener {
    public final PasswordActivity activity;
    public final l dialog;

    @Override
    public final void onShow(DialogInterface dialog) {
        PasswordActivity activity = this.activity;
        l dialog2 = this.dialog;
        Objects.requireNonNull(activity);
        // -1 is DialogInterface.BUTTON_POSITIVE; the button exists only once shown, so it is
        // coloured here.
        dialog2.a(-1).setTextColor(r.q(activity));
    }

    public AlertDialogColorListener(PasswordActivity safeActivity, l dialog2) {
        this.activity = safeActivity;
        this.dialog = dialog2;
    }
}
