/*
 * Hooks into a WebView's page loading to keep app-wide flags in AppHelper and AppPrefs in step
 * with the page. Visited URLs set fullscreen mode, and each started page is handed to
 * app.util.AppHelper.injectMessengerTypingScript. Login and logout URLs reset the stored login
 * state. Intercepted requests that match the hiding keywords get an empty response while hiding or
 * fullscreen mode is on. The keyword list is loaded when first needed, and requests are blocked
 * until it is available.
 */
package app.web;

import android.graphics.Bitmap;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.config.AppHelper;
import app.config.AppPrefs;

import java.io.ByteArrayInputStream;

public class PageWebViewClient extends WebViewClient {

    /**
     * One empty plain-text response, created on first use and returned for every blocked request
     * after that.
     */
    public WebResourceResponse emptyResponse;

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        super.doUpdateVisitedHistory(view, url, isReload);
        // True when the new URL contains the first host string, or the view's current URL contains
        // the second; false otherwise.
        AppHelper.fullscreenMode = url != null && (url.contains("messenger.com") ||
                view != null &&
                        view.getUrl() != null &&
                        view.getUrl().contains("www.facebook.com"));
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        app.util.AppHelper.injectMessengerTypingScript(view, url);
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        super.shouldOverrideUrlLoading(view, url);
        // Returning false lets the WebView load these URLs itself; any other URL loads normally
        // unless editModeEnabled is true, in which case the override swallows it.
        if (url.contains("cdn.fbsbx.")) {
            return false;
        } else if (url.contains("/logout.php?")) { // logout
            AppPrefs.setLoggedIn(view.getContext(), false);
            AppHelper.proUnlockedCopy = true;
            return false;
        } else if (url.contains("/login/")) { // login
            AppPrefs.setLoggedIn(view.getContext(), false);
            AppHelper.userId = "";
            return false;
        }
        return AppHelper.editModeEnabled;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        boolean block = false;

        // Empty requests and these paths are never blocked
        if (!url.contains("com/chat/a/presence.php?") &&
                !url.contains("rsrc.php/v3iLl54/yl/l/en_US/ZKIprZhGgN3.js") &&
                !url.contains("rsrc.php/v3/yX/r/sUe-U0wEQbi.js") &&
                !url.contains("rsrc.php/v3/yv/r/QORaIVX-9ad.js") &&
                !url.contains("rsrc.php/v3/y9/r/ZATjUFkpap3.js") &&
                !url.isEmpty()) {
            // A list of three or more keywords counts as loaded; a shorter or missing list
            // triggers a reload, and the request is blocked meanwhile.
            if (AppHelper.hidingKeywords != null && AppHelper.hidingKeywords.length > 2) {
                for (String eachUrl : AppHelper.hidingKeywords) {
                    if (url.contains(eachUrl)) {
                        block = true;
                        break;
                    }
                }

                // A path containing /a/bz is blocked even when no keyword matches.
                if (!block && url.contains("/a/bz")) {
                    block = true;
                }
            } else {
                AppHelper.loadHidingKeywords();
                // Keywords not loaded yet: block the request
                block = true;
            }
        }

        // A blocked request only gets the empty response while hiding or fullscreen mode is on;
        // otherwise it goes through normally.
        if (block && (AppHelper.hidingEnabled || AppHelper.fullscreenMode)) {
            if (this.emptyResponse == null) {
                ByteArrayInputStream is = new ByteArrayInputStream("".getBytes());
                this.emptyResponse = new WebResourceResponse("text/plain", "utf-8", is);
            }

            return this.emptyResponse;
        }

        return super.shouldInterceptRequest(view, url);
    }
}
