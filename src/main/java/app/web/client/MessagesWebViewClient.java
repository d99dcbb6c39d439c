/*
 * Web view client for the messages screen that keeps the page styled and drives the
 * pull-to-refresh layout. Each page start resets fcount, tints the background and starts the
 * refresh spinner. On facebook.com or messenger.com pages, resource loads may re-inject styles
 * depending on fcount, and page commit always injects them. Page finish injects page styles for
 * those hosts and sets from isEnabled whether refresh is allowed. Link handling is left to
 * PageWebViewClient.
 */
package app.web.client;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.web.PageWebViewClient;
import app.web.callbacks.SettingsCallback;

import app.util.AppHelper;

import com.ixvolix.chatunseen.main.MessagesActivity;

public class MessagesWebViewClient extends PageWebViewClient {

    public boolean isEnabled;

    /**
     * Counts the resource loads since the last page start; onLoadResource uses it to decide when
     * to re-inject styles.
     */
    public int fcount;


    public final SwipeRefreshLayout refreshLayout;

    public final MessagesActivity activity;


    public MessagesWebViewClient(MessagesActivity activity, SwipeRefreshLayout swipeRefreshLayout, SettingsCallback prefsCallback) {
        fcount = 0;
        this.activity = activity;
        this.refreshLayout = swipeRefreshLayout;
        this.isEnabled = true;
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        super.doUpdateVisitedHistory(view, url, isReload);
        if (url.contains("facebook.com") || url.contains("messenger.com")) {
            AppHelper.injectPageStyles(view, url, false);
        }
    }

    /**
     * fcount stops rising at 51, past the last of the counts 15, 20 and 50 that are checked.
     */
    @Override
    public void onLoadResource(WebView view, String url) {
        if (view != null) {
            String origin = view.getUrl();

            // Re-apply the styles on the first loads and at a few fixed counts
            if (origin != null && (origin.contains(".facebook.com") || origin.contains("messenger.com"))) {
                // Styles are injected when fcount is 0 to 4, 15, 20 or 50. A page on those hosts
                // gets them on its first five resource loads and again on its 16th, 21st and 51st.
                if (fcount < 5 || fcount == 15 || fcount == 20 || fcount == 50) {
                    AppHelper.injectFacebookStyles(activity, view);
                }
            }
            if (fcount <= 50) {
                fcount++;
            }
            super.onLoadResource(view, url);
        }
    }

    @Override
    public void onPageCommitVisible(WebView view, String url) {
        super.onPageCommitVisible(view, url);
        AppHelper.injectFacebookStyles(activity, view);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (url.contains("facebook.com") || url.contains("messenger.com")) {
            AppHelper.injectPageStyles(view, url, false);
        }
        // The constructor sets isEnabled to true. A false value would turn pulls off once a page
        // has loaded.
        refreshLayout.setEnabled(isEnabled);
        super.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap bitmap) {
        super.onPageStarted(view, url, bitmap);
        view.setBackgroundColor(AppHelper.getBackgroundColor(activity));
        fcount = 0;
        // Refresh is switched on at each start even when isEnabled is false, so the spinner can
        // show while the page loads.
        refreshLayout.setEnabled(true);
        refreshLayout.setRefreshing(true);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    @TargetApi(24)
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // The API 24 overload only extracts the URL and hands it to the superclass's String
        // version, so both overloads behave the same.
        return super.shouldOverrideUrlLoading(view, request.getUrl().toString());
    }
}
