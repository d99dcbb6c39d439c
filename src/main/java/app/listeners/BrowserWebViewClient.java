/*
 * Decides which links the hosting activity's WebView loads itself and which go to
 * UrlUtils.handleUrl, comparing each URL with the one the WebViewActivity or PeekActivity was
 * opened on. Page start, commit, resource loads, history updates and finish inject styles or
 * scripts through app.util.AppHelper. The same callbacks drive the pull-to-refresh spinner and
 * swipe-back. loadCount is reset in onPageStarted and counted up in onLoadResource, and
 * refreshEnabled is chosen in onPageStarted and applied in onPageFinished.
 */
package app.listeners;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.config.AppHelper;
import app.config.UrlUtils;
import app.web.PageWebViewClient;
import app.web.callbacks.SettingsCallback;

import com.ixvolix.chatunseen.main.PeekActivity;
import com.ixvolix.chatunseen.main.WebViewActivity;

public class BrowserWebViewClient extends PageWebViewClient {
    /**
     * Its concrete type, WebViewActivity or PeekActivity, picks which start URL the navigation
     * rules compare against.
     */
    public final BaseWebActivity activity;
    public int loadCount;
    public final SettingsCallback pageController;
    public final SwipeRefreshLayout refreshLayout;
    /**
     * Pull-to-refresh state applied in onPageFinished; it starts as AppHelper.notifyEnabled, read
     * at construction, and onPageStarted rewrites it only for some URLs.
     */
    public boolean refreshEnabled = AppHelper.notifyEnabled;

    public BrowserWebViewClient(BaseWebActivity activity, SwipeRefreshLayout refreshLayout, SettingsCallback controller) {
        this.activity = activity;
        this.refreshLayout = refreshLayout;
        this.pageController = controller;
    }

