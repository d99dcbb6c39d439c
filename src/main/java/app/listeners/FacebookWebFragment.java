/*
 * Fragment that shows a page in a NestedScrollWebView placed inside a SwipeRefreshLayout, with the
 * URL and tab position kept across recreation through the saved-instance bundle. loadPage is the
 * one load path: onCreateView calls it after building the view, and onRefresh calls it after
 * switching off page edit mode. It loads only when the global AppHelper.loadAllTabs flag or this
 * fragment's forceLoad is set. A WebChromeClient reads the page's console output: a
 * "storyClicked:" message starts a StoryFetchTask that downloads that page with Jsoup and opens
 * its image or video, and "fixStoriesPage_start" reveals the WebView after a second. onPause
 * destroys the WebView once the activity is finishing.
 */
package app.listeners;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixvolix.chatunseen.R;
import com.ixvolix.chatunseen.main.MainActivity;
import com.ixvolix.chatunseen.main.VideoActivity;

import app.config.AppHelper;
import app.config.AppPrefs;
import app.config.UrlUtils;
import app.web.NestedScrollWebView;
import app.web.callbacks.TextCallback;
import app.web.callbacks.VideoCallback;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class FacebookWebFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Both host fields are the hosting activity cast to callback interfaces in onCreateView, so a
     * host that does not implement them throws ClassCastException there.
     */
    public VideoCallback hostCallback;
    public TextCallback hostListener;
    public FrameLayout container;
    public NestedScrollWebView webView;
    public String url;
    public int position;
    /**
     * Lets loadPage load even while AppHelper.loadAllTabs is false.
     */
    public boolean forceLoad = false;
    public View rootView;
    public SwipeRefreshLayout refreshLayout;

    /**
     * Compared against 10 in loadPage and set back to 0 by onRefresh.
     */
    public int reloadCount = 0;
    public WebSettings webSettings;

    public FacebookWebFragment() {
    }

    /**
     * Does nothing unless loadAllTabs or forceLoad is set.
     */
    public void loadPage() {
        if (AppHelper.loadAllTabs || forceLoad) {
            // pick the news feed ordering mode
            if (url != null && url.startsWith("https://m.facebook.com/home.php")) {
                // A home.php url is rewritten to one of two fixed sk variants, chosen by
                // topFeedPreferred; any other url loads as given.
                if (AppHelper.topFeedPreferred) {
                    url = "https://m.facebook.com/home.php?sk=h_nor";
                } else {
                    url = "https://m.facebook.com/home.php?sk=h_chr";
                }
            }
            // Both settings calls run before loadUrl, so the request goes out with the adjusted
            // settings.
            AppHelper.applyPrivacySettings(getActivity(), webSettings);
            UrlUtils.configureSettingsForUrl(getActivity(), webSettings, url);
            // Past 10 the page is not reloaded but animated back to the top, e.g. 11 scrolls while
            // 10 still loads.
            if (reloadCount > 10) {
                AppHelper.animateScrollToTop(webView);
            } else {
                if (webView != null) webView.loadUrl(url);
            }
        }
    }
    @Override
    public void onRefresh() {
        if (webView == null) return;
        ((BaseWebActivity) requireActivity()).notificationsCheck.setChecked(false);
        AppHelper.editModeEnabled = false;
        if (webView != null) {
            // JavaScript must be on for the javascript: URL to run; it turns off contentEditable
            // and designMode, and the trailing void 0 gives the script no result, so the page is
            // not replaced by one.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.loadUrl("javascript:" +
                    "document.body.contentEditable='false'; " +
                    "document.designMode='off';;" +
                    "void 0;");
        }
        AppHelper.applyPrivacySettings(getActivity(), webSettings);
        // With the counter at 0, the loadPage call below reloads the URL instead of only scrolling
        // to the top.
        reloadCount = 0;
        loadPage();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_web, container, false);
        // Reads back the keys written in onSaveInstanceState; without saved state, url and
        // position keep whatever was set on the fragment.
        if (savedInstanceState != null) {
            url = savedInstanceState.getString("htmlLink");
            position = savedInstanceState.getInt("position");
        }
        // Looked up in the activity's layout, not in this fragment's inflated view.
        this.container = getActivity().findViewById(R.id.web_container);
        hostListener = (TextCallback) getActivity();
        hostCallback = (VideoCallback) getActivity();
        getString(R.string.conversations).replace(" ", "");
        refreshLayout = rootView.findViewById(R.id.refresh);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeColors(app.util.AppHelper.getStatusBarColor(getActivity()));
        // The WebView is built in code and added as the refresh layout's child, so the
        // pull-to-refresh gesture acts on it.
        webView = new NestedScrollWebView(getActivity());
        webView.setBackgroundColor(app.util.AppHelper.getBackgroundColor(getActivity()));
        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);
        refreshLayout.addView(webView);
        webSettings = webView.getSettings();
        AppHelper.configureWebSettings(getActivity(), webSettings);

        // The client gets url as it stands now, before loadPage may rewrite a home.php address.
        webView.setWebViewClient(new StoriesWebClient((MainActivity) getActivity(), refreshLayout, url));
        webView.setWebChromeClient(new WebConsoleClient());
        webView.setOnScrollChangedCallback(new SyncFrequencyCallback(this));
        AppHelper.setDownloadHandler(getActivity(), webView);

        if (AppPrefs.isPeekEnabled(getActivity())) {
            // The long-click handler is attached only when the peek preference is on.
            webView.setOnLongClickListener(new MainLongClickListener(this));
        }

        // Loading starts first; when saved state exists, restoreState then puts back the WebView's
        // back/forward history.
        loadPage();
        webView.callOnClick();

        if (savedInstanceState != null) {
            webView.restoreState(savedInstanceState);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // While the activity is finishing, the WebView is blanked, cleared and destroyed, and the
        // field is nulled, which the null checks elsewhere in this class depend on.
        if (requireActivity().isFinishing()) {
            if (webView != null) {
                webView.loadUrl("about:blank");
                webView.clearHistory();
                webView.clearCache(true);
                webView.removeAllViews();
                webView.destroy();
                webView = null;
            }
        } else if (webView != null) {
            // Otherwise the WebView follows MainActivity's isWebViewPaused flag, and
            // pull-to-refresh is disabled while it is paused.
            if (((MainActivity) getActivity()).isWebViewPaused) {
                webView.onPause();
                refreshLayout.setEnabled(false);
            } else webView.onResume();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            if (webView.getVisibility() == View.GONE) {
                webView.setVisibility(View.VISIBLE);
            }
            // Clears any background resource, resumes the WebView, and enables pull-to-refresh
            // only when AppHelper.notifyEnabled is set.
            refreshLayout.setBackgroundResource(0);
            webView.onResume();
            refreshLayout.setEnabled(AppHelper.notifyEnabled);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the WebView's own state next to the url and position keys that onCreateView
        // reads.
        webView.saveState(outState);
        outState.putString("htmlLink", url);
        outState.putInt("position", position);
    }

    /**
     * onPreExecute shows a progress dialog on the UI thread, doInBackground downloads the page,
     * and onPostExecute picks one media URL from it and opens it. Being static, the task reaches
     * the activity and WebView only through its constructor arguments.
     */
    public static class StoryFetchTask extends AsyncTask<Void, Integer, Document> {
        public StoryFetchTask(Activity activity, WebView webView, String url) {
            this.activity = activity;
            this.webView = webView;
            this.url = url;
        }

        public Activity activity;
        public WebView webView;
        public String url;
        public ProgressDialog progressDialog;

        @Override
        public Document doInBackground(Void... voids) {
            Document doc = null;
            String userAgent = "Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/41.0.2228.0 Safari/537.36";
            try {
                // maxBodySize(0) lifts Jsoup's body size limit and the timeout is 600000 ms, ten
                // minutes. The Cookie header carries the CookieManager cookies for the site URL,
                // so the request uses the WebView's session. On IOException doc stays null.
                doc = Jsoup.connect(url).maxBodySize(0).header("Accept-Encoding", "gzip,deflate,sdch").userAgent(userAgent).timeout(600000).header("Cookie", CookieManager.getInstance().getCookie(AppHelper.siteUrl(activity))).get();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return doc;
        }

        @Override
        public void onPostExecute(Document doc) {
            super.onPostExecute(doc);
            // Nothing is shown for an activity that is already finishing or destroyed.
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            try {
                progressDialog.dismiss();
                String diffCat = "";
                Document pageDocument = doc;
                // The search root is the first element with data-sigil "m-stories-thread-media",
                // else the first with class "_2b-9", else the whole body.
                Elements videoPageDocument = pageDocument.getElementsByAttributeValue("data-sigil", "m-stories-thread-media");
                if (videoPageDocument.isEmpty()) {
                    videoPageDocument = pageDocument.getElementsByClass("_2b-9");
                }

                Element document = pageDocument.body();
                if (!videoPageDocument.isEmpty()) {
                    document = videoPageDocument.first();
                }

                // Videos are found by a data-store attribute containing "videoID", falling back to
                // class "videoDiv". The first one's data-store is parsed as JSON and its "src"
                // taken, e.g. {"videoID":"1","src":"a.mp4"} gives "a.mp4". Without videos, the src
                // of the last img is used.
                Elements videos = document.getElementsByAttributeValueContaining("data-store", "videoID");
                if (videos.isEmpty()) {
                    videos = document.getElementsByClass("videoDiv");
                }

                if (videos.size() > 0) {
                    try {
                        JSONObject json = new JSONObject(videos.first().attr("data-store"));
                        diffCat = json.getString("src");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (document.select("img").size() > 0) {
                    diffCat = document.select("img").last().attr("src");
                }
                // The choice goes by substring: ".jpg" opens the photo viewer, ".mp4" starts
                // VideoActivity in a new task with the URL as the "url" extra, and anything else,
                // including an empty string, opens nothing.
                if (diffCat.contains(".jpg")) {
                    AppHelper.openPhoto(activity, diffCat, null);
                } else if (diffCat.contains(".mp4")) {
                    Intent intent = new Intent(activity, VideoActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("url", diffCat);
                    activity.startActivity(intent);
                }
            } catch (Exception e) {
                // Any exception during extraction, such as from a null doc after a failed
                // download, is only printed.
                e.printStackTrace();
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The dialog uses the WebView's context, and cancelling it hands this task to
            // TaskCancelListener.
            progressDialog = new ProgressDialog(webView.getContext());
            progressDialog.setMessage("Loading...");
            progressDialog.setOnCancelListener(new TaskCancelListener(this));
            progressDialog.show();
        }
    }

    /**
     * Non-static, so it reads the fragment's current webView and refreshLayout fields at the
     * moment each message arrives.
     */
    public class WebConsoleClient extends WebChromeClient {

        @Override
        public boolean onConsoleMessage(ConsoleMessage cm) {
            if (webView == null) {
                return super.onConsoleMessage(cm);
            }
            String msg = cm.message();
            // Messages mentioning "pageDocument" or "step=" go straight to the default handling.
            if (msg.contains("pageDocument") || msg.contains("step=")) {
                return super.onConsoleMessage(cm);
            }
            if (msg.startsWith("storyClicked:")) {
                // Only paths starting with "/" are fetched, made absolute against the site's address.
                String storyPath = msg.split("storyClicked:")[1];
                if (storyPath.startsWith("/")) {
                    // For example "storyClicked:/s/1" gives storyPath "/s/1", fetched as the site
                    // URL followed by "/s/1"; msg is reused to hold that full URL.
                    msg = AppHelper.siteUrl(getActivity()) + storyPath;
                    new StoryFetchTask(getActivity(), webView, msg).execute();
                }
            } else if (msg.equals("fixStoriesPage_start")) {
                // After 1000 ms on the main thread the WebView is shown and the refresh spinner
                // stopped, and each is null-checked because onPause may have destroyed the WebView
                // in the meantime.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (webView != null) webView.setVisibility(View.VISIBLE);
                        if (refreshLayout != null) refreshLayout.setRefreshing(false);
                    }
                }, 1000);
            }

            return super.onConsoleMessage(cm);
        }
    }
}
