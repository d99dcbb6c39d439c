/*
 * Positive-button handler for the PIN-saved dialog. It turns the security lock on, then leaves the
 * password screen through the activity's back handling.
 */
package app.listeners;

import android.content.DialogInterface;

import com.ixvolix.chatunseen.main.PasswordActivity;

import app.config.AppPrefs;

public final class PasswordDialogClick implements DialogInterface.OnClickListener {
    public final PasswordActivity activity;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        PasswordActivity passwordActivity = this.activity;
        // The lock is enabled before navigating back, so the setting is already stored when the
        // screen closes.
        AppPrefs.setSecurityLockEnabled(passwordActivity, Boolean.TRUE);
        passwordActivity.onBackPressed();
    }

    public PasswordDialogClick(PasswordActivity passwordActivity) {
        this.activity = passwordActivity;
    }
}
