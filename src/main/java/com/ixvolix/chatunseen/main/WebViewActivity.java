/*
 * Shows one page in a NestedScrollWebView on top of BaseWebActivity, loading the intent's "url"
 * extra and shaping the screen around that URL. onCreate applies theme and colours, binds the card
 * and menu rows and calls setupWebView. It then puts the web view either inside the
 * SwipeRefreshLayout with swipe-back on (URLs containing m.facebook, 0.facebook or free.facebook)
 * or straight into a plain container with both gestures off. The SettingsCallback methods act on
 * the current page: copy, share, download, bookmark, reload with privacy settings reapplied,
 * JavaScript edit mode, and chat heads behind an overlay permission check. onCreateOptionsMenu
 * adjusts the menu from the same URL, and onPause destroys the web view when the screen finishes.
 */
package com.ixvolix.chatunseen.main;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebBackForwardList;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.config.AppHelper;
import app.listeners.BaseWebActivity;
import app.listeners.BrowserWebViewClient;
import app.listeners.DismissDialogListener4;
import app.listeners.FontSizeDecreaseListener;
import app.listeners.FontSizeIncrementListener;
import app.listeners.WebViewDialogClickListener;
import app.listeners.WebViewInitRunnable;
import app.listeners.WebViewLongClickListener;
import app.listeners.WebViewReloadRunnable;
import app.listeners.WebViewReloadRunnable2;
import app.listeners.WebViewShowRunnable;
import app.listeners.WebViewStopRefreshRunnable;
import app.config.AppPrefs;
import app.config.Bookmark;
import app.config.UrlUtils;
import app.web.NestedScrollWebView;
import app.web.callbacks.SettingsCallback;


import com.ixvolix.chatunseen.R;
import com.jude.swipbackhelper.SwipeBackHelper;

import java.util.ArrayList;
import java.util.Objects;

public class WebViewActivity extends BaseWebActivity implements SettingsCallback, SwipeRefreshLayout.OnRefreshListener {
    public String pageUrl = null;
    public NestedScrollWebView webView;
    public WebSettings webSettings;
    public SwipeRefreshLayout swipeRefresh;
    public BrowserWebViewClient webClient;

    /**
     * onResume passes this to swipeRefresh.setEnabled, so the URL branch in onCreate must set it
     * before the first resume.
     */
    public boolean swipeEnabled = true;

    /**
     * This counts consecutive back steps that skipped a /home.php entry. It is capped at 4 and
     * reset to 0 by any ordinary back step.
     */
    public int backPressCount = 0;

    public RelativeLayout bottomBar;

    public static final int DEFAULT_INDEX = 0;

    public boolean messengerLoaded = false;

