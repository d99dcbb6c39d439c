/*
 * Runnable that SplashRevealTask posts 200 ms after it shows the loading view. When run, it makes
 * the view it was given visible; that task passes in its progress view.
 */
package app.listeners;

import android.view.View;

import com.ixvolix.chatunseen.main.SplashActivity;

public final class SplashDelayTask implements Runnable {

    public final SplashActivity splashActivity;

    public final View view;

    public SplashDelayTask(SplashActivity splashActivity, View view) {
        this.splashActivity = splashActivity;
        this.view = view;
    }

    @Override
    public final void run() {
        SplashActivity splashActivity = this.splashActivity;
        this.view.setVisibility(0);
        androidx.preference.PreferenceManager.getDefaultSharedPreferences(splashActivity).getInt("isClearAppCache", 0);
    }
}
