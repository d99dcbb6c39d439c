/*
 * Scroll callback that copies each vertical scroll offset y into the fragment's reloadCount. The
 * horizontal offset x is ignored.
 */
package app.listeners;

import app.web.NestedScrollWebView;

public final class SyncFrequencyCallback implements NestedScrollWebView.ScrollChangedCallback {
    public final FacebookWebFragment fragment;

    @Override
    public final void onScrolled(int x, int y) {
        this.fragment.reloadCount = y;
    }

    public SyncFrequencyCallback(FacebookWebFragment fragment) {
        this.fragment = fragment;
    }
}