    /**
     * The toolbar action, the bottom bar's back button and the card's Share, Full screen and Edit
     * mode rows.
     */
    public final View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.toolbarAction:
                    openInBrowser();
                    break;
                case R.id.goBack:
                    onBackPressed();
                    break;
                case R.id.share_menu_item:
                    hideHeader();
                    sharePageUrl();
                    break;
                case R.id.fullscreen:
                    // Full screen hides the toolbar and the status bar; a second tap shows them.
                    hideHeader();
                    if (getSupportActionBar().isShowing()) {
                        getSupportActionBar().hide();
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
                    } else {
                        getSupportActionBar().show();
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    }
                    break;
                case R.id.edit_mode:
                    // The same toggle as the card's edit mode row.
                    clickListener.onClick(findViewById(R.id.shareFriendsLabel));
                    break;
            }
        }
    };

    /**
     * The chat-head service is unbound before super.onDestroy, and the flag is reset so no second
     * unbind is tried. SwipeBackHelper.onDestroy uses the same URL test as onPostCreate.
     */
    @Override
    public void onDestroy() {
        if(isServiceBound) {
            unbindService(chatHeadConnection);
            isServiceBound = false;
        }

        super.onDestroy();

        if(pageUrl != null) {
            if(pageUrl.contains("m.facebook") || pageUrl.contains("0.facebook") || pageUrl.contains("free.facebook")) {
                SwipeBackHelper.onDestroy(this);
            }
        }
    }

    @Override
    public void addBookmark() {
        // The stored list is loaded, the current title and URL are appended and the whole list is
        // saved back. Nothing checks for an existing entry, so repeated calls store duplicates.
        final ArrayList<Bookmark> bookmarks = AppPrefs.loadBookmarks(this);

        final Bookmark b = new Bookmark();
        b.title = webView.getTitle();
        b.url = webView.getUrl();

        bookmarks.add(b);

        AppPrefs.saveBookmarks(this, bookmarks);
    }

    @Override
    public void copyPageUrl() {
        // The live web view URL is preferred. The intent URL is the fallback when the view was
        // destroyed by onPause or has no URL yet; with neither, nothing is copied and no toast
        // appears.
        if (webView != null && webView.getUrl() != null) {
            final ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            final ClipData clip = ClipData.newPlainText("Page URL", webView.getUrl());
            Objects.requireNonNull(clipboard).setPrimaryClip(clip);
            Toast.makeText(WebViewActivity.this, getResources().getString(2131821107), Toast.LENGTH_SHORT).show();
        } else if (pageUrl != null) {
            final ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            final ClipData clip = ClipData.newPlainText("Page URL", pageUrl);
            Objects.requireNonNull(clipboard).setPrimaryClip(clip);
            Toast.makeText(WebViewActivity.this, getResources().getString(2131821107), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void openPageOptions() {
        UrlUtils.showPageOptions(webView, this);
    }

    @Override
    public void goForward() {
        webView.goForward();
    }

    @Override
    public void downloadPage() {
        if (webView != null && webView.getUrl() != null) {
            // querySelector picks the first anchor whose href contains scontent. If none exists,
            // the script fails inside the page and nothing downloads. Other URLs go to
            // downloadImage unchanged.
            if (webView.getUrl().contains("/photos/")) {
                // let the page open the full-size image link
                webView.loadUrl("javascript:document.querySelector(\"a[href*='scontent']\").click();");
            } else {
                AppHelper.downloadImage(this, webView.getUrl());
            }
        }
    }

    @Override
    public void refreshPage() {
        reloadPage();
    }

    @Override
    public void openInBrowser() {
        try {
            if (webView != null && webView.getUrl() != null) {
                Intent in1 = new Intent(Intent.ACTION_VIEW, Uri.parse(webView.getUrl()));
                startActivity(in1);
            }
        } catch (ActivityNotFoundException ex) {
            Log.e("photoActivity", "" + ex.getMessage());
            ex.printStackTrace();
        }

    }

    @Override
    public void reloadPage() {
        if (webView != null) {
            // Privacy settings are applied to the same WebSettings again before every reload,
            // pull-to-refresh included, since onRefresh and refreshPage both come here.
            AppHelper.applyPrivacySettings(this, webSettings);

            webView.reload();
        }
    }

    @Override
    public void sharePageUrl() {
        if (webView != null && webView.getUrl() != null) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, webView.getUrl());
            Intent shareIntent = Intent.createChooser(sendIntent, getResources().getString(2131820649));
            startActivity(shareIntent);
        }
    }

    @Override
    public void onTitleReceived(String title) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    @Override
    public void bindChatHead() {
        if (webView != null) {
            // Below API level M (23) overlays need no runtime grant, so the thread opens at once.
            // From M on, a missing grant opens the overlay settings screen under request code
            // 1234, which onActivityResult checks.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(this)) {

                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + getPackageName()));
                    startActivityForResult(intent, 1234);
                    Toast.makeText(WebViewActivity.this, "Please grant permission to enable chatheads", Toast.LENGTH_LONG).show();

                } else {
                    AppHelper.openThreadFromUrl(chatHeadService, webView.getUrl());
                }
            } else {
                AppHelper.openThreadFromUrl(chatHeadService, webView.getUrl());
            }
        }
    }

    @Override
    public void setupWebView() {
        // super.setupWebView runs first. The refresh layout starts disabled, and onResume later
        // enables it from swipeEnabled.
        super.setupWebView();

        swipeRefresh = findViewById(R.id.swipeRefreshLayout);
        swipeRefresh.setColorSchemeColors(app.util.AppHelper.getStatusBarColor(this));
        swipeRefresh.setEnabled(false);
        swipeRefresh.setOnRefreshListener(this);

        // The web view is created here but not attached; onCreate adds it to swipeRefresh or to
        // webViewContainer depending on the URL.
        webView = new NestedScrollWebView(this);

        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);

        webSettings = webView.getSettings();

        // Base settings come before privacy settings, so privacy values win where they overlap.
        // The client receives swipeRefresh and this activity as its callback.
        AppHelper.configureWebSettings(this, webSettings);
        AppHelper.applyPrivacySettings(this, webSettings);
        webClient = new BrowserWebViewClient(this, swipeRefresh, this);

        webView.setWebViewClient(webClient);

        webView.setWebChromeClient(new BrowserChromeClient(webView));

        webView.setOnLongClickListener(new WebViewLongClickListener(this));

        AppHelper.setDownloadHandler(this, webView);
    }

    @Override
    public void shareToFacebook() {
        // Uri.encode percent-encodes the whole URL for the u parameter; for example "?" becomes
        // %3F and "/" becomes %2F.
        openFacebookUrl("https://www.facebook.com/sharer.php?u=" + Uri.encode(webView.getUrl()));
    }

    @Override
    public void updateNavigationButtons() {
        // Forward is dimmed to 0.25 alpha when there is no forward history and shown at full alpha
        // otherwise, before the base class updates the rest.
        if (webView.canGoForward()) {
            findViewById(R.id.goForward).setAlpha(1.0F);
        } else {
            findViewById(R.id.goForward).setAlpha(0.25F);
        }

        super.updateNavigationButtons();
    }

    @Override
    public void onThemeChanged(int currentTheme, int savedTheme) {
        app.util.AppHelper.applyThemeColors(this);
        AppHelper.configureRefresh(this, webView, swipeRefresh, this, currentTheme, savedTheme);
    }

    /**
     * Appends a style element that sets every span to limit/10 em; the default 12 gives 1.2em and
     * 10 gives 1.0em. Each call adds another element, and since the rules have equal specificity,
     * the latest one wins. A null view is ignored.
     */
    public final void setFontSize(WebView view, final int limit) {
        if (view == null) return;
        view.loadUrl("javascript:" +
                "function addStyleString(str) { " +
                "var node = document.createElement('style'); " +
                "node.innerHTML = str; " +
                "document.body.appendChild(node); " +
                "} addStyleString('span { font-size: " + (limit / 10.0) + "em; }');");
    }

    /**
     * The override flag is cleared before finishing. The transition call has to follow finish to
     * replace the default exit animation.
     */
    public final void closeActivity() {
        AppPrefs.setOverrideRequirePassword(this, false);
        finish();
        overridePendingTransition(2130772053, 2130772046);
    }

    @Override
    public void finish() {
        try {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    ViewGroup rootView = (ViewGroup) getWindow().getDecorView();
                    if (rootView != null) {
                        rootView.removeAllViews();
                    }
                }
            });
        } catch (final Exception e) {
            e.printStackTrace();
        }

        super.finish();
    }

    @Override
    public void onRefresh() {
        reloadPage();
    }

    @Override
    public void onToggled(boolean isPhotoPage) {
        if (isPhotoPage) {
            // On photo pages a WebViewShowRunnable is posted to the bottom bar one second later;
            // on other pages the bar is hidden at once.
            bottomBar.postDelayed(new WebViewShowRunnable(this), 1000);
        } else {
            bottomBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void setEditMode(boolean isEnabled) {
        try {
            notificationsCheck.setChecked(isEnabled);
            AppHelper.editModeEnabled = isEnabled;

            if(webView != null) {
                if (isEnabled) {
                    webView.loadUrl("javascript:document.body.contentEditable='true'; document.designMode='on';;void 0;");
                } else {
                    webView.loadUrl("javascript:document.body.contentEditable='false'; document.designMode='off';;void 0;");
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 1234 is the request code bindChatHead uses. A grant seen here leads to
        // requestChatHeadPermission, and a refusal does nothing.
        if(requestCode == 1234) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //Check if the permission is granted or not
                if(Settings.canDrawOverlays(this))
                  AppHelper.requestChatHeadPermission(this);
            }
        }
    }

    @Override
    public void onBackPressed() {

        // Back first closes the header card, then walks web history, and closes the screen only
        // when there is no history left.
        if (headerCard.getVisibility() == View.VISIBLE) {

            hideHeader();
        } else if(webView != null && webView.canGoBack()) {
            if (webView.canGoBack()) {
                WebBackForwardList list = webView.copyBackForwardList();
                // The entry just behind the current one is read. If it ends in /home.php, back is
                // pressed again by recursion, at most four times in a row; once backPressCount
                // reaches 4, the ordinary step below runs and resets it to 0.
                String url = list.getItemAtIndex(list.getCurrentIndex() - 1).getUrl();
                if (url != null && url.endsWith("/home.php")) {
                    if(backPressCount < 4) {
                        backPressCount++;
                        webView.goBack();
                        onBackPressed();
                        return;
                    }
                }
                backPressCount = 0;

                webView.goBack();
                // The refresh spinner is shown while going back, and WebViewStopRefreshRunnable is
                // posted on swipeRefresh one second later.
                swipeRefresh.setRefreshing(true);
                swipeRefresh.postDelayed(new WebViewStopRefreshRunnable(this), 1000);
            } else {
                closeActivity();
            }
        } else {
            backPressCount = 0;
            closeActivity();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Hardware acceleration is requested before super.onCreate, while the window can still be
        // configured.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        super.onCreate(savedInstanceState);

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        app.util.AppHelper.applyLocale(this);

        // Theme indexes 0 to 10 each select a style, and 0 and 6 select the same one. Any other
        // value keeps the current theme. setTheme has to come before setContentView for the layout
        // to use it.
        int theme = app.util.AppHelper.getAppTheme(this);
        switch (theme) {
            case 0:
                setTheme(2131886100);
                break;
            case 1:
                setTheme(2131886102);
                break;
            case 2:
                setTheme(2131886101);
                break;
            case 3:
                setTheme(2131886111);
                break;
            case 4:
                setTheme(2131886110);
                break;
            case 5:
                setTheme(2131886104);
                break;
            case 6:
                setTheme(2131886100);
                break;
            case 7:
                setTheme(2131886108);
                break;
            case 8:
                setTheme(2131886109);
                break;
            case 9:
                setTheme(2131886106);
                break;
            case 10:
                setTheme(2131886107);
                break;
            default:
                break;
        }

        setContentView(2131492914);
        int surfaceColor = app.util.AppHelper.getSurfaceColor(this);
        int backgroundColor = app.util.AppHelper.getStatusBarColor(this);
        findViewById(R.id.container).setBackgroundColor(surfaceColor);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        // Themes 1 and 2 get their own toolbar popup theme; the same two indexes are treated as
        // dark for the card and menu text below.
        if((theme > 0 && theme < 3)) {
            toolbar.setPopupTheme(2131886118);
        } else {
            toolbar.setPopupTheme(2131886098);
        }

        final Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(backgroundColor);

        final LinearLayout linearLayout = findViewById(R.id.menuLayout);
        final TextView openNavigationDrawer = findViewById(R.id.nav_header_title);
        final TextView openNavigationDrawer2 = findViewById(R.id.textShareMenu);
        final TextView nav2 = findViewById(R.id.shareFriendsLabel);
        final CardView card = findViewById(R.id.face);
        final int backgroundColorHeader = app.util.AppHelper.getBackgroundColor(this);
        card.setCardBackgroundColor(backgroundColorHeader);
        if (theme == 1 || theme == 2) { // dark
            card.setCardBackgroundColor(ContextCompat.getColor(this, 2131099718));
            openNavigationDrawer.setTextColor(ContextCompat.getColor(this, 2131099729));
            openNavigationDrawer2.setTextColor(ContextCompat.getColor(this, 2131099729));
            nav2.setTextColor(ContextCompat.getColor(this, 2131099729));
        } else {
            card.setCardBackgroundColor(Color.parseColor("#f9f9f9"));
            openNavigationDrawer.setTextColor(ContextCompat.getColor(this, 2131099716));
            openNavigationDrawer2.setTextColor(ContextCompat.getColor(this, 2131099716));
            nav2.setTextColor(ContextCompat.getColor(this, 2131099716));
        }
        // Only TextView children of the menu layout are recoloured; other children are skipped.
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            if (!(linearLayout.getChildAt(i) instanceof TextView)) {
                continue;
            }
            TextView view = (TextView) linearLayout.getChildAt(i);
            if (theme == 1 || theme == 2) { // dark
                view.setTextColor(ContextCompat.getColor(this, 2131099729));
            } else {
                view.setTextColor(ContextCompat.getColor(this, 2131099716));
            }
        }
        super.bindViews();

        // Bookmarks and logout are hidden on this screen. The toolbar action and goBack are shown
        // and routed through menuClickListener.
        findViewById(R.id.bookmarks).setVisibility(View.GONE);
        findViewById(R.id.logout).setVisibility(View.GONE);

        findViewById(R.id.toolbarAction).setVisibility(View.VISIBLE);
        findViewById(R.id.toolbarAction).setOnClickListener(menuClickListener);

        findViewById(R.id.goBack).setVisibility(View.VISIBLE);
        findViewById(R.id.goBack).setOnClickListener(menuClickListener);

        bottomBar = findViewById(R.id.web_bottom_bar);

        findViewById(R.id.share_menu_item).setOnClickListener(menuClickListener);
        findViewById(R.id.fullscreen).setOnClickListener(menuClickListener);
        findViewById(R.id.edit_mode).setOnClickListener(menuClickListener);

        // SwipeBackHelper.onCreate runs for every URL; swipe-back is then switched on or off per
        // URL further down.
        SwipeBackHelper.onCreate(this);

        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        // setupWebView must run before the URL branch, which adds webView to a parent and reads
        // its settings.
        setupWebView();

        Intent intent = getIntent();

        String title = intent.getStringExtra("title");

        if (title != null) {
            setActionBarTitle(intent.getStringExtra("title"));
        }

        pageUrl = intent.getStringExtra("url");

        if(pageUrl != null) {
            if(!pageUrl.contains("http")) {
                pageUrl = "https://m.facebook.com" + pageUrl;
            }
            if(pageUrl.contains("/messages")) {
                final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
                int messageInt = sharedPreferences.getInt("messagesTipsInt", 0);
                if(messageInt < 3 && !pageUrl.contains("www.")) {
                    new Handler(Looper.getMainLooper()).postDelayed(new WebViewInitRunnable(this), 1000);
                }
            }
            swipeEnabled = AppHelper.notifyEnabled;
            // URLs outside the three mobile host fragments lose pull-to-refresh and swipe-back.
            // Their web view goes straight into webViewContainer, and the refresh layout is
            // hidden.
            if(!pageUrl.contains("m.facebook") && !pageUrl.contains("0.facebook")
                    && !pageUrl.contains("free.facebook")) {
                swipeEnabled = false;
                SwipeBackHelper.getCurrentPage(this).setSwipeBackEnable(false);
                swipeRefresh.setVisibility(View.GONE);
                FrameLayout lf = findViewById(R.id.webViewContainer);
                lf.addView(webView);

                if(pageUrl.contains("messenger.com") || pageUrl.contains("www.facebook.com/messages")) {
                    messengerLoaded = true;
                    try {
                        // WebViewReloadRunnable is posted five seconds after the load starts on
                        // these chat pages.
                        new Handler(Looper.getMainLooper()).postDelayed(new WebViewReloadRunnable(this), 5000);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            } else {
                SwipeBackHelper.getCurrentPage(this).setSwipeBackEnable(true);
                webView.setBackgroundColor(Color.WHITE);
                swipeEnabled = true;
                swipeRefresh.addView(webView);
            }
            if(pageUrl.contains("?ref=bookmarks")) {
                pageUrl = pageUrl.substring(0, pageUrl.indexOf("?ref=bookmarks"));
            } else if(pageUrl.contains("&ref=bookmarks")) {
                pageUrl = pageUrl.substring(0, pageUrl.indexOf("&ref=bookmarks"));
            } else if(pageUrl.contains("?ref_type=bookmark")) {
                pageUrl = pageUrl.substring(0, pageUrl.indexOf("?ref_type=bookmark"));
            }

            // Per-URL settings are applied just before the load, so they already hold for the
            // first page.
            UrlUtils.configureSettingsForUrl(this, webView.getSettings(), pageUrl);
            webView.loadUrl(pageUrl);
        } else {
            // With no URL the screen closes, though loadAds still runs below.
            finish();
        }

        loadAds();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        Intent intent = getIntent();

        String title = intent.getStringExtra("title");

        // With a title extra the standard items are hidden; without one, they are shown.
        if (title != null) {
            hideMenuItems();
        } else {
            updateMenuVisibility(true);
        }

        String url = intent.getStringExtra("url");
        if(url != null) {
            if (url.contains("/messages") || url.contains("messenger.com")) {
                setProfileItemVisible(true);
                // The chat-heads item that hideMenuItems hid.
                profileMenuItem.setVisible(true);

                View notifLabel = findViewById(R.id.textNotifs);
                if(notifLabel != null) {
                    notifLabel.setVisibility(View.GONE);
                }
            }
            if (url.contains("www.facebook.com") || url.contains("messenger.com")) {
                View fontLayout = findViewById(R.id.fontSizeSection);
                if(fontLayout != null) {
                    fontLayout.setVisibility(View.VISIBLE);
                    TextView textView = findViewById(R.id.fontSize);

                    final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
                    // The stored size defaults to 12, which setFontSize injects as 1.2em. The same
                    // value goes into AppHelper.pageZoom and the label, and the label is handed to
                    // both step listeners.
                    int i = sharedPreferences.getInt("messengerFontSizeInt", 12);

                    AppHelper.pageZoom = i;
                    textView.setText(String.valueOf(AppHelper.pageZoom));
                    setFontSize(webView, i);
                    View increment = findViewById(R.id.increaseSize);
                    increment.setOnClickListener(new FontSizeIncrementListener(this, textView));

                    View decrement = findViewById(R.id.decreaseSize);
                    decrement.setOnClickListener(new FontSizeDecreaseListener(this, textView));
                }
                // On messenger.com the messages box is forced on and locked, and the edit-mode row
                // is shown.
                if (url.contains("messenger.com")) {
                    messagesCheck.setChecked(true);
                    messagesCheck.setEnabled(false);


                    View editView = findViewById(R.id.edit_mode);
                    if(editView != null) {
                        editView.setVisibility(View.VISIBLE);
                    }
                }
            } else if (url.contains("instagram.com") || url.contains("google.com")) {
                // instagram.com and google.com pages get the messages box unchecked and locked,
                // and the share row disabled.
                messagesCheck.setChecked(false);
                messagesCheck.setEnabled(false);
                View shareView = findViewById(R.id.textShareMenu);
                if(shareView != null) {
                    shareView.setEnabled(false);
                }
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow takes the same exit as a final back press.
        if (item.getItemId() == android.R.id.home) {
            closeActivity();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        isFirstResume = false;

        super.onPause();

        // When finishing, the page is blanked, history and cache are cleared and the view is
        // destroyed. webView is then set to null, so the null checks elsewhere skip it.
        if (isFinishing()) {
            if (webView != null) {
                webView.loadUrl("about:blank");
                webView.clearHistory();
                webView.clearCache(true);
                webView.removeAllViews();
                webView.destroy();
                webView = null;
            }
            AppPrefs.setOverrideRequirePassword(this, false);
        } else if (webView != null) {
            // Otherwise isWebViewPaused decides whether the web view pauses, with pull-to-refresh
            // disabled, or keeps running.
            if (isWebViewPaused) {
                webView.onPause();
                swipeRefresh.setEnabled(false);
            } else {
                webView.onResume();
            }
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        if(pageUrl != null) {
            // This is the same URL test as onDestroy; the white background is also set in onCreate
            // for these URLs.
            if(pageUrl.contains("m.facebook") || pageUrl.contains("0.facebook") || pageUrl.contains("free.facebook")) {
                SwipeBackHelper.onPostCreate(this);
                webView.setBackgroundColor(Color.WHITE);
            }
        }
    }

    @Override
    public void onResume() {
        // isFirstResume is set before super.onResume runs and is cleared again at the start of
        // onPause.
        isFirstResume = true;
        super.onResume();

        // The pending ad load is posted half a second after resume, except on Messenger pages.
        if (AppHelper.adPending && !messengerLoaded) {
            try {
                new Handler(Looper.getMainLooper()).postDelayed(new WebViewReloadRunnable2(this), 500);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (webView != null) {
            webView.setVisibility(View.VISIBLE);
            swipeRefresh.setBackgroundResource(0);
            webView.onResume();
            // Pull-to-refresh follows swipeEnabled here, undoing any disable done by onPause, and
            // stays off for URLs outside the mobile hosts.
            swipeRefresh.setEnabled(swipeEnabled);
            if (webView.getUrl() == null) {
            }
        }
    }

    @Override
    public void onProfileAction() {
        // The positive button passes the choice to WebViewDialogClickListener, and the negative
        // one dismisses through DismissDialogListener4.INSTANCE.
        final AlertDialog.Builder building = new AlertDialog.Builder(this);
        building.setTitle(getResources().getString(2131821021));
        building.setMessage(getResources().getString(2131821022));
        building.setPositiveButton(getResources().getString(R.string.messenger_reset), new WebViewDialogClickListener(this));
        building.setNegativeButton(getResources().getString(2131820664), DismissDialogListener4.INSTANCE);
        AlertDialog dialog = building.create();
        dialog.show();
    }
}
