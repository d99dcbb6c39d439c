/*
 * Stops the lite screen's pull-to-refresh indicator, then sets whether pulling can refresh again
 * from the shared AppHelper.notifyEnabled flag. When that flag is false, the gesture stays off.
 */
package app.listeners;

import app.config.AppHelper;

import com.ixvolix.chatunseen.main.LiteActivity;

public final class LiteRefreshTask implements Runnable {

    public final LiteActivity liteActivity;

    public LiteRefreshTask(LiteActivity liteActivity) {
        this.liteActivity = liteActivity;
    }

    @Override
    public final void run() {
        LiteActivity liteActivity = this.liteActivity;
        liteActivity.swipeRefresh.setRefreshing(false);
        liteActivity.swipeRefresh.setEnabled(AppHelper.notifyEnabled);
    }
}
