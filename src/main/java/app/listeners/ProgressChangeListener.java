package app.listeners;

import app.web.NestedScrollWebView;

/**
 * Keeps only the second scroll value, stored in retryCount; the first one is ignored.
 */
public final class ProgressChangeListener implements NestedScrollWebView.ScrollListener {
    public final WebPageFragment fragment;

    @Override
    public final void onScrolled(int i, int value) {
        this.fragment.retryCount = value;
    }

    public ProgressChangeListener(WebPageFragment webPageFragment) {
        this.fragment = webPageFragment;
    }
}
