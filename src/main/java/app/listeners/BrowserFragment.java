package app.listeners;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.web.callbacks.TextCallback;
import app.web.callbacks.VideoCallback;
import app.config.AppHelper;
import app.config.AppPrefs;
import app.config.UrlUtils;
import app.web.NestedScrollWebView;

import com.ixvolix.chatunseen.R;
import com.ixvolix.chatunseen.main.MainActivity;

import java.io.File;

public class BrowserFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /*
    Browser Fragment for displaying web page inside a SwipeRefreshLayout component.
    It includes implementation of following components
       - WebView
       - SwipeRefreshLayout
       - WebViewClient
       - WebChromeClient
       - scroll + long press listener
     */

   public WebSettings webSettings;
   /**
    * Shared across all instances; set from the app name with spaces removed in onCreateView and
    * used as the photo folder name.
    */
   public static String appName;
   public SwipeRefreshLayout refreshLayout;
   public Context context;

   public TextCallback navHost;
   public VideoCallback videoHost;

   public int position;
   public String htmlLink;
   public View rootView;
   public NestedScrollWebView webView;

   /**
    * Above 10, reloadPage only scrolls to the top instead of loading the URL again; swipe refresh
    * resets it to 0.
    */
   public int retryCount = 0;
   public boolean loaded = false;

   public View customView;
   public FrameLayout fullscreenContainer;
   public WebChromeClient.CustomViewCallback customViewCallback;

   public ValueCallback<Uri[]> filePathCallback;
   public String pendingFileUri;

    // File chooser launcher
    public ActivityResultLauncher<Intent> fileChooserLauncher;

    public void reloadPage() {
        String htmlLinkNew;

        // With loadAllTabs off, nothing loads until firstLoad has set loaded.
        if (!AppHelper.loadAllTabs && !loaded) return;

        // Pick the feed variant of the home page
        if (htmlLink != null && htmlLink.startsWith("https://m.facebook.com/home.php")) {
            // Any home.php URL is replaced by one of two fixed feed variants, so any extra query
            // on the stored link is dropped.
            if (AppHelper.topFeedPreferred) {
                htmlLinkNew = "https://m.facebook.com/home.php?sk=h_nor";
            } else {
                htmlLinkNew = "https://m.facebook.com/home.php?sk=h_chr";
            }
            htmlLink = htmlLinkNew;
        }

        // Apply settings which might have been changed
        AppHelper.applyPrivacySettings(getActivity(), webSettings);
        // Settings are applied before the load so that the new page picks them up.
        UrlUtils.configureSettingsForUrl(getActivity(), webSettings, htmlLink);
        if (retryCount > 10) {
            AppHelper.animateScrollToTop(webView);
        } else {
            if (webView != null)
                webView.loadUrl(htmlLink);
        }
    }

    public void applySettings() {
        // Apply settings which might have been changed
        AppHelper.applyPrivacySettings(getActivity(), webSettings);
    }

    public void onThemeChanged(int currentTheme, int savedTheme) {
        AppHelper.configureRefresh(getActivity(), webView, refreshLayout,
                this, currentTheme, savedTheme);
    }
    /**
     * Runs at most once per instance because loaded is set before any checks. With loadAllTabs
     * active it only marks the page as loaded, since reloadPage would load anyway.
     */
    public void firstLoad() {
        if (loaded) return;
        loaded = true;
        if (webView == null || AppHelper.loadAllTabs) return;
        reloadPage();
    }

    /**
     * Returns true when the press was consumed here, or false to let the activity handle it. It
     * returns false with no WebView or no current URL.
     */
    public Boolean handleBackPress() {

        if (webView == null || webView.getUrl() == null) {
            return false;
        }

        // Going back in messages page
        if (position == 1) {
            // The messages tab never walks history; every back press reloads the messages list.
            if (AppHelper.messagingClient == 1) {
                webView.loadUrl("https://free.facebook.com/messages");
            } else {
                webView.loadUrl("https://m.facebook.com/messages");
            }
            return true;
        }

        // Position 6 does not go back from the settings page itself
        if (position == 6) {
            // Only the bare settings page, not one opened from bookmarks, passes the press on.
            if ((webView.getUrl().endsWith("settings") || webView.getUrl().endsWith("settings/")) &&
                    !webView.getUrl().contains("ref=bookmarks")) {
                return false;
            } else {
                webView.goBack();

                // The bookmarks page is reloaded a second after the back navigation.
                webView.postDelayed(new BookmarksReloadRunnable(this), 1000);
                return true;
            }
        }

        // Stop at the first history entry or when the previous page is the home page
        if (webView.copyBackForwardList() != null) {
            int currentIndex = webView.copyBackForwardList().getCurrentIndex();

            if (currentIndex <= 0) {
                return false;
            }

            // The previous entry exists because currentIndex is at least 1 here.
            String prevIndex = webView.copyBackForwardList().getItemAtIndex(currentIndex - 1).getUrl();
            // On tabs other than 0, going back to the home feed is left to the activity.
            if (prevIndex.endsWith("home.php") && position > 0) {
                return false;
            }
        }

        webView.goBack();

        // The spinner is shown for 500 ms while the previous page loads.
        refreshLayout.setRefreshing(true);

        // Close refresh layout after some time
        refreshLayout.postDelayed(new FragmentStopRefreshRunnable(this), 500);

        return true;
    }

    public void clearCache() {

        if (webView == null) return;

        webView.clearCache(true);
        webView.clearFormData();
    }

    public String getPageTitle() {
        // Throws if the WebView was destroyed in onPause.
        return webView.getTitle();
    }

    public String getPageUrl() {
        return webView.getUrl();
    }

    public void openPageMenu() {
        UrlUtils.startDownload((MainActivity)getActivity(),
                webView, ((MainActivity) getActivity()).pendingUrl, false);
    }

    @Override
    public void onPause() {
        super.onPause();

        // When finishing, the WebView is blanked and destroyed and then nulled, so every later use
        // must check for null.
        if (requireActivity().isFinishing()) {

            if (webView != null) {
                webView.loadUrl("about:blank");

                webView.clearHistory();
                webView.clearCache(true);
                webView.removeAllViews();
                webView.destroy();
                webView = null;

            }
        } else {

            // While the activity sets isWebViewPaused, the WebView is paused and swipe refresh is
            // disabled. Otherwise the WebView is kept running.
            if (webView != null) {

                // Pause the WebView while the activity asks for it
                if (((MainActivity) getActivity()).isWebViewPaused) {
                    webView.onPause();
                    refreshLayout.setEnabled(false);
                    return;
                }
                webView.onResume();
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {

            webView.setVisibility(View.VISIBLE);
            refreshLayout.setBackgroundResource(0);
            webView.onResume();
            // Swipe refresh is only enabled while notifyEnabled is set.
            refreshLayout.setEnabled(AppHelper.notifyEnabled);
            // Only the pager's current tab is resumed: the tab shown at start loads here, as no
            // tab selection reaches onTabSelected for it.
            firstLoad();
        }
    }

    // Called by the refresh layout on swipe
    @Override
    public void onRefresh() {

        if (webView == null) return;

        ((BaseWebActivity) requireActivity()).notificationsCheck.setChecked(false);
        AppHelper.editModeEnabled = false;

        if (webView != null) {
            webView.getSettings().setJavaScriptEnabled(true);
            webView.loadUrl("javascript:document.body.contentEditable='false'; document.designMode='off';;void 0;");
        }

        // Apply settings which might have been changed
        AppHelper.applyPrivacySettings(getActivity(), webSettings);

        String pageUrl = webView.getUrl();

        // With no URL yet, the stored link is loaded fresh instead of reloaded.
        if (pageUrl == null) {
            retryCount = 0;
            reloadPage();
        } else {

            // Bookmarks pages are loaded again instead of reloaded
            if (position == 4 && (webView.getUrl().endsWith("bookmarks?_rdr") ||
                        webView.getUrl().endsWith("bookmarks") ||
                            webView.getUrl().endsWith("?soft=bookmarks"))) {
                reloadPage();
                return;
            }

            retryCount = 0;

            webView.reload();
        }
    }

    public class ChromeClient extends WebChromeClient {

        // Handle JavaScript console messages
        @Override
        public boolean onConsoleMessage(ConsoleMessage cmsg) {

            String message = cmsg.message();

          if (message != null && !message.isEmpty()) {
              // Messages tagged pageDocument are not forwarded. The stripped text is never used.
              if (message.contains("pageDocument")) {
                  message = message.replace("pageDocument:", "");
                  return super.onConsoleMessage(cmsg);
              }

              UrlUtils.forwardConsoleMessage(getActivity(), webView, message);

            }

            return super.onConsoleMessage(cmsg);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin,
                                                       GeolocationPermissions.Callback callback) {

            AppHelper.requestLocationPermission(getActivity());

            // The grant is only given if permission is already held; otherwise the callback is
            // never invoked. The origin is not remembered.
            if (AppHelper.hasLocationPermission(getActivity())) {
                callback.invoke(origin, true, false);
            }
        }

        // Handle fullscreen video mode
        @Override
        public Bitmap getDefaultVideoPoster() {
            // Return a default bitmap if placeholder is not defined
            try {
                // A resource bitmap is used as the poster when the platform gives none.
                if (super.getDefaultVideoPoster() == null) {
                    return BitmapFactory.decodeResource(getResources(),
                            2131230810);
                } else {
                    return super.getDefaultVideoPoster();
                }
            } catch (Exception e) {
                e.printStackTrace();
                return super.getDefaultVideoPoster();
            }
        }

        // The following functions handle the toggling
        // and activation of fullscreen media.
        @Override
        public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
            onShowCustomView(view, callback);
        }


        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {

            /*
            Only one custom view at a time, and only
            when there is a container for it
             */
            if (customView != null || fullscreenContainer == null) {
                // The callback must always be told the view is hidden, even when it is refused, so
                // the player can leave fullscreen.
                callback.onCustomViewHidden();
                return;
            }

            customView = view;

           requireActivity().findViewById(R.id.nav_tabs).setVisibility(View.GONE);

            /*
            Make the fullscreen container the parent
            for the video view (our custom view)
             */
            fullscreenContainer.setVisibility(View.VISIBLE);
            fullscreenContainer.addView(customView);
            customViewCallback = callback;

            /*
            Notify the activity that a video is shown.
            */
            videoHost.showVideo();
        }

        // Leave fullscreen video mode
        @Override
        public void onHideCustomView() {
            super.onHideCustomView();

            if (customView == null)
                return;

            /*
            Hide the custom view.
             */
            customView.setVisibility(View.GONE);

            /*
            Remove the custom view from its container.
             */
            if (fullscreenContainer != null) {
                fullscreenContainer.setVisibility(View.GONE);
                fullscreenContainer.removeView(customView);
            }
            // customViewCallback was set together with customView, so it is not null here.
            customViewCallback.onCustomViewHidden();

            /*
            Show the view hidden for fullscreen mode again.
             */
            getActivity().findViewById(R.id.nav_tabs).setVisibility(View.VISIBLE);

            customView = null;

            /*
            Notify the activity that the video is hidden.
             */
            videoHost.onVideoReady();

        }

        /**
         * Needs rootView to be inflated already; the argument is ignored.
         */
        public ChromeClient(Object o) {
            context = rootView.getContext();
        }

        @Override
        public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {

            AppHelper.requestStoragePermission(BrowserFragment.this.getActivity());

            // Returning false without storing the callback means nothing is picked this time.
            if (!AppHelper.hasStoragePermission(BrowserFragment.this.getActivity())) {
                return false;
            }

            // Cancel any previous callback
            if (BrowserFragment.this.filePathCallback != null) {
                // WebView accepts only one pending chooser, so a stale callback is given null
                // before it is replaced.
                BrowserFragment.this.filePathCallback.onReceiveValue(null);
            }

            BrowserFragment.this.filePathCallback = filePathCallback;

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                File photoFile = null;
                File photoDir = new File(context.getExternalFilesDir
                        (Environment.DIRECTORY_PICTURES), appName);

                // Try to create storage
                if (!photoDir.exists())
                    photoDir.mkdirs();

                String timeStamp = String.valueOf(System.currentTimeMillis());
                photoFile = new File(photoDir + File.separator + "IMG_" + timeStamp + ".jpg");

                // PhotoPath carries the path of the previous capture, because pendingFileUri is
                // updated on the next line.
                intent.putExtra("PhotoPath", pendingFileUri);
                pendingFileUri = "file:" + photoFile.getAbsolutePath();
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", photoFile));
            }

            Intent pickerIntent = new Intent(Intent.ACTION_PICK);
            pickerIntent.setType("image/*");
            pickerIntent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
            // If no camera app resolves, the capture intent is still offered but carries no output
            // file.
            Intent[] intentArray = new Intent[]{intent};
            Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);

            chooserIntent.putExtra(Intent.EXTRA_INTENT, pickerIntent);
            chooserIntent.putExtra(Intent.EXTRA_TITLE, getString(R.string.select_media));
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

            // Turns off the password requirement while the external picker is in front.
            AppPrefs.setOverrideRequirePassword(getActivity(), Boolean.FALSE);

            fileChooserLauncher.launch(chooserIntent, null);
            return true;
        }



    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        /*
        Set required web view settings and assign client for web view
         */
        rootView = inflater.inflate(R.layout.webpage_layout, container, false);

        // Restore link and position
        if (savedInstanceState != null) {
            htmlLink = savedInstanceState.getString("htmlLink");
            position = savedInstanceState.getInt("position");
        }

        fullscreenContainer = getActivity().findViewById(R.id.fullscreen_custom_content);

        /*
        Setup connector for behavioral interactions with the
        hosting activity. This is useful for sharing methods
        and managing the hosting activity fragments via
        callbacks.
         */

        navHost = ((TextCallback) getActivity());
        videoHost = (VideoCallback) getActivity();

        // Spaces are removed so the name can serve as the photo folder, for example "My App"
        // becomes "MyApp".
        appName = getString(R.string.app_name).replace(" ", "");

        // Setup swipe refresh layout
        refreshLayout = rootView.findViewById(R.id.swipe_container);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeColors(app.util.AppHelper.getStatusBarColor(getActivity()));

        // Setup webview instance for webpage
        webView = new NestedScrollWebView(getActivity());
        webView.setBackgroundColor(app.util.AppHelper.getBackgroundColor(getActivity()));
        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);
        refreshLayout.addView(webView);

        // Setup webview parameters and clients
        webSettings = webView.getSettings();
        AppHelper.configureWebSettings(requireActivity(), webSettings);
        webView.setWebViewClient(new FeedWebClient((MainActivity) getActivity(),
                refreshLayout, htmlLink));
        // The ChromeClient constructor reads rootView, so rootView must be inflated before this
        // point.
        webView.setWebChromeClient(new ChromeClient(null));

        // Configure scroller for refresh layout
        webView.setOnScrollChangedCallback(new ProgressChangeListener(this));
        AppHelper.setDownloadHandler(getActivity(), webView);

        // Register for context menu for peek preview
        if (AppPrefs.isPeekEnabled(getActivity())) {
            webView.setOnLongClickListener(new FragmentLongClickListener(this));
        }

        // The saved WebView state is restored after this initial load.
        reloadPage();

        webView.callOnClick();

        // Recover WebView state to webView
        if (savedInstanceState != null)
            webView.restoreState(savedInstanceState);

        // File chooser
        fileChooserLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback() {
                    @Override
                    public void onActivityResult(Object o) {
                        ActivityResult result = (ActivityResult) o;
                        if (BrowserFragment.this.filePathCallback == null) return;

                        Uri[] results = null;
                        if (result.getResultCode() == Activity.RESULT_OK) {
                            // With no returned data, the camera result is taken from
                            // pendingFileUri. A cancel returns null to the page.
                            if (result.getData() == null || result.getData().getData() == null) {
                                if (pendingFileUri != null) {
                                    results = new Uri[]{Uri.parse(pendingFileUri)};
                                }
                            } else {
                                if (result.getData().getDataString() != null) {
                                    results = new Uri[]{ Uri.parse(result.getData().getDataString()) };
                                }
                            }
                        }

                        BrowserFragment.this.filePathCallback.onReceiveValue(results);
                        // The callback is cleared so the next chooser does not cancel a callback
                        // that was already used.
                        BrowserFragment.this.filePathCallback = null;
                    }
                });

        return rootView;

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Throws if the WebView was nulled in onPause.
        webView.saveState(outState);
        outState.putString("htmlLink", htmlLink);
        outState.putInt("position", position);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
