/*
 * Hides the fragment's refresh spinner; BookmarksReloadRunnable posts it with a 500 ms delay.
 */
package app.listeners;

public final class ReloadRunnable2 implements Runnable {
    public final BrowserFragment fragment;

    @Override
    public final void run() {
        this.fragment.refreshLayout.setRefreshing(false);
    }

    public ReloadRunnable2(BrowserFragment webPageFragment) {
        this.fragment = webPageFragment;
    }
}
