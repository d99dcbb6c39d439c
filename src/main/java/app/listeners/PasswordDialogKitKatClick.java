/*
 * Same handler as PasswordDialogClick, but for the KitKat variant of the password screen. It
 * enables the security lock and then triggers that activity's back handling.
 */
package app.listeners;

import android.content.DialogInterface;

import com.ixvolix.chatunseen.main.PasswordActivityKitKat;

import app.config.AppPrefs;

public final class PasswordDialogKitKatClick implements DialogInterface.OnClickListener {
    public final PasswordActivityKitKat activity;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        PasswordActivityKitKat passwordActivityKitKat = this.activity;
        // The lock is stored as enabled before onBackPressed runs, keeping the same order as the
        // other password dialog handler.
        AppPrefs.setSecurityLockEnabled(passwordActivityKitKat, Boolean.TRUE);
        passwordActivityKitKat.onBackPressed();
    }

    public PasswordDialogKitKatClick(PasswordActivityKitKat passwordActivityKitKat) {
        this.activity = passwordActivityKitKat;
    }
}
