/*
 * Receives the web view's scroll callbacks for the lite screen and keeps the latest vertical
 * offset on the activity.
 */
package app.listeners;

import app.web.NestedScrollWebView;

import com.ixvolix.chatunseen.main.LiteActivity;

/**
 * Stores the vertical scroll offset in reloadCounter.
 */
public final class LiteActivityListener implements NestedScrollWebView.ScrollChangedCallback {

    public final LiteActivity activity;

    public LiteActivityListener(LiteActivity parent) {
        this.activity = parent;
    }

    @Override
    public final void onScrolled(int scrollx, int scrolly) {
        LiteActivity liteActivity = this.activity;
        // Only the vertical offset is kept and the horizontal one is dropped. Each call overwrites
        // the previous value.
        liteActivity.reloadCounter = scrolly;
    }
}
