package app.config;

import android.webkit.WebView;

/**
 * The runnable to click the bookmarks link.
 */
public final class BookmarksClickTask implements Runnable {
    /**
     * The associated web view.
     */
    public final WebView webView;

    @Override
    public final void run() {
        // Runs script in the loaded page that clicks the link inside the element with id
        // "bookmarks_jewel"; nothing happens beyond a script error if the element is absent.
        this.webView.loadUrl("javascript:document.querySelector(\"#bookmarks_jewel > a\").click();");
    }

    /**
     * The lone constructor.
     */
    public BookmarksClickTask(WebView webView) {
        super();
        this.webView = webView;
    }
}
