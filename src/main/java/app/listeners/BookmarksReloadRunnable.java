/*
 * Reload action for a browser fragment. On a bookmarks page it reloads that page directly; on any
 * other page it shows the refresh spinner and hides it again after a delay.
 */
package app.listeners;

public final class BookmarksReloadRunnable implements Runnable {
    public final BrowserFragment fragment;

    @Override
    public final void run() {
        BrowserFragment webPageFragment = this.fragment;
        // A URL containing "ref=bookmarks" does not count as the bookmarks page, so it takes the
        // spinner path below.
        if (webPageFragment.webView.getUrl() != null && webPageFragment.webView.getUrl().contains("bookmarks") && !webPageFragment.webView.getUrl().contains("ref=bookmarks")) {
            webPageFragment.webView.loadUrl("https://m.facebook.com/bookmarks/?refid=31");
            return;
        }
        webPageFragment.refreshLayout.setRefreshing(true);
        // ReloadRunnable2 clears the spinner 500 ms later; this branch does not load anything
        // itself.
        webPageFragment.refreshLayout.postDelayed(new ReloadRunnable2(webPageFragment), 500);
    }

    public BookmarksReloadRunnable(BrowserFragment webPageFragment) {
        this.fragment = webPageFragment;
    }
}
