/*
 * Runnable that ends a pull-to-refresh on the activity's swipe layout.
 */
package app.listeners;

import com.ixvolix.chatunseen.main.LiteActivity;

import app.config.AppHelper;

public final class RefreshRunnable implements Runnable {
    public final LiteActivity activity;

    @Override
    public final void run() {
        LiteActivity liteActivity = this.activity;

        liteActivity.swipeRefresh.setRefreshing(false);
        // After the spinner stops, swipe refreshing stays enabled only when
        // AppHelper.notifyEnabled is true.
        liteActivity.swipeRefresh.setEnabled(AppHelper.notifyEnabled);
    }

    public RefreshRunnable(LiteActivity liteActivity) {
        this.activity = liteActivity;
    }
}
