package app.listeners;

/**
 * Only stops the refresh spinner; the reload itself is started by the caller.
 */
public final class ReloadRunnable2 implements Runnable {
    public final WebPageFragment fragment;

    @Override
    public final void run() {
        this.fragment.refreshLayout.setRefreshing(false);
    }

    public ReloadRunnable2(WebPageFragment webPageFragment) {
        this.fragment = webPageFragment;
    }
}
