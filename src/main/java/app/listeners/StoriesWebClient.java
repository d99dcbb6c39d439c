/*
 * Drives a WebView showing a stories feed: it decides which URLs the WebView loads itself, hands
 * others to UrlUtils, and rewrites the stories page into a grid with injected JavaScript.
 * onPageStarted shows the spinner and hides the view; onPageCommitVisible and onPageFinished
 * inject the same page-fixing script; onLoadResource keeps re-running its card-moving function and
 * polls four badge counts into console lines. Behaviour branches on whether the host is a
 * MainActivity or a LiteActivity, and only LiteActivity records the current URL and clears history
 * after a reload.
 */
package app.listeners;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.config.AppHelper;
import app.config.AppPrefs;
import app.config.UrlUtils;
import app.web.PageWebViewClient;

import com.ixvolix.chatunseen.main.LiteActivity;
import com.ixvolix.chatunseen.main.MainActivity;

import java.util.Objects;

// implementation of WebViewClient specific for stories feed
public class StoriesWebClient extends PageWebViewClient {

    /**
     * Expected to be a MainActivity or LiteActivity; for other activities the handleUrl hand-offs
     * and the onResume call are skipped and unmatched URLs load in the WebView.
     */
    public final AppCompatActivity activity;
    public final SwipeRefreshLayout refreshLayout;
    /**
     * resourceLoads counts loads since the last page start and stops at 11; feedCheckCount is
     * never reset by a new page and throttles the badge polling.
     */
    public int resourceLoads = 0, feedCheckCount = 0;
    /**
     * URLs on another host than this one are candidates for UrlUtils.handleUrl.
     */
    public final String baseUrl;

    public StoriesWebClient(AppCompatActivity activity, SwipeRefreshLayout refreshLayout, String baseUrl) {
        this.activity = activity;
        this.refreshLayout = refreshLayout;
        this.baseUrl = baseUrl;
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        super.doUpdateVisitedHistory(view, url, isReload);

        // Handed off when the URL is not a login or logout page, is off baseUrl's host or carries
        // ref=bookmarks, and avoids every listed section path or carries ref=bookmarks. Since &&
        // binds tighter than ||, a same-host home.php?ref=bookmarks URL is handed off, while an
        // off-host URL containing /bookmarks/ without ref=bookmarks is not.
        if (!url.contains("login.php") && !url.contains("/logout.php?") && (!UrlUtils.isSameHost(baseUrl, (url)) || url.contains("ref=bookmarks"))
                && (!url.contains("home.php") && !url.contains("facebook.com/home.php") && !url.contains("facebook.com/messages") &&
                !url.contains("facebook.com/friends/center") && !url.contains("facebook.com/watch") && !url.contains("facebook.com/notifications") && !url.contains("facebook.com/settings") && !url.contains("soft=requests") && !url.contains("soft=notifications") && !url.contains("soft=bookmarks") && !url.contains("/bookmarks/") || url.contains("ref=bookmarks"))) {
            // Passes true here and discards the result, whereas shouldOverrideUrlLoading passes
            // false and returns it.
            if (activity instanceof MainActivity)
                UrlUtils.handleUrl((MainActivity) activity, view, url, true);
            else if (activity instanceof LiteActivity)
                UrlUtils.handleUrl((LiteActivity) activity, view, url, true);
        }

        // Runs for every URL, handed off or not; only a LiteActivity keeps the latest URL, in
        // webUrl.
        if (activity instanceof MainActivity) {
            Objects.requireNonNull((MainActivity) activity);
        } else if (activity instanceof LiteActivity) {
            ((LiteActivity) activity).webUrl = url;
        }
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        // Calls the unwrappStroes function from the injected stories script on every resource
        // load, so cards appearing later also move into the grid. It needs the storiesRoot global
        // set by fixStoriesPage; before that the call fails inside the page without affecting
        // Java.
        view.loadUrl("javascript:unwrappStroes(storiesRoot);");
        if (resourceLoads <= 10) {
            resourceLoads++;
        }

        // Badge polling runs only once the WebView reports a current URL.
        if (view.getUrl() != null) {
            // Report feed, friend request, messages and notification counts through the console
            if (feedCheckCount <= 15) {
                // Each of the four scripts logs one line tagged with its prefix and the text of
                // the first _59tg element in that badge; a missing element makes that script throw
                // and log nothing.
                view.loadUrl("javascript:console.log('processFeedCount:'+document.getElementById('feed_jewel').getElementsByClassName('_59tg')[0].innerText);");
                view.loadUrl("javascript:console.log('processFriendsCount:'+document.getElementById('requests_jewel').getElementsByClassName('_59tg')[0].innerText);");
                // Falls back to messages_jewel_light when messages_jewel is absent.
                view.loadUrl("javascript:if(document.getElementById('messages_jewel') != null){console.log('processMessagesCount:'+document.getElementById('messages_jewel').getElementsByClassName('_59tg')[0].innerText);}else{console.log('processMessagesCount:'+document.getElementById('messages_jewel_light').getElementsByClassName('_59tg')[0].innerText);}");
                view.loadUrl("javascript:console.log('processNotifCount:'+document.getElementById('notifications_jewel').getElementsByClassName('_59tg')[0].innerText);");
            }

            // Restore feed count check
            if (feedCheckCount > 25)
                feedCheckCount = 14;
            // Worked cycle: counts 0 to 15 poll (16 calls), 16 to 25 stay silent, and at 26 the
            // count is reset to 14 then incremented to 15, so the next call polls. After the first
            // 16 polls, one call in every 12 polls.
            feedCheckCount++;
        }
    }

