/*
 * Swaps the splash's reveal view for its loading view. After 200 ms it makes the progress view
 * visible through SplashDelayTask, so the two appear one after the other.
 */
package app.listeners;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.ixvolix.chatunseen.main.SplashActivity;

public final class SplashRevealTask implements Runnable {

    public final SplashActivity splashActivity;

    public final View revealView, progressView;

    public SplashRevealTask(SplashActivity splashActivity, View revealView, View progressView) {
        this.splashActivity = splashActivity;
        this.revealView = revealView;
        this.progressView = progressView;
    }

    @Override
    public final void run() {
        SplashActivity splashActivity = this.splashActivity;
        View view = this.revealView;

        View progressView = this.progressView;
        view.setVisibility(8);

        splashActivity.loadingView.setVisibility(0);

        // A Handler on the main looper makes the delayed step run on the UI thread.
        new Handler(Looper.getMainLooper()).postDelayed(new SplashDelayTask(splashActivity, progressView), 200L);
    }
}
