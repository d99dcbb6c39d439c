/*
 * Scroll callback that copies the second reported value into the fragment's retryCount field.
 */
package app.listeners;

import app.web.NestedScrollWebView;

public final class ProgressChangeListener implements NestedScrollWebView.ScrollChangedCallback {
    public final BrowserFragment fragment;

    @Override
    public final void onScrolled(int i, int value) {
        // The first argument is ignored; only the second value is kept.
        this.fragment.retryCount = value;
    }

    public ProgressChangeListener(BrowserFragment webPageFragment) {
        this.fragment = webPageFragment;
    }
}
