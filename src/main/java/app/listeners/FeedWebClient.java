/*
 * Drives the feed WebView of the main and lite activities. It decides which navigations stay in
 * the WebView and which go to UrlUtils.handleUrl, and it injects styles, scripts and JavaScript
 * probes as pages start, commit, finish and load resources. The refresh spinner is shown in
 * onPageStarted and hidden in onPageFinished or at the tenth counted resource load. loadCount and
 * feedCycle carry state across callbacks to space out repeated injections, and activity fields
 * such as LiteActivity.reloadWeb and webUrl are read and written here.
 */
package app.listeners;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.web.PageWebViewClient;
import app.web.callbacks.TextCallback;

import com.ixvolix.chatunseen.main.LiteActivity;
import com.ixvolix.chatunseen.main.MainActivity;

import app.util.AppHelper;
import app.config.AppPrefs;

public class FeedWebClient extends PageWebViewClient {
    public final SwipeRefreshLayout refreshLayout;
    public final androidx.appcompat.app.AppCompatActivity activity;
    /**
     * This is the tab's start URL. Each navigation's host is compared against it, and if it
     * contains messages the page styles switch to their other variant.
     */
    public final String baseUrl;
    /**
     * Counts resource loads since the last onPageStarted. It climbs to 21, then wraps to 0, and
     * drives the periodic re-injection in onLoadResource.
     */
    public int loadCount = 0;
    /**
     * Counts resource loads for the badge probes. Page starts never reset it, and after its first
     * 16 loads it cycles between 15 and 26.
     */
    public int feedCycle = 0;

    public FeedWebClient(androidx.appcompat.app.AppCompatActivity activity, SwipeRefreshLayout refreshLayout, String baseUrl) {
        this.activity = activity;
        this.refreshLayout = refreshLayout;
        this.baseUrl = baseUrl;
    }

