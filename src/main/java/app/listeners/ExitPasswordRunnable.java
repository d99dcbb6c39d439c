/*
 * Runnable that leaves the password screen: it clears both password-requirement flags in AppPrefs,
 * finishes the activity and applies a custom exit animation.
 */
package app.listeners;

import android.app.Activity;

import com.ixvolix.chatunseen.main.PasswordActivity;

import app.config.AppPrefs;

public final class ExitPasswordRunnable implements Runnable {
    public final PasswordActivity activity;

    @Override
    public final void run() {
        Activity activity = this.activity;
        AppPrefs.setRequirePassword(activity, false);
        AppPrefs.setOverrideRequirePassword(activity, false);
        activity.finish();
        // This call comes right after finish() so that the given animations apply to this closing
        // transition.
        activity.overridePendingTransition(2130772032, 2130772044);
    }

    public ExitPasswordRunnable(PasswordActivity safeActivity) {
        this.activity = safeActivity;
    }
}