    @Override
    public void onPageCommitVisible(WebView view, String url) {
        super.onPageCommitVisible(view, url);
        // Injected as soon as the page is first drawn. Redeclaring started with var keeps an
        // earlier true, so fixStoriesPage runs at most once per page. stateChange checks every 300
        // ms until MStoriesTray and a _2am8 element exist; fixStoriesPage then flattens the tray,
        // removes the header, hides the add button, moves each rectangular nineBySixteen card into
        // a new grid container inside the first _1fvt element, adds grid CSS and logs
        // uploadClicked or storyClicked:<href> on taps.
        view.loadUrl("javascript:var started = started == null ? false : started; function unwrappStroes(root) { var All_rectangular = root.getElementsByClassName('rectangular nineBySixteen'); for (var i = 0; i < All_rectangular.length; i++) { var One_rect = All_rectangular[i]; One_rect.classList.add('grid-item'); One_rect.setAttribute('data-sigil', ''); myNewStoresRoot.appendChild(One_rect); } } function addStyleString(str) { var node = document.createElement('style'); node.innerHTML = str; document.body.appendChild(node); } function findAncestor (el, cls) { while ((el = el.parentNode) && !el.className.contains(cls)); return el; } function fixStoriesPage() { if (document.getElementById('MStoriesTray') == null || document.getElementsByClassName('_2am8').length == 0) { console.log('return not yet'); return; } started = true; document.getElementById('MStoriesTray').parentElement.innerHTML = document.getElementById('MStoriesTray').innerHTML; var header = document.getElementById('MChromeHeader'); header.parentNode.removeChild(header); if (document.getElementsByClassName('_7x1b')[0] != null) { document.getElementsByClassName('_7x1b')[0].setAttribute('style', ''); } document.getElementById('m-stories-add-item').style.display = 'none'; storiesRoot = document.getElementsByClassName('_2am8')[0]; storiesRoot.classList.add('myStoriesContainer'); var myNewStoresRoot = document.createElement('div'); myNewStoresRoot.id = 'myNewStoresRoot'; myNewStoresRoot.classList.add('myStoriesContainer'); var fvt = document.getElementsByClassName('_1fvt')[0]; fvt != null ? fvt.insertBefore(myNewStoresRoot, fvt.firstChild) : console.log('step=fvtNull'); unwrappStroes(document); document.body.addEventListener('click', function(event) { if (event.target.getAttribute('class').contains('_6pvr')) { console.log('uploadClicked'); event.stopPropagation(); } else if (event.target.getAttribute('class').contains('_46z0 rectangular nineBySixteen')) { if (event.target.getAttribute('data-href') != null && event.target.getAttribute('data-href').contains('stories')) { console.log('step=4'); console.log('storyClicked:' + event.target.getAttribute('data-href')); } } else { var story = findAncestor(event.target, 'rectangular nineBySixteen'); if (story.getAttribute('data-href') != null && story.getAttribute('data-href').contains('stories')) { console.log('storyClicked:' + story.getAttribute('data-href')); } } }, false); addStyleString('._1fvt{background-color: #00163A; padding: 5px;} .myStoriesContainer:after { content: \"\"; display: flex; justify-content: center; align-items: center; border: 1px; clear: both; } .grid-item { float: left; width: 33.33%; } ._7x1b { width: 90px; } .-hardstate-home.php { style.display: none; }'); unwrappStroes(storiesRoot); if (document.getElementsByClassName('_7x1b')[0] != null) { document.getElementsByClassName('_7x1b')[0].setAttribute('style', ''); } } function stateChange(start) { setTimeout(function() { console.log('check'); if (started) { console.log('return started already'); } else if (start == true) { fixStoriesPage(); console.log('fixStoriesPage_start'); } else { console.log('wait=300'); start = document.getElementById('MStoriesTray') != null && document.getElementsByClassName('_2am8').length > 0; stateChange(start); } }, 300); } stateChange(document.getElementById('MStoriesTray') != null && document.getElementsByClassName('_2am8').length > 0);");
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Clear WebView history when loading initial URL
        if (activity instanceof MainActivity) {
            Objects.requireNonNull((MainActivity) activity);
        } else if (activity instanceof LiteActivity) {
            // reloadWeb is one-shot: history is cleared after the first finished load that follows
            // setting it, and later pages keep their history.
            if (((LiteActivity) activity).reloadWeb) {
                view.clearHistory();
                ((LiteActivity) activity).reloadWeb = false;
            }
        }

        // Same script again, so the fixer also starts when onPageCommitVisible did not inject it;
        // the started flag makes this do nothing once the page is fixed.
        view.loadUrl("javascript:var started = started == null ? false : started; function unwrappStroes(root) { var All_rectangular = root.getElementsByClassName('rectangular nineBySixteen'); for (var i = 0; i < All_rectangular.length; i++) { var One_rect = All_rectangular[i]; One_rect.classList.add('grid-item'); One_rect.setAttribute('data-sigil', ''); myNewStoresRoot.appendChild(One_rect); } } function addStyleString(str) { var node = document.createElement('style'); node.innerHTML = str; document.body.appendChild(node); } function findAncestor (el, cls) { while ((el = el.parentNode) && !el.className.contains(cls)); return el; } function fixStoriesPage() { if (document.getElementById('MStoriesTray') == null || document.getElementsByClassName('_2am8').length == 0) { console.log('return not yet'); return; } started = true; document.getElementById('MStoriesTray').parentElement.innerHTML = document.getElementById('MStoriesTray').innerHTML; var header = document.getElementById('MChromeHeader'); header.parentNode.removeChild(header); if (document.getElementsByClassName('_7x1b')[0] != null) { document.getElementsByClassName('_7x1b')[0].setAttribute('style', ''); } document.getElementById('m-stories-add-item').style.display = 'none'; storiesRoot = document.getElementsByClassName('_2am8')[0]; storiesRoot.classList.add('myStoriesContainer'); var myNewStoresRoot = document.createElement('div'); myNewStoresRoot.id = 'myNewStoresRoot'; myNewStoresRoot.classList.add('myStoriesContainer'); var fvt = document.getElementsByClassName('_1fvt')[0]; fvt != null ? fvt.insertBefore(myNewStoresRoot, fvt.firstChild) : console.log('step=fvtNull'); unwrappStroes(document); document.body.addEventListener('click', function(event) { if (event.target.getAttribute('class').contains('_6pvr')) { console.log('uploadClicked'); event.stopPropagation(); } else if (event.target.getAttribute('class').contains('_46z0 rectangular nineBySixteen')) { if (event.target.getAttribute('data-href') != null && event.target.getAttribute('data-href').contains('stories')) { console.log('step=4'); console.log('storyClicked:' + event.target.getAttribute('data-href')); } } else { var story = findAncestor(event.target, 'rectangular nineBySixteen'); if (story.getAttribute('data-href') != null && story.getAttribute('data-href').contains('stories')) { console.log('storyClicked:' + story.getAttribute('data-href')); } } }, false); addStyleString('._1fvt{background-color: #00163A; padding: 5px;} .myStoriesContainer:after { content: \"\"; display: flex; justify-content: center; align-items: center; border: 1px; clear: both; } .grid-item { float: left; width: 33.33%; } ._7x1b { width: 90px; } .-hardstate-home.php { style.display: none; }'); unwrappStroes(storiesRoot); if (document.getElementsByClassName('_7x1b')[0] != null) { document.getElementsByClassName('_7x1b')[0].setAttribute('style', ''); } } function stateChange(start) { setTimeout(function() { console.log('check'); if (started) { console.log('return started already'); } else if (start == true) { fixStoriesPage(); console.log('fixStoriesPage_start'); } else { console.log('wait=300'); start = document.getElementById('MStoriesTray') != null && document.getElementsByClassName('_2am8').length > 0; stateChange(start); } }, 300); } stateChange(document.getElementById('MStoriesTray') != null && document.getElementsByClassName('_2am8').length > 0);");
        // Stops the spinner turned on in onPageStarted.
        refreshLayout.setRefreshing(false);
    }