    @Override
    @TargetApi(24)
    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        // The request overload exists from API 24; it forwards the URL string so both overloads
        // share one set of rules.
        return shouldOverrideUrlLoading(webView, webResourceRequest.getUrl().toString());
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String str) {
        if (str.contains("cdn.fbsbx.")) {
            return false;
        }
        // intent: links naming facebook.orca are swallowed with no further action.
        if (str.contains("intent:") && str.contains("facebook.orca")) {
            return true;
        }
        // Links in the same section as pageUrl stay in place, e.g. pageUrl .../messages and link
        // .../messages/t/5 both contain "messages".
        if ((this.activity instanceof WebViewActivity) && ((WebViewActivity) this.activity).pageUrl != null) {
            if (str.contains("messages") && ((WebViewActivity) this.activity).pageUrl.contains("messages")) {
                return false;
            }
            if (str.contains("www.facebook.com") && ((WebViewActivity) this.activity).pageUrl.contains("www.facebook.com")) {
                return false;
            }
            if (str.contains("www.messenger.com") && ((WebViewActivity) this.activity).pageUrl.contains("www.messenger.com")) {
                return false;
            }
            // Only URLs that isSameUrl finds different from pageUrl are handed off, with false as
            // the last argument, and its result becomes the return value.
            if (!UrlUtils.isSameUrl(((WebViewActivity) this.activity).pageUrl, str)) {
                return UrlUtils.handleUrl(this.activity, webView, str, false);
            }
        } else if ((this.activity instanceof PeekActivity) && ((PeekActivity) this.activity).url != null) {
            // Without the "fullscreen" extra a PeekActivity keeps all navigation in its own
            // WebView.
            if (!this.activity.getIntent().getBooleanExtra("fullscreen", false)) {
                return false;
            }
            if (!UrlUtils.isSameUrl(((PeekActivity) this.activity).url, str)) {
                return UrlUtils.handleUrl(this.activity, webView, str, false);
            }
        }
        return false;
    }

    @Override
    public void onPageCommitVisible(WebView webView, String str) {
        super.onPageCommitVisible(webView, str);
        app.util.AppHelper.injectFacebookStyles(this.activity, webView);
    }

    @Override
    public void doUpdateVisitedHistory(WebView webView, String str, boolean z) {
        super.doUpdateVisitedHistory(webView, str, z);
        if (str.contains("facebook.com/settings/language")) {
            // Clearing history here means Back cannot leave the language settings page for earlier
            // pages.
            webView.clearHistory();
        }
        // True for single photo URLs such as "/photo.php?fbid=1" or ".../photos/a.1/2/", false
        // once "?photoset" appears.
        this.pageController.onToggled((str.contains("facebook.com/photo.php?") || str.contains("/photos/")) && !str.contains("?photoset"));
        if (str.contains("facebook.com") || str.contains("messenger.com")) {
            app.util.AppHelper.injectPageStyles(webView, str, false);
        }
        // This block always returns, so the PeekActivity check below runs only for other
        // activities or a null pageUrl.
        if ((this.activity instanceof WebViewActivity) && ((WebViewActivity) this.activity).pageUrl != null) {
            if (!str.contains("messages") || !((WebViewActivity) this.activity).pageUrl.contains("messages")) {
                // If the activity opened on a search page, navigation hides while URLs still
                // contain "search" and reappears once one does not.
                if (((WebViewActivity) this.activity).pageUrl.contains("search")) {
                    if (str.contains("search")) {
                        this.activity.setNavigationVisible(false);
                    } else {
                        this.activity.setNavigationVisible(true);
                    }
                }
                if (!UrlUtils.isSameUrl(((WebViewActivity) this.activity).pageUrl, str)) {
                    // Unlike shouldOverrideUrlLoading, true is passed as the last argument here.
                    UrlUtils.handleUrl(this.activity, webView, str, true);
                }
            }
            return;
        }
        if ((this.activity instanceof PeekActivity) && ((PeekActivity) this.activity).url != null && this.activity.getIntent().getBooleanExtra("fullscreen", false) && !UrlUtils.isSameUrl(((PeekActivity) this.activity).url, str)) {
            UrlUtils.handleUrl(this.activity, webView, str, true);
        }
    }

    @Override
    public void onPageStarted(WebView webView, String str, Bitmap bitmap) {
        super.onPageStarted(webView, str, bitmap);
        webView.setBackgroundColor(app.util.AppHelper.getBackgroundColor(this.activity));
        // Resetting the counter makes onLoadResource inject styles again for the first resources
        // of the new page.
        this.loadCount = 0;
        app.util.AppHelper.injectFacebookStyles(this.activity, webView);
        try {
            // The layout is enabled here so the spinner can show during every load; onPageFinished
            // sets the final enabled state.
            this.refreshLayout.setEnabled(true);
            this.refreshLayout.setRefreshing(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (this.activity == null) {
            return;
        }
        com.jude.swipbackhelper.SwipeBackHelper.onCreate(this.activity);
        // Pull to refresh stays off on message threads and desktop pages
        if (!str.contains("messages/t/") && !str.contains("www.facebook.com") && !str.contains("messenger.com")) {
            if (str.contains("m.facebook.com")) {
                com.jude.swipbackhelper.SwipeBackHelper.getCurrentPage(this.activity).setSwipeBackEnable(true);
                this.refreshEnabled = true;
                return;
            }
            return;
        }
        this.refreshEnabled = false;
        com.jude.swipbackhelper.SwipeBackHelper.getCurrentPage(this.activity).setSwipeBackEnable(false);
    }

    @Override
    public void onLoadResource(WebView webView, String str) {
        if (webView == null) {
            return;
        }
        // Adds download and fullscreen buttons to videos and a watch button to live streams
        webView.loadUrl("javascript: var page = document.getElementsByClassName('_53mw'); var n = page.length - 1; for (var i = 0; i <= n; ++i) { var video = page[i].parentElement.parentElement.parentElement; if (video.childNodes.length <= 3) { createButton(video); } } function createButton(video) { var videoUrl = video.innerHTML; videoUrl = videoUrl.substring(videoUrl.indexOf('https'), videoUrl.lastIndexOf('&quot;,&quot;width')).replace(/&amp;/g, '&'); console.log(videoUrl); var videoDownload = document.createElement('button'); videoDownload.appendChild(document.createTextNode('Download')); videoDownload.setAttribute('onclick', \"console.log('DownloadVideo:\" + videoUrl + \"');\"); videoDownload.classList.add('myButtonStyle'); var openVideo = document.createElement('button'); openVideo.appendChild(document.createTextNode('FullScreen')); openVideo.setAttribute('onclick', \"console.log('Video: \" + videoUrl + \"');\"); openVideo.classList.add('myButtonStyle'); video.appendChild(videoDownload); video.appendChild(openVideo); }");
        webView.loadUrl("javascript: var page = document.getElementsByClassName('_2vt6'); var n = page.length - 1; for (var i = 0; i <= n; ++i) { var video = page[i].parentElement.parentElement; if (video.childNodes.length <= 3 || video.childNodes.length == 5) { createButton(video); } } function createButton(video) { var videoUrl = 'https://m.facebook.com/videos/live/m/redirect/' + video.getElementsByClassName('_5r7k _5r7l _592p _2vta _2vtb')[0].getAttribute('data-sigil').replace('touchable AppGrowthCtaButton', ''); var openVideo = document.createElement('button'); openVideo.appendChild(document.createTextNode('Watch Live')); openVideo.setAttribute('onclick', \"console.log('LiveStream:\" + videoUrl + \"');\"); openVideo.classList.add('myButtonStyle'); video.appendChild(openVideo); }");
        // Injection is gated on the page URL, while str, the resource URL, is only tested for
        // sharer and video resources; a null page URL skips the block.
        String url = webView.getUrl();
        if (url != null && (url.contains(".facebook.com") || url.contains("messenger.com"))) {
            // Styles are re-applied for each of the first five resources after a page start, while
            // loadCount is 0 to 4.
            if (this.loadCount < 5 || this.loadCount == 15 || this.loadCount == 20 || this.loadCount == 50) {
                app.util.AppHelper.injectFacebookStyles(this.activity, webView);
                app.util.AppHelper.injectThemeStyles(this.activity, webView);
                // With the "comments" extra a PeekActivity also gets a script that keeps an
                // in-page counter, injectForComments: the first run sets it to 0 and each of the
                // next five runs adds one style element, so six or more runs add five in all; a
                // new document starts the count over.
                if ((this.activity instanceof PeekActivity) && this.activity.getIntent().getBooleanExtra("comments", false)) {
                    String url2 = webView.getUrl();
                    if (url2 == null || url2.contains("facebook.com") || url2.contains("messenger.com")) {
                        webView.loadUrl("javascript: var injectForComments; if(typeof injectForComments === 'undefined'){ injectForComments = 0; } else if(injectForComments < 5){ injectForComments = injectForComments + 1; function addStyleString(str) { var node = document.createElement('style');node.innerHTML = str; document.head.appendChild(node); } addStyleString('[class*=\"_57\"], .desc{ display: none !important; }');}");
                    }
                }
            }
            if (str.contains("sharer")) {
                app.util.AppHelper.injectPageStyles(webView, str, false);
            }
            if (str.startsWith("https://video.") || str.contains(".mp4")) {
                if (!AppHelper.playVideoWithWebPlayer) {
                    if (!url.contains("www.")) {
                        app.util.AppHelper.removeVideos(webView);
                    }
                } else if (AppHelper.disableVideoAutoPlay) {
                    webView.loadUrl("javascript: var elements = document.getElementsByTagName('video'); elements[0].pause();");
                }
            }
        }
        // The counter stops at 11, so it cannot overflow however many resources a page requests.
        if (this.loadCount <= 10) {
            this.loadCount++;
        }
    }

    @Override
    public void onPageFinished(WebView webView, String str) {
        if (str.contains("facebook.com") || str.contains("messenger.com")) {
            app.util.AppHelper.injectPageStyles(webView, str, false);
        }
        this.refreshLayout.setRefreshing(false);
        // Applies the refreshEnabled value left by the last onPageStarted.
        this.refreshLayout.setEnabled(this.refreshEnabled);
    }
}
