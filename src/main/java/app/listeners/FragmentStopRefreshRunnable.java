package app.listeners;

/**
 * Runnable that stops the pull-to-refresh indicator on the fragment's refreshLayout; it changes
 * only the indicator.
 */
public final class FragmentStopRefreshRunnable implements Runnable {
    public final BrowserFragment fragment;

    @Override
    public final void run() {
        this.fragment.refreshLayout.setRefreshing(false);
    }

    public FragmentStopRefreshRunnable(BrowserFragment safeFragment) {
        this.fragment = safeFragment;
    }
}