    /**
     * Returning false lets the WebView load the URL itself, and returning true means the app took
     * it over or dropped it. The checks run in order, so the earliest match decides.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // URLs on this content host always load inside the WebView, before any login or host
        // check.
        if (url.contains("cdn.fbsbx.")) {
            return false;
        }
        // Intent URLs that also mention facebook.orca are swallowed, so nothing loads.
        if (url.contains("intent:") && url.contains("facebook.orca")) {
            return true;
        }
        // If a login page is reached while proUnlockedCopy is set, the flag is cleared, a relaunch
        // request is stored and the hosting activity's onResume is re-run. The URL still goes
        // through the host filter below afterwards.
        if (url.contains("/login/") || url.contains("login.php")) {
            if(app.config.AppHelper.proUnlockedCopy) {
                app.config.AppHelper.proUnlockedCopy = false;
                AppPrefs.setShouldRelaunch(activity, true);
                if(activity instanceof MainActivity) {
                    ((MainActivity) activity).onResume();
                }
                if(activity instanceof LiteActivity) {
                ((LiteActivity) activity).onResume();
                }
            }
        } else if (url.contains("logout")) {
            // Logout URLs load in place and skip the host filter.
            return false;
        }
        if ((!app.config.UrlUtils.isSameHost(baseUrl, url) || url.contains("ref=bookmarks"))
                && (!url.contains("login.php?next")
                && !url.contains("home.php") && !url.endsWith("facebook.com/")
                && !url.contains("facebook.com/home.php")
                && (!url.contains("facebook.com/messages") || AppPrefs.isPowerSavingModeEnabled(activity))
                && !url.contains("facebook.com/friends/center")
                && !url.contains("facebook.com/watch")
                && !url.contains("facebook.com/notifications")
                && !url.contains("facebook.com/settings")
                && !url.contains("soft=requests") && !url.contains("soft=notifications")
                && !url.contains("soft=bookmarks") && !url.contains("/bookmarks/")
                || url.contains("ref=bookmarks"))) {


            // handleUrl's result becomes the answer. For any other activity type the code falls
            // through and the URL loads in place.
            if (activity instanceof MainActivity) {
                return app.config.UrlUtils.handleUrl((MainActivity) activity, webView, url, false);
            } else if (activity instanceof LiteActivity) {
                return app.config.UrlUtils.handleUrl((LiteActivity) activity, webView, url, false);
            }
        }

        // Any URL not handed off loads in the WebView once the base class has seen it.
        super.shouldOverrideUrlLoading(webView, url);
        return false;
    }

    /**
     * API 24 and later pass a request object instead of a string. Its URL is routed through the
     * string overload so both paths share one set of rules.
     */
    @TargetApi(24)
    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
        return shouldOverrideUrlLoading(webView, request.getUrl().toString());
    }

    /**
     * This is the earliest point at which the new page's content can be shown, so styles and the
     * stories script are applied here, ahead of onPageFinished.
     */
    @Override
    public void onPageCommitVisible(WebView webView, String url) {
        super.onPageCommitVisible(webView, url);

        app.util.AppHelper.injectFacebookStyles(activity, webView);
        app.util.AppHelper.injectStoriesScript(activity, webView);
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);


        // Tabs whose base URL contains messages get the false variant of the page styles, and
        // every other tab gets the true variant.
        if (baseUrl.contains("messages")) {
            app.util.AppHelper.injectPageStyles(webView, url, false);
        } else {
            do {
                app.util.AppHelper.injectPageStyles(webView, url, true);
                break;
            } while (true);
        }
        if (app.config.AppHelper.userId.equals("")) { // grab the user id and name from the page source
            TextCallback textCallback = app.config.UrlUtils.textCallback;
            // When the markup holds {"USER_ID":", the script logs USER_ID: plus the text after the
            // last such marker up to the next quote, then USER_NAME: plus the text after the last
            // "NAME":". Pages without the marker log nothing.
            webView.loadUrl("javascript:if(document.documentElement.innerHTML.includes('{\"USER_ID\":\"')){console.log('USER_ID:'+document.documentElement.innerHTML.split('{\"USER_ID\":\"').pop().split('\"').shift() + 'USER_NAME:'+document.documentElement.innerHTML.split('\"NAME\":\"').pop().split('\"').shift())}");
        }

        app.util.AppHelper.injectStoriesScript(activity, webView);

        if (activity instanceof MainActivity) {

        } else if (activity instanceof LiteActivity) {
            // After a lite reload the history is cleared and the flag is reset. Back then cannot
            // return to pages from before the reload, and later finishes keep their history.
            if (((LiteActivity) activity).reloadWeb) {
                webView.clearHistory();
                ((LiteActivity) activity).reloadWeb = false;
            }
        }
        // This hides the spinner that onPageStarted showed.
        refreshLayout.setRefreshing(false);
    }

    /**
     * This callback fires for in-page URL changes as well as full loads, so styles and the stories
     * script are reapplied even when no new page starts.
     */
    @Override
    public void doUpdateVisitedHistory(WebView webView, String url, boolean isReload) {
        super.doUpdateVisitedHistory(webView, url, isReload);


        // The variant test here looks for "/messages" including its slash.
        if (baseUrl.contains("/messages")) {
            app.util.AppHelper.injectPageStyles(webView, url, false);
        } else {
            do {
                app.util.AppHelper.injectPageStyles(webView, url, true);
                break;
            } while (true);
        }


        app.util.AppHelper.injectStoriesScript(activity, webView);


        // The grouping matches shouldOverrideUrlLoading, with two differences: login.php and
        // logout.php URLs are excluded outright, and messages URLs pass only with ref=bookmarks.
        // Matches go to handleUrl with true, and its result is ignored because the navigation has
        // already happened.
        if (!url.contains("login.php")
                && !url.contains("/logout.php?")
                && (!app.config.UrlUtils.isSameHost(baseUrl, url) || url.contains("ref=bookmarks"))
                && (!url.contains("home.php")
                && !url.contains("facebook.com/messages")
                && !url.endsWith("facebook.com/")
                && !url.contains("facebook.com/home.php")
                && !url.contains("facebook.com/friends/center")
                && !url.contains("facebook.com/watch")
                && !url.contains("facebook.com/notifications")
                && !url.contains("facebook.com/settings")
                && !url.contains("soft=requests") && !url.contains("soft=notifications")
                && !url.contains("soft=bookmarks") && !url.contains("/bookmarks/")
                || url.contains("ref=bookmarks"))) {


            if (activity instanceof MainActivity) {
                app.config.UrlUtils.handleUrl((MainActivity) activity, webView, url, true);
            } else if (activity instanceof LiteActivity) {
                app.config.UrlUtils.handleUrl((LiteActivity) activity, webView, url, true);
            }
        }

        // The lite activity records every visited URL in webUrl, while the main activity keeps
        // nothing here.
        if (activity instanceof MainActivity) {

        } else if (activity instanceof LiteActivity) {
            ((LiteActivity) activity).webUrl = url;
        }

    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        super.onPageStarted(webView, url, favicon);
        // Each new page restarts the resource counter, so the first resource loads of every page
        // get the full re-injection.
        loadCount = 0;

        refreshLayout.setRefreshing(true);
        // This resets storiesNumber, which the first-tab script compares against, and the started
        // flag before the new page's scripts run.
        webView.loadUrl("javascript:storiesNumber = 0; started = false;");

        app.util.AppHelper.injectFacebookStyles(activity, webView);
    }

    /**
     * Android calls this for every resource a page requests, so all work here repeats many times
     * per page. Each injected script therefore guards against adding things twice.
     */
    @Override
    public void onLoadResource(WebView webView, String url) {
        super.onLoadResource(webView, url);


        // Page scripts run only while the WebView has a current URL. The video handling and the
        // loadCount update below run even without one.
        if (webView.getUrl() != null) {
            // report the badge counters of the feed, friends, messages and notifications jewels
            if (feedCycle <= 15) {
                // Each probe logs a prefixed badge text. If a jewel element is missing, its script
                // throws inside the page and nothing is logged for that counter.
                webView.loadUrl("javascript:console.log('processFeedCount:'+document.getElementById('feed_jewel').getElementsByClassName('_59tg')[0].innerText);");
                webView.loadUrl("javascript:console.log('processFriendsCount:'+document.getElementById('requests_jewel').getElementsByClassName('_59tg')[0].innerText);");
                // This probe falls back to messages_jewel_light when messages_jewel is absent.
                webView.loadUrl("javascript:if(document.getElementById('messages_jewel') != null){console.log('processMessagesCount:'+document.getElementById('messages_jewel').getElementsByClassName('_59tg')[0].innerText);}else{console.log('processMessagesCount:'+document.getElementById('messages_jewel_light').getElementsByClassName('_59tg')[0].innerText);}");
                webView.loadUrl("javascript:console.log('processNotifCount:'+document.getElementById('notifications_jewel').getElementsByClassName('_59tg')[0].innerText);");

            }

            // Trace: values 0 to 15 run the probes and 16 to 25 skip them. At 26 the value is set
            // to 14 and then incremented to 15, so from then on the probes run once in every 12
            // resource loads.
            if (feedCycle > 25) {
                feedCycle = 14;
            }
            feedCycle++;

            // For each _53mw element, the container three parents up gets a Download button and a
            // FullScreen button. They log DownloadVideo: or Video: with a URL cut from the
            // container's markup, from the first https to the last &quot;,&quot;width, with &amp;
            // decoded. Only containers with at most 3 child nodes get buttons, and adding two
            // lifts 3 to 5, so later loads skip that container.
            webView.loadUrl("javascript: var page = document.getElementsByClassName('_53mw'); var n = page.length - 1; " +
                    "for (var i = 0; i <= n; ++i) { " +
                    "var video = page[i].parentElement.parentElement.parentElement; " +
                    "if (video.childNodes.length <= 3) { " +
                    "createButton(video); " +
                    "} " +
                    "} " +

                    "function createButton(video) { " +

                    "var videoUrl = video.innerHTML; " +
                    "videoUrl = videoUrl.substring(videoUrl.indexOf('https'), videoUrl.lastIndexOf('&quot;,&quot;width')).replace(/&amp;/g, '&'); " +
                    "console.log(videoUrl); " +

                    "var videoDownload = document.createElement('button'); " +
                    "videoDownload.appendChild(document.createTextNode('Download')); " +
                    "videoDownload.setAttribute('onclick', \"console.log('DownloadVideo:\" + videoUrl + \"');\"); " +
                    "videoDownload.classList.add('myButtonStyle'); " +

                    "var openVideo = document.createElement('button'); " +
                    "openVideo.appendChild(document.createTextNode('FullScreen')); " +
                    "openVideo.setAttribute('onclick', \"console.log('Video: \" + videoUrl + \"');\"); " +
                    "openVideo.classList.add('myButtonStyle'); " +

                    "video.appendChild(videoDownload); " +
                    "video.appendChild(openVideo); " +
                    "}");

            // Live videos get one Watch Live button that logs LiveStream: with a redirect URL
            // built from the button element's data-sigil. Containers with at most 3 or exactly 5
            // child nodes qualify. One added button turns 3 into 4 and 5 into 6, so neither
            // qualifies again.
            webView.loadUrl("javascript: var page = document.getElementsByClassName('_2vt6'); var n = page.length - 1; " +
                    "for (var i = 0; i <= n; ++i) { " +
                    "var video = page[i].parentElement.parentElement; " +
                    "if (video.childNodes.length <= 3 || video.childNodes.length == 5) { " +
                    "createButton(video); " +
                    "} " +
                    "} " +

                    "function createButton(video) { " +

                    "var videoUrl = 'https://m.facebook.com/videos/live/m/redirect/' + video.getElementsByClassName('_5r7k _5r7l _592p _2vta _2vtb')[0].getAttribute('data-sigil').replace('touchable AppGrowthCtaButton', ''); " +
                    "var openVideo = document.createElement('button'); " +
                    "openVideo.appendChild(document.createTextNode('Watch Live')); " +
                    "openVideo.setAttribute('onclick', \"console.log('LiveStream:\" + videoUrl + \"');\"); " +
                    "openVideo.classList.add('myButtonStyle'); " +
                    "video.appendChild(openVideo); " +

                    "}");


            if (activity != null) {

                // A null tabLayout, or any other exception here, is caught, so the rest of the
                // resource handling still runs.
                try {
                    // on the first tab, record the stories count and clear the stories' data-sigil attributes
                    if (activity instanceof LiteActivity &&
                            ((LiteActivity) activity).tabLayout.getSelectedTabPosition() == 0 ||
                            activity instanceof MainActivity &&
                                    ((MainActivity) activity).tabLayout.getSelectedTabPosition() == 0) {

                        // storiesNumber keeps the highest count of rectangular story tiles seen in
                        // the first _2am8 element, and starts at 0 when no myStories element
                        // exists. All their data-sigil attributes are cleared only when more tiles
                        // appear than before, so each growth of the list triggers one pass.
                        webView.loadUrl("javascript:var storiesNumber = (document.getElementsByClassName('myStories').length == 0 || storiesNumber == null)? 0 : storiesNumber; " +
                                "var All_rectangular = document.getElementsByClassName('_2am8')[0].getElementsByClassName('rectangular nineBySixteen'); if (All_rectangular.length > storiesNumber) { " +
                                "storiesNumber = All_rectangular.length; " +
                                "for (var i = 0; i < All_rectangular.length; i++) {" +
                                " All_rectangular[i].setAttribute('data-sigil', ''); " +
                                "} " +
                                "}");
                    }
                } catch (Exception ignored) {
                }
            }


            if (loadCount < 5
                    || loadCount == 10
                    || loadCount == 20
                    || loadCount == 50) { // re-inject during the first loads and at a few later counts
                app.util.AppHelper.injectFacebookStyles(activity, webView);
                app.util.AppHelper.injectStoriesScript(activity, webView);
                app.util.AppHelper.injectThemeStyles(activity, webView);
                // The tenth counted load also hides the spinner, which would otherwise stay until
                // onPageFinished.
                if (loadCount == 10) {
                    refreshLayout.setRefreshing(false);
                }
            }
        }


        // Video resources are either stripped from the page or paused, depending on the web player
        // and autoplay settings.
        if (url.startsWith("https://video.") || url.contains(".mp4")) {

            if (!app.config.AppHelper.playVideoWithWebPlayer) {
                // Skipped, as the injection above, until the WebView has a current URL.
                if (webView.getUrl() != null && !webView.getUrl().contains("www.")) {
                    app.util.AppHelper.removeVideos(webView);
                }
            } else if (app.config.AppHelper.disableVideoAutoPlay) {
                // Only the first video element on the page is paused. On a page with no video
                // element the script throws and has no effect.
                webView.loadUrl("javascript: var elements = document.getElementsByTagName('video'); elements[0].pause();");
            }
        }
        // The counter goes up to 21 and then wraps to 0. With 22 loads per cycle, the re-injection
        // above fires at counts 0 to 4, 10 and 20 of each cycle.
        if (loadCount <= 20) {
            loadCount++;
        } else {
            loadCount = 0;
        }
    }
}
