package app.listeners;

import com.ixvolix.chatunseen.main.WebViewActivity;

/**
 * Runnable that stops the activity's swipeRefresh indicator; since it touches a view, it must run
 * on the UI thread.
 */
public final class WebViewStopRefreshRunnable implements Runnable {
    public final WebViewActivity activity;

    @Override
    public final void run() {
        this.activity.swipeRefresh.setRefreshing(false);
    }

    public WebViewStopRefreshRunnable(WebViewActivity safeActivity) {
        this.activity = safeActivity;
    }
}
