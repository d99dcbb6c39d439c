/*
 * Leaves the splash screen for the main screen. It marks that a password is required, builds the
 * launch intent, forwards the splash's action and extras, starts the main screen, and finishes the
 * splash.
 */
package app.listeners;

import android.content.Intent;

import app.config.AppHelper;
import app.config.AppPrefs;

import com.ixvolix.chatunseen.main.SplashActivity;

public final class SplashLaunchTask implements Runnable {

    public final SplashActivity splashActivity;

    public SplashLaunchTask(SplashActivity parent) {
        this.splashActivity = parent;
    }

    @Override
    public final void run() {
        SplashActivity splashActivity = this.splashActivity;
        AppPrefs.setRequirePassword(splashActivity, Boolean.TRUE);
        Intent intent = AppHelper.createLaunchIntent(splashActivity);
        // What the splash was started for (a share, a link, a notification's page) goes on to the main screen.
        intent.setAction(splashActivity.getIntent().getAction()).putExtras(splashActivity.getIntent());
        // 67108864 is Intent.FLAG_ACTIVITY_CLEAR_TOP, so an instance of the target already in the
        // task is reused and the activities above it are closed.
        intent.addFlags(67108864);
        splashActivity.startActivity(intent);
        if (AppPrefs.isSplashScreenEnabled(splashActivity)) {
            splashActivity.overridePendingTransition(2130772032, 2130772044);
        }
        splashActivity.finish();
    }
}
