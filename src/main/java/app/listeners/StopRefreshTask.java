/*
 * Runnable that stops the fragment's pull-to-refresh spinner. It must run on the UI thread because
 * it changes a view.
 */
package app.listeners;

public final class StopRefreshTask implements Runnable {
    public final FacebookWebFragment fragment;

    @Override
    public final void run() {
        this.fragment.refreshLayout.setRefreshing(false);
    }

    public StopRefreshTask(FacebookWebFragment fragment) {
        this.fragment = fragment;
    }
}
