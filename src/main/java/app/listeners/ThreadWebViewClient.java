/*
 * WebView client for a message thread page in a chat head. It follows the chat head client's load
 * cycle, injecting styles and driving the SwipeRefreshLayout, but routes navigation differently.
 * Thread and read URLs open through app.config.AppHelper.openThreadFromUrl instead of loading
 * here. Message and buddy list URLs load in place, and every other URL is refused. The context
 * must be a ChatHeadService, because both thread paths cast it.
 */
package app.listeners;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.util.AppHelper;
import app.web.PageWebViewClient;

import com.ixvolix.chatunseen.service.chatheads.ChatHeadService;

public class ThreadWebViewClient extends PageWebViewClient implements SwipeRefreshLayout.OnRefreshListener {
    public int loadCount = 0;
    public final WebView webView;

    public final Context context;

    public final SwipeRefreshLayout refreshLayout;

    /**
     * Registers this client as the refresh listener, so a pull to refresh reloads webView.
     */
    public ThreadWebViewClient(Context context, SwipeRefreshLayout refreshLayout, WebView webView, String initialUrl) {
        this.context = context;
        this.refreshLayout = refreshLayout;
        this.refreshLayout.setOnRefreshListener(this);
        this.webView = webView;
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        super.doUpdateVisitedHistory(view, url, isReload);

        AppHelper.injectPageStyles(view, url, false);

        if(url.contains("/thread/") || url.contains("/read/")) {
            app.config.AppHelper.openThreadFromUrl((ChatHeadService) context, url);
            // Once a thread URL reaches history, it is opened elsewhere and the view steps back to
            // the previous page.
            view.goBack();
        }
    }

    @Override
    public void onRefresh() {
        this.webView.reload();
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        // Uses the same schedule as the chat head client: styles on resources 0 to 4 and at 10.
        if (this.loadCount < 5 || this.loadCount == 10 || this.loadCount == 30) {
            AppHelper.injectFacebookStyles(context, view);
            AppHelper.injectThemeStyles(context, view);

            if (this.loadCount == 10) {
                // At resource 10, refresh stays enabled only when notifyEnabled is true, and the
                // spinner stops.
                this.refreshLayout.setEnabled(app.config.AppHelper.notifyEnabled);
                this.refreshLayout.setRefreshing(false);
            }
        }
        if (this.loadCount <= 10) this.loadCount++;
    }

    @Override
    public void onPageCommitVisible(WebView view, String url) {
        super.onPageCommitVisible(view, url);

        AppHelper.injectFacebookStyles(context, view);
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        AppHelper.injectPageStyles(webView, url, false);

        // After a load, pull to refresh remains usable only when
        // app.config.AppHelper.notifyEnabled is true. onPageStarted turns it on for the duration
        // of each load.
        this.refreshLayout.setEnabled(app.config.AppHelper.notifyEnabled);
        this.refreshLayout.setRefreshing(false);
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        super.onPageStarted(webView, url, favicon);

        webView.setBackgroundColor(AppHelper.getBackgroundColor(context));
        this.loadCount = 0;
        this.refreshLayout.setEnabled(true);
        this.refreshLayout.setRefreshing(true);
    }

    @SuppressWarnings("deprecation")
    @Override
    @TargetApi(24)
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // URLs containing cdn.fbsbx. load in the WebView itself.
        if (url.contains("cdn.fbsbx.")) {
            return false;
        } else if(url.contains("/thread/") || url.contains("/read/")) {
            app.config.AppHelper.openThreadFromUrl((ChatHeadService) context, url);
            return true;
        } else if(url.contains("messages") || url.contains("buddylist.php")) {
            return false;
        } else {
            // Any other URL is refused by returning true, keeping this view on messaging pages.
            return true;
        }
    }
}