    /**
     * resourceLoads restarts with every page, while feedCheckCount carries over.
     */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);

        // Reset resource loads on page start
        resourceLoads = 0;

        // Show the refresh layout while the web page is loading
        refreshLayout.setRefreshing(true);

        // Hide the WebView while the page is loading
        view.setVisibility(View.INVISIBLE);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Stories links are not loaded here
        if (url.contains("stories")) {
            // Returning true stops the WebView loading any URL containing stories, before super
            // runs; taps on story cards surface only as storyClicked console lines.
            return true;
        }

        // The result of super is ignored; the decision comes from this method alone.
        super.shouldOverrideUrlLoading(view, url);

        if (url.contains("/login/") || url.contains("login.php")) {
            // Reaching a login page while proUnlockedCopy is set clears it, stores the relaunch
            // preference and calls the activity's onResume directly. Login URLs then still go
            // through the host check below, unlike in doUpdateVisitedHistory.
            if (AppHelper.proUnlockedCopy) {
                AppHelper.proUnlockedCopy = false;
                AppPrefs.setShouldRelaunch(activity, true);

                if (activity instanceof MainActivity)
                    ((MainActivity) activity).onResume();

                if (activity instanceof LiteActivity)
                    ((LiteActivity) activity).onResume();
            }

        } else if (url.contains("logout")) {
            // Logout URLs always load in the WebView; being an else branch, a URL matching both
            // login and logout takes the login branch.
            return false;
        }

        // Same hand-off rule as doUpdateVisitedHistory without the login and logout exclusions;
        // handleUrl's result decides whether the WebView loads the URL.
        if ((!UrlUtils.isSameHost(baseUrl, (url)) || url.contains("ref=bookmarks"))
                && (!url.contains("home.php") && !url.contains("facebook.com/home.php") && !url.contains("facebook.com/messages") &&
                !url.contains("facebook.com/friends/center") && !url.contains("facebook.com/watch") && !url.contains("facebook.com/notifications")
                && !url.contains("facebook.com/settings") && !url.contains("soft=requests") && !url.contains("soft=notifications") &&
                !url.contains("soft=bookmarks") && !url.contains("/bookmarks/") || url.contains("ref=bookmarks"))) {
            if (activity instanceof MainActivity)
                return UrlUtils.handleUrl((MainActivity) activity, view, url, false);
            else if (activity instanceof LiteActivity)
                return UrlUtils.handleUrl((LiteActivity) activity, view, url, false);
        }

        // Default: the WebView loads the URL itself.
        return false;
    }

    @TargetApi(24)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Converts the request to its URL string so both entry points share one set of rules.
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }
}
