/*
 * WebView client for a chat head page. It keeps the SwipeRefreshLayout spinner in step with page
 * loads, re-injects styles while a page loads, and decides which navigations stay inside the
 * WebView. onPageStarted resets loadCount and shows the spinner, onLoadResource counts resources
 * and injects site and theme styles on early ones, and onPageFinished stops the spinner and clears
 * history. Both URL hooks share one rule set: blank, login, logout, home and listed section URLs
 * are blocked, and other URLs go to UrlUtils.handleUrl with the ChatHeadService. Pulling to
 * refresh reloads the same WebView.
 */
package app.listeners;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.config.UrlUtils;
import app.util.AppHelper;
import app.web.PageWebViewClient;

import com.flipkart.chatheads.ui.container.DefaultChatHeadManager;
import com.ixvolix.chatunseen.service.chatheads.ChatHeadService;

public class ChatHeadWebViewClient extends PageWebViewClient implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Counts resources seen since the last onPageStarted. It climbs to 11 and then stays there
     * (see onLoadResource).
     */
    public int loadCount = 0;

    public final String homeUrl;
    public final WebView webView;

    public final ChatHeadService chatHeadService;

    public final SwipeRefreshLayout refreshLayout;

    /**
     * Registers this client as the layout's refresh listener, so a pull to refresh calls
     * onRefresh.
     */
    public ChatHeadWebViewClient(ChatHeadService service, SwipeRefreshLayout refreshLayout, WebView webView, String homeUrl, DefaultChatHeadManager<String> manager, String initialUrl) {
        this.chatHeadService = service;
        this.refreshLayout = refreshLayout;
        this.refreshLayout.setOnRefreshListener(this);
        this.homeUrl = homeUrl;
        this.webView = webView;
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        super.doUpdateVisitedHistory(view, url, isReload);

        AppHelper.injectPageStyles(view, url, false);

        // This is the same URL test as in shouldOverrideUrlLoading. Blank, login and logout pages
        // return early in every case. The home URL and the listed section pages return early only
        // when the URL lacks ref=bookmarks, so a URL with both soft=requests and ref=bookmarks
        // falls through to handleUrl.
        if (url.contains("about:blank") || url.contains("login.php") || url.contains("/logout.php?") || (UrlUtils.isSameUrl(this.homeUrl, url) && !url.contains("ref=bookmarks")) || ((url.contains("home.php") || url.contains("facebook.com/home.php") || url.contains("facebook.com/friends/center") || url.contains("facebook.com/notifications") || url.contains("facebook.com/settings") || url.contains("soft=requests") || url.contains("soft=notifications") || url.contains("soft=bookmarks")) && !url.contains("ref=bookmarks"))) {
            return;
        } else if (UrlUtils.handleUrl(this.chatHeadService, view, url)) {
            return;
        }
    }

    @Override
    public void onRefresh() {
        this.webView.reload();
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        // Styles are injected on resources 0 to 4 and again when loadCount is 10, which also stops
        // the spinner. Resources 5 to 9 are skipped.
        if (this.loadCount < 5 || this.loadCount == 10 || this.loadCount == 30) {
            AppHelper.injectFacebookStyles(this.chatHeadService, view);
            AppHelper.injectThemeStyles(this.chatHeadService, view);

            if (this.loadCount == 10) {
                this.refreshLayout.setRefreshing(false);
            }
        }
        // Counting stops once loadCount reaches 11, so it cannot grow without bound on
        // resource-heavy pages. onPageStarted resets it to 0.
        if (this.loadCount <= 10) this.loadCount++;
    }

    @Override
    public void onPageCommitVisible(WebView view, String url) {
        super.onPageCommitVisible(view, url);

        AppHelper.injectFacebookStyles(this.chatHeadService, view);

        if (url.contains("facebook.com/settings")) {
            // On the settings page a script clicks the link under #bookmarks_jewel. The same click
            // runs again in onPageFinished.
            view.loadUrl("javascript:document.querySelector(\"#bookmarks_jewel > a\").click();");
        }
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        AppHelper.injectPageStyles(webView, url, false);

        if (url.contains("facebook.com/settings")) {
            webView.loadUrl("javascript:document.querySelector(\"#bookmarks_jewel > a\").click();");
        }

        // History is cleared after each page, so this WebView keeps no back stack.
        webView.clearHistory();

        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        super.onPageStarted(webView, url, favicon);

        webView.setBackgroundColor(AppHelper.getBackgroundColor(this.chatHeadService));
        // Resetting here makes the style schedule in onLoadResource start over for each new page.
        this.loadCount = 0;
        this.refreshLayout.setRefreshing(true);
    }

    @SuppressWarnings("deprecation")
    @Override
    @TargetApi(24)
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // The request overload forwards the URL string to the String overload, so both entry
        // points apply the same rules.
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // URLs containing cdn.fbsbx. return false, so the WebView loads them itself.
        if (url.contains("cdn.fbsbx.")) {
            return false;
        } else if (url.contains("about:blank") || url.contains("login.php") || url.contains("/logout.php?") || (UrlUtils.isSameUrl(this.homeUrl, url) && !url.contains("ref=bookmarks")) || ((url.contains("home.php") || url.contains("facebook.com/home.php") || url.contains("facebook.com/friends/center") || url.contains("facebook.com/notifications") || url.contains("facebook.com/settings") || url.contains("soft=requests") || url.contains("soft=notifications") || url.contains("soft=bookmarks")) && !url.contains("ref=bookmarks"))) {
            return true;
        } else {
            // Anything else is left to UrlUtils.handleUrl. Its boolean becomes this method's
            // answer, where true means the WebView does not load the URL.
            return UrlUtils.handleUrl(this.chatHeadService, this.webView, url);
        }
    }
}
