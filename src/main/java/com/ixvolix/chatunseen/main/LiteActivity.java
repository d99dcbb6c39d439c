/*
 * Runs a single-WebView client for a mobile social site, with six tabs, badge counters, a bookmark
 * drawer and share handling. onCreate picks the theme and layout from preferences, adds the tabs,
 * binds views and builds the WebView inside the pull-to-refresh layout, then tints the tab icons.
 * Tab callbacks and the back button choose a URL and send it through loadUrl, which rewrites feed
 * addresses and reapplies the web settings before loading. onResume may register a one-shot
 * broadcast receiver and start BadgeUpdater, whose "onBadgeUpdate" broadcast fills the badge views
 * through setBadgeText. onPause undoes that registration and stops the service, then either
 * destroys the WebView when finishing or pauses it.
 */
package com.ixvolix.chatunseen.main;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Patterns;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.preference.PreferenceManager;

import app.listeners.BaseWebActivity;
import app.listeners.FeedWebClient;
import app.listeners.ItemListAdapter;
import app.listeners.LiteActivityListener;
import app.listeners.LiteClickListener;
import app.listeners.LiteLongClickListener;
import app.listeners.LiteRefreshTask;
import app.listeners.LiteResetTask;
import app.listeners.LiteStartTask;
import app.listeners.AppVersionSaveRunnable;
import app.listeners.PageUpClick;
import app.listeners.RefreshRunnable;
import app.listeners.TitleUpdateTask;

import app.config.AppHelper;
import app.config.AppPrefs;
import app.config.BadgeView;
import app.config.Bookmark;
import app.config.UrlUtils;

import app.web.NestedScrollWebView;
import app.web.callbacks.TextCallback;
import app.web.callbacks.VideoCallback;

import com.facebook.ads.InterstitialAd;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.ixvolix.chatunseen.R;
import com.ixvolix.chatunseen.service.BadgeUpdater;
import com.ixvolix.chatunseen.service.Notifications;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Objects;

/**
 * Activity that builds on BaseWebActivity and uses its inherited toolbar, rootLayout,
 * drawerResult, headerCard, prefs, pendingUrl and clickListener fields. It is its own tab
 * listener, refresh listener, text and video callback and bookmark click listener, so every tab
 * change, pull gesture, page count and drawer pick arrives at one of the methods below.
 */
public class LiteActivity extends BaseWebActivity
        implements TabLayout.OnTabSelectedListener, SwipeRefreshLayout.OnRefreshListener,
        TextCallback, VideoCallback, ItemListAdapter.ItemClickListener {

    /**
     * Index of the home tab, which back handling returns to. onResume also passes it to
     * setBackgroundResource, where resource id 0 removes the refresh layout's background.
     */
    public static final int DEFAULT_STATE = 0;
    /**
     * Drawables for tab positions 0 to 5, read as tabIcons[i] in updateTabIcons, so the TabLayout
     * must hold no more tabs than this array has entries.
     */
    public final int[] tabIcons = {R.drawable.ic_home, R.drawable.ic_message, R.drawable.ic_movie,
            R.drawable.ic_user, R.drawable.ic_globe, R.drawable.ic_settings};
    public NestedScrollWebView webView;
    public SwipeRefreshLayout swipeRefresh;
    public FloatingActionMenu mainFab;
    public FrameLayout downloadLayout;
    /**
     * Set to true by loadUrl whenever it is given a non-null URL.
     */
    public Boolean reloadWeb = false;
    public String webUrl = null;
    /**
     * First press of the double-press exit: set by handleBackExit and handed to LiteResetTask,
     * which is posted to run 2000 ms later.
     */
    public Boolean backOnce = false;
    /**
     * Cleared in onDestroy and set again at the end of onCreateOptionsMenu; onNewIntent handles an
     * intent only while this is true.
     */
    public boolean isAlive = true;
    /**
     * Non-null only between registration in onResume and either the receiver's own onReceive or
     * onPause; both paths set it back to null, so the receiver is unregistered at most once.
     */
    public BroadcastReceiver messageReceiver;
    public BadgeView homeCountView;
    /**
     * Attached to the requests tab icon and filled with the friend requests count, from both the
     * badge broadcast and onRequestsCount.
     */
    public BadgeView chatCountView;
    public BadgeView leftDrawerCountView;
    /**
     * Created in onCreateOptionsMenu on the toolbar menu button, so it stays null until the
     * options menu has been built; it shows the messages count alongside leftDrawerCountView.
     */
    public BadgeView menuCountView;
    public BadgeView userCountView;
    public ImageButton toolbarMenuButton;
    public TabLayout tabLayout;
    public RelativeLayout toolbarLayout;
    public LinearLayout bottomNav;
    /**
     * Bookmark list for the left drawer, loaded from AppPrefs in onCreate and again in every
     * onResume so changes saved elsewhere show up.
     */
    public ArrayList<Bookmark> items = new ArrayList<>();
    public ItemListAdapter adapter;
    public WebSettings settings;
    /**
     * False after onTabUnselected and true after onTabSelected or onTabReselected; onTabReselected
     * reloads only while it is true, so a reselect that comes right after an unselect does not
     * trigger a second load.
     */
    public boolean isTabSafe = true;
    /**
     * Starts at 0; onTabReselected scrolls to the top instead of reloading once this exceeds 10.
     */
    public int reloadCounter = 0;
    /**
     * Tab tint colours, copied from the theme helper's primary and secondary colours each time
     * updateTabIcons runs and reused by the tab select and unselect callbacks.
     */
    public int activeTabColor;
    public int inactiveTabColor;
    public DrawerLayout drawerLayout;

    /**
     * Creates the WebView in code and nests it inside the pull-to-refresh layout, so the pull
     * gesture and the page scroll share one view. It wires the page client, chrome client, scroll
     * listener, optional long-press preview and download handler, makes the toolbar title scroll
     * the page up when tapped, and finally loads the home feed. It reads the toolbar, so it must
     * run after bindViews.
     */
    @Override
    public void setupWebView() {
        super.setupWebView();

        swipeRefresh = findViewById(R.id.swipe_refresh);
        // The spinner uses the status bar colour of the current theme.
        swipeRefresh.setColorSchemeColors(app.util.AppHelper.getStatusBarColor(this));
        swipeRefresh.setOnRefreshListener(this);
        webView = new NestedScrollWebView(this);
        webView.setBackgroundColor(app.util.AppHelper.getBackgroundColor(this));
        downloadLayout = findViewById(R.id.download_toolbar);
        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);

        swipeRefresh.addView(webView);
        settings = webView.getSettings();
        webView.setInitialScale(1);
        // Settings are applied here once, and again before each load in loadUrl and reloadPage and
        // in updateToolbarLayout, so preference changes take effect on the next page.
        AppHelper.configureWebSettings(this, settings);
        webView.setWebViewClient(new FeedWebClient(this, swipeRefresh, "https://m.facebook.com/home.php"));
        webView.setWebChromeClient(new BrowserChromeClient(webView));
        webView.setOnScrollChangedCallback(new LiteActivityListener(this));
        // The preview-on-long-press listener is attached only if the preference is on when the
        // WebView is built; turning the preference on or off later does not add or remove it on
        // this WebView.
        if (AppPrefs.isPeekEnabled(this)) {
            webView.setOnLongClickListener(new LiteLongClickListener(this));
        }

        AppHelper.setDownloadHandler(this, webView);

        // The toolbar does not hand out its title view, so its children are scanned for an
        // AppCompatTextView whose text equals the current title. The class name must match
        // exactly, so subclasses are skipped, and every matching child gets PageUpClick.
        String myToolbarTitle = toolbar.getTitle().toString();
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View view = toolbar.getChildAt(i);
            if ("androidx.appcompat.widget.AppCompatTextView".equals(view.getClass().getName())) {
                if (((AppCompatTextView) view).getText().equals(myToolbarTitle)) {
                    view.setOnClickListener(new PageUpClick(this));
                }
            }
        }
        // loadUrl replaces this address with the sort-specific feed address chosen by
        // AppHelper.topFeedPreferred.
        loadUrl("https://m.facebook.com/home.php");
    }

    /**
     * Each press handles only the first case that applies, in this order: close the right drawer,
     * close the left drawer, hide the header card, close the open FAB menu, then navigate within
     * the current tab. Tab 0 goes back or exits; the other tabs load their root page, or switch to
     * tab 0 when already at that root or when there is no history.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isShown()) {
            ((DrawerLayout) rootLayout).closeDrawer(drawerLayout, true);
        } else if (drawerResult.isDrawerOpen()) {
            drawerResult.closeDrawer();
        } else if (headerCard.getVisibility() == View.VISIBLE) {
            hideHeader();
        } else if (!(mainFab == null || !mainFab.isOpened())) {
            mainFab.close(true);
        } else if (webView != null && webView.getUrl() != null) {
            final String url = webView.getUrl();
            if (url == null) {
                return;
            }
            switch (tabLayout.getSelectedTabPosition()) {
                case 0:
                    // On the home tab, pressing back with no history or on one of the feed root
                    // addresses that loadUrl produces goes to the exit path instead of going back.
                    if (!webView.canGoBack()) {
                        handleBackExit();
                    } else if (url.endsWith("home.php") || url.endsWith("home.php?sk=h_nor")
                            || url.endsWith("home.php?sk=h_nor&_rdr") || url.endsWith("home.php?sk=h_chr")
                            || url.endsWith("home.php?sk=h_chr&_rdr")) {
                        handleBackExit();
                    } else if (webView != null && webView.canGoBack()) {
                        // Going back shows the refresh spinner at once and posts RefreshRunnable
                        // after 500 ms.
                        webView.goBack();
                        swipeRefresh.setEnabled(true);
                        swipeRefresh.setRefreshing(true);
                        swipeRefresh.postDelayed(new RefreshRunnable(this), 500);
                    }
                    break;
                case 1:
                    // Messages tab: a message thread address such as one under /messages/read does
                    // not end with "facebook.com/messages", so the first press loads the inbox and
                    // a second press, now at the inbox, switches to the home tab.
                    if (!webView.canGoBack() || (url.contains("home.php") && url.endsWith("soft=notifications"))) {
                        // Switches to the home tab: the current tab's icon is greyed, then
                        // onTabSelected selects tab 0, sets its title and loads its page.
                        onTabUnselected(tabLayout.getTabAt(tabLayout.getSelectedTabPosition()));
                        TabLayout.Tab tab = tabLayout.getTabAt(DEFAULT_STATE);
                        Objects.requireNonNull(tab);
                        onTabSelected(tab);
                    } else if (!url.endsWith("facebook.com/messages")) {
                        loadUrl("https://m.facebook.com/messages");
                    } else {
                        onTabUnselected(tabLayout.getTabAt(tabLayout.getSelectedTabPosition()));
                        TabLayout.Tab tab = tabLayout.getTabAt(DEFAULT_STATE);
                        Objects.requireNonNull(tab);
                        onTabSelected(tab);
                    }
                    break;
                case 2:
                    // Videos tab: the watch page with or without the bookmarks reference counts as
                    // the root; any other page loads the watch root first.
                    if (!webView.canGoBack() || (url.contains("home.php") && url.endsWith("soft=notifications"))) {
                        onTabUnselected(tabLayout.getTabAt(tabLayout.getSelectedTabPosition()));
                        TabLayout.Tab tab = tabLayout.getTabAt(DEFAULT_STATE);
                        Objects.requireNonNull(tab);
                        onTabSelected(tab);
                    } else if (url.endsWith("soft=notifications") || url.endsWith("facebook.com/watch") ||
                            url.endsWith("facebook.com/watch/?ref=bookmarks")) {
                        onTabUnselected(tabLayout.getTabAt(tabLayout.getSelectedTabPosition()));
                        TabLayout.Tab tab = tabLayout.getTabAt(DEFAULT_STATE);
                        Objects.requireNonNull(tab);
                        onTabSelected(tab);
                    } else {
                        loadUrl("https://m.facebook.com/watch");
                    }
                    break;
                case 3:
                    // Requests tab: the friend requests centre, with or without the redirect
                    // marker, or a page ending in "soft=requests" counts as the root.
                    if (!webView.canGoBack() || (url.contains("home.php") && url.endsWith("soft=notifications"))) {
                        onTabUnselected(tabLayout.getTabAt(tabLayout.getSelectedTabPosition()));
                        TabLayout.Tab tab = tabLayout.getTabAt(DEFAULT_STATE);
                        Objects.requireNonNull(tab);
                        onTabSelected(tab);
                    } else if (url.endsWith("soft=requests") || url.endsWith("facebook.com/friends/center/requests") ||
                            url.endsWith("facebook.com/friends/center/requests?_rdr")) {
                        onTabUnselected(tabLayout.getTabAt(tabLayout.getSelectedTabPosition()));
                        TabLayout.Tab tab = tabLayout.getTabAt(DEFAULT_STATE);
                        Objects.requireNonNull(tab);
                        onTabSelected(tab);
                    } else {
                        loadUrl("https://m.facebook.com/friends/center/requests");
                    }
                    break;
                case 4:
                    // Notifications tab: notifications.php, with or without the redirect marker,
                    // or a page ending in "soft=notifications" counts as the root.
                    if (!webView.canGoBack() || (url.contains("home.php") && url.endsWith("soft=notifications"))) {
                        onTabUnselected(tabLayout.getTabAt(tabLayout.getSelectedTabPosition()));
                        TabLayout.Tab tab = tabLayout.getTabAt(DEFAULT_STATE);
                        Objects.requireNonNull(tab);
                        onTabSelected(tab);
                    } else if (url.endsWith("soft=notifications") || url.endsWith("facebook.com/notifications.php") ||
                            url.endsWith("facebook.com/notifications.php?_rdr")) {
                        onTabUnselected(tabLayout.getTabAt(tabLayout.getSelectedTabPosition()));
                        TabLayout.Tab tab = tabLayout.getTabAt(DEFAULT_STATE);
                        Objects.requireNonNull(tab);
                        onTabSelected(tab);
                    } else {
                        loadUrl("https://m.facebook.com/notifications.php");
                    }
                    break;
                case 5:
                    // Last tab: settings pages or a page ending in "soft=bookmarks" count as the
                    // root, and any other page loads the bookmarks page that onTabSelected also
                    // loads for this tab on the m. host.
                    if (!webView.canGoBack() || (url.contains("home.php") && url.endsWith("soft=notifications"))) {
                        onTabUnselected(tabLayout.getTabAt(tabLayout.getSelectedTabPosition()));
                        TabLayout.Tab tab = tabLayout.getTabAt(DEFAULT_STATE);
                        Objects.requireNonNull(tab);
                        onTabSelected(tab);
                    } else if (url.endsWith("soft=bookmarks") || url.endsWith("facebook.com/settings") ||
                            url.endsWith("facebook.com/settings?_rdr")) {
                        onTabUnselected(tabLayout.getTabAt(tabLayout.getSelectedTabPosition()));
                        TabLayout.Tab tab = tabLayout.getTabAt(DEFAULT_STATE);
                        Objects.requireNonNull(tab);
                        onTabSelected(tab);
                    } else {
                        loadUrl("https://m.facebook.com/bookmarks/?refid=31");
                    }
                    break;
            }
        }
    }

    /**
     * Switches the page in or out of editable mode and records the state in
     * AppHelper.editModeEnabled, which onRefresh reads. Any exception is printed and swallowed, so
     * a failure part way through can leave the checkbox, the flag and the JavaScript setting out
     * of step.
     */
    @Override
    public void setEditMode(boolean setEdit) {
        try {
            notificationsCheck.setChecked(setEdit);
            AppHelper.editModeEnabled = setEdit;
            swipeRefresh.setRefreshing(false);
            if (setEdit) {
                // Editing on: the script that sets contentEditable and designMode is sent while
                // JavaScript is still enabled, and script is turned off only afterwards.
                webView.loadUrl("javascript:document.body." +
                        "contentEditable='true'; document.designMode='on';;void 0;");
                settings.setJavaScriptEnabled(false);
            } else {
                // Editing off: JavaScript is enabled first, because a javascript: URL only runs
                // with it on.
                settings.setJavaScriptEnabled(true);
                webView.loadUrl("javascript:document.body." +
                        "contentEditable='false'; document.designMode='off';;void 0;");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets up the window, theme and layout, then the views, tabs, badges, bookmarks and WebView.
     * The theme must be set before setContentView inflates the layout, and the tabs must exist
     * before bindViews and setupWebView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Hardware acceleration is requested on the window before super.onCreate runs.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        super.onCreate(savedInstanceState);

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        app.util.AppHelper.applyLocale(this);

        // Theme indexes 0 to 10 each pick a style; any other value matches no case and keeps the
        // theme declared for the activity.
        int i = app.util.AppHelper.getAppTheme(this);
        switch (i) {
            case 0:
                setTheme(R.style.AppTheme);
                break;
            case 1:
                setTheme(R.style.AppTheme_Blue);
                break;
            case 2:
                setTheme(R.style.AppTheme_Gray);
                break;
            case 3:
                setTheme(R.style.AppTheme_Calm);
                break;
            case 4:
                setTheme(R.style.AppTheme_Natural);
                break;
            case 5:
                setTheme(R.style.AppTheme_Yellow);
                break;
            case 6:
                setTheme(R.style.AppTheme_Orange);
                break;
            case 7:
                setTheme(R.style.AppTheme_Warm);
                break;
            case 8:
                setTheme(R.style.AppTheme_Rosy);
                break;
            case 9:
                setTheme(R.style.AppTheme_Purple);
                break;
            case 10:
                setTheme(R.style.AppTheme_Candy);
                break;
        }

        // "lookFeel" defaults to 2 and picks one of four layouts. Values 0 and 1 use plain tab
        // icons, while 2 and 3 use custom tab views, as the checks in the tab callbacks and
        // updateTabIcons show. A value outside 0 to 3 sets no content view.
        int layoutInt = PreferenceManager.getDefaultSharedPreferences(this).getInt
                ("lookFeel", 2);
        app.util.AppHelper.lookFeel = layoutInt;

        switch (layoutInt) {
            case 0:
                setContentView(2131492898);
                break;
            case 1:
                setContentView(2131492895);
                break;
            case 2:
                setContentView(2131492897);
                break;
            case 3:
                setContentView(2131492896);
                break;
        }

        tabLayout = findViewById(R.id.tab_layout);
        toolbarLayout = findViewById(R.id.toolbar_layout);
        bottomNav = findViewById(R.id.bottomNav);

        // Exactly six tabs are added, matching tabIcons and the switch cases 0 to 5. They are
        // added before the listener is registered, so selecting the first tab here calls none of
        // this class's tab callbacks.
        for (int i1 = 0; i1 < 6; i1++) {
            tabLayout.addTab(tabLayout.newTab());
        }

        findViewById(R.id.toolbar_spinner).setVisibility(View.GONE);

        super.bindViews();
        setActionBarTitle(getResources().getString(R.string.all_text_home));

        getResources().getStringArray(R.array.array_mode_lite);
        tabLayout.addOnTabSelectedListener(this);

        // Every FAB shortcut and the toolbar download button share the inherited clickListener,
        // which tells them apart by view.
        mainFab = findViewById(R.id.fab_lite_main);
        findViewById(R.id.fab_lite_stories).setOnClickListener(clickListener);
        findViewById(R.id.fab_lite_messages).setOnClickListener(clickListener);
        findViewById(R.id.fab_lite_groups).setOnClickListener(clickListener);
        findViewById(R.id.fab_lite_friends).setOnClickListener(clickListener);
        findViewById(R.id.fab_lite_photo).setOnClickListener(clickListener);
        findViewById(R.id.fab_lite_post).setOnClickListener(clickListener);
        findViewById(R.id.toolbar_download).setOnClickListener(clickListener);
        findViewById(R.id.messenger_frame_lite).setVisibility(View.GONE);

        // Each badge wraps an existing icon view and is drawn red with text size 10; menuCountView
        // gets the same style later in onCreateOptionsMenu.
        homeCountView = new BadgeView(this, findViewById(R.id.icon_lite_home));
        homeCountView.setBadgeBackgroundColor(Color.RED);
        homeCountView.setTextSize(10);
        chatCountView = new BadgeView(this, findViewById(R.id.icon_lite_requests));
        chatCountView.setBadgeBackgroundColor(Color.RED);
        chatCountView.setTextSize(10);
        leftDrawerCountView = new BadgeView(this, findViewById(R.id.icon_left_messages));
        leftDrawerCountView.setBadgeBackgroundColor(Color.RED);
        leftDrawerCountView.setTextSize(10);
        userCountView = new BadgeView(this, findViewById(R.id.icon_lite_alerts));
        userCountView.setBadgeBackgroundColor(Color.RED);
        userCountView.setTextSize(10);

        items = AppPrefs.loadBookmarks(this);

        RecyclerView recyclerView = findViewById(R.id.list_left);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The activity is passed as the item click listener, so a tap on a bookmark arrives at
        // onItemSelected.
        adapter = new ItemListAdapter(this, items, this);
        recyclerView.setAdapter(adapter);

        drawerLayout = findViewById(R.id.drawer_right);

        // The stored "appVersion" defaults to "1.0", so on a first launch it differs from "2.61"
        // and AppVersionSaveRunnable is posted to the main thread 2000 ms later; once the stored
        // value equals "2.61", nothing is posted.
        if (!PreferenceManager.getDefaultSharedPreferences(this).getString
                ("appVersion", "1.0").equals("2.61")) {
            new Handler(Looper.getMainLooper()).postDelayed(new AppVersionSaveRunnable(this), 2000L);
        }

        // Runs after bindViews, because setupWebView reads the toolbar and the swipe_refresh view.
        setupWebView();

        AppPrefs.setTimeLastOpened(this);
        AppHelper.showRateDialog(this);
        initActivity(this);
        app.util.AppHelper.applyThemeColors(this);
        // Tab colours are read from the theme helper just before, so updateTabIcons must run after
        // applyThemeColors.
        updateTabIcons();
    }

    /**
     * Reapplies the theme colours and then retints the tab icons in the same order as onCreate,
     * since updateTabIcons copies its colours from the theme helper. Then the refresh layout and
     * WebView are reconfigured for the old and new theme values.
     */
    @Override
    public void onThemeChanged(int currentTheme, int savedTheme) {
        app.util.AppHelper.applyThemeColors(this);
        updateTabIcons();
        AppHelper.configureRefresh(this, webView, swipeRefresh, this,
                currentTheme, savedTheme);
    }

    /**
     * Replaces the action view of darkThemeMenuItem with an ImageButton inside a LinearLayout, so
     * a BadgeView can hang on the button. The launch intent is handled here rather than in
     * onCreate, because menuCountView and the menu item exist only from this point on.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        toolbarMenuButton = new ImageButton(this, null);
        // Colour 0 is fully transparent, and with SRC_IN it hides the button's default background
        // while the icon stays visible.
        toolbarMenuButton.getBackground().setColorFilter(0, PorterDuff.Mode.SRC_IN);
        toolbarMenuButton.setImageDrawable(darkThemeMenuItem.getIcon());
        toolbarMenuButton.setOnClickListener(new LiteClickListener(this));
        LinearLayout layout = new LinearLayout(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(lp);
        layout.addView(toolbarMenuButton);
        menuCountView = new BadgeView(this, toolbarMenuButton);
        menuCountView.setBadgeBackgroundColor(Color.RED);
        menuCountView.setTextSize(10);
        darkThemeMenuItem.setActionView(layout);

        // handleIntent removes each extra it acts on, so if the menu is built again for the same
        // intent the extra is not acted on a second time.
        if (getIntent() != null) {
            handleIntent(getIntent());
        }
        isAlive = true;
        return true;
    }

    /**
     * Marks the activity as gone before teardown, so a late onNewIntent is ignored, and destroys
     * the shared interstitial ad if one was created.
     */
    @Override
    public void onDestroy() {
        isAlive = false;
        InterstitialAd interstitialAd = AppHelper.facebookInterstitial;
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (isAlive) {
            handleIntent(intent);
        }
    }

    /**
     * Ends the badge fetch if it is still running, records the time and marks the main screen
     * hidden. When the activity is finishing the WebView is emptied, destroyed and set to null,
     * which is why every later use of webView checks for null; otherwise its pausing depends on
     * isWebViewPaused.
     */
    @Override
    public void onPause() {
        isFirstResume = false;
        super.onPause();

        // The receiver may already have unregistered itself in onReceive, in which case the field
        // is null and no second unregister happens.
        if (messageReceiver != null) {
            unregisterReceiver(messageReceiver);
            messageReceiver = null;
        }

        getApplicationContext().stopService(new Intent(this, BadgeUpdater.class));
        AppPrefs.setTimeLastOpened(this);
        prefs.edit().putBoolean("isMainActivityvisible", false).apply();

        if (isFinishing() && webView != null) {
            webView.loadUrl("about:blank");
            webView.clearHistory();
            webView.clearCache(true);
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        } else if (webView != null) {
            // With isWebViewPaused the page is paused and pull-to-refresh is turned off. Otherwise the
            // WebView keeps running in the background.
            if (isWebViewPaused) {
                webView.onPause();
                swipeRefresh.setEnabled(false);
            } else {
                webView.onResume();
            }
        }
    }

    /**
     * A pending relaunch or restart request replaces this activity: both flags are cleared first
     * so the new instance does not relaunch again, the stored user id is emptied, and the launch
     * intent starts with a fade. super.onResume still runs before the early return, since Android
     * requires it in every onResume.
     */
    @Override
    public void onResume() {
        isFirstResume = true;
        if (Boolean.valueOf(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("shouldRelaunch", false))
                || Boolean.valueOf(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("shouldRestart", false))) {
            AppPrefs.setShouldRelaunch(this, Boolean.FALSE);
            AppPrefs.setShouldRestart(this, Boolean.FALSE);
            AppHelper.userId = "";
            finish();
            startActivity(AppHelper.createLaunchIntent(this));
            overridePendingTransition(R.anim.fade_in, R.anim.fade_in);
            super.onResume();
            return;
        }
        super.onResume();
        prefs.edit().putBoolean("isMainActivityvisible", true).apply();

        // Badges are fetched only when the session is marked expired and a network is available;
        // otherwise no receiver is registered and no service is started.
        if (AppPrefs.isSessionExpired(this) && AppHelper.isNetworkAvailable(this)) {
            // One-shot receiver: it unregisters itself on the first "onBadgeUpdate" broadcast,
            // copies the four counts into the badges only when the "success" extra is true, and
            // then stops BadgeUpdater.
            messageReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    unregisterReceiver(messageReceiver);
                    if (intent.getBooleanExtra("success", false)) {
                        String feedBadge = intent.getStringExtra("feedBadge");
                        setBadgeText(homeCountView, feedBadge);
                        String friendRequestBadge = intent.getStringExtra("requestsBadge");
                        setBadgeText(chatCountView, friendRequestBadge);
                        String notificationsBadge = intent.getStringExtra("notificationsBadge");
                        setBadgeText(userCountView, notificationsBadge);
                        String messagesBadge = intent.getStringExtra("messagesBadge");
                        // The messages count feeds two badges, the one on the toolbar menu button
                        // and the one in the left drawer.
                        setBadgeText(menuCountView, messagesBadge);
                        setBadgeText(leftDrawerCountView, messagesBadge);
                    }
                    messageReceiver = null;
                    getApplicationContext().stopService(new Intent(LiteActivity.this, BadgeUpdater.class));
                }
            };

            registerReceiver(messageReceiver, new IntentFilter("onBadgeUpdate"));
            // Android O and later start the badge service as a foreground service; earlier
            // versions use a plain service start.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                getApplicationContext().startForegroundService(new Intent(this, BadgeUpdater.class));
            } else {
                getApplicationContext().startService(new Intent(this, BadgeUpdater.class));
            }
        }

        // The adapter receives the freshly loaded list and is told to redraw, so bookmarks saved
        // while the activity was away are listed.
        items = AppPrefs.loadBookmarks(this);
        adapter.items = items;
        adapter.notifyDataSetChanged();

        if (webView != null) {
            webView.setVisibility(View.VISIBLE);
            swipeRefresh.setBackgroundResource(DEFAULT_STATE);
            webView.onResume();
            // The pull gesture is switched on or off from AppHelper.notifyEnabled on every resume,
            // which overrides the disabling done in onPause.
            swipeRefresh.setEnabled(AppHelper.notifyEnabled);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (webView != null) {
            // The WebView's back and forward list is written into the same bundle as the activity
            // state.
            webView.saveState(outState);
        }
    }

    /**
     * Tints the tab as active, sets the toolbar title, picks the tab's page and loads it through
     * loadUrl. The history is cleared before the new page loads, and onBackPressed relies on
     * canGoBack for every tab. Does nothing once the WebView has been destroyed by onPause.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        if (webView == null) {
            return;
        }
        webView.setVisibility(View.VISIBLE);
        webView.clearHistory();
        tab.select();

        // Layouts 0 and 1 tint the tab's icon drawable; layouts 2 and 3 tint the icon and title
        // inside the custom view that updateTabIcons installed.
        if (tab.getIcon() != null && PreferenceManager.getDefaultSharedPreferences(this).getInt
                ("lookFeel", 2) <= 1) {
            tab.getIcon().setColorFilter(activeTabColor, PorterDuff.Mode.SRC_IN);
        } else {
            View view = tab.getCustomView();
            ((ImageView) view.findViewById(R.id.tab_icon)).setColorFilter
                    (activeTabColor, android.graphics.PorterDuff.Mode.SRC_IN);
            ((TextView) view.findViewById(R.id.tab_title)).setTextColor(activeTabColor);
        }

        String url = null;

        switch (tab.getPosition()) {
            case DEFAULT_STATE:
                setActionBarTitle(getResources().getString(R.string.all_text_home));
                // messagingClient 1 uses the free. host; any other value uses the m. host. Only m.
                // host feed addresses are rewritten by loadUrl, so a free. host home page loads
                // exactly as written.
                if (AppHelper.messagingClient == 1) {
                    url = "https://free.facebook.com/home.php";
                } else {
                    url = "https://m.facebook.com/home.php";
                }
                break;
            case 1:
                setActionBarTitle(getResources().getString(R.string.all_text_messages));
                if (AppHelper.messagingClient == 1) {
                    url = "https://free.facebook.com/messages";
                } else {
                    url = "https://m.facebook.com/messages";
                }

                // The message tips task is posted 200 ms later while the stored "messagesTipsInt"
                // is 0, 1 or 2; from 3 upward it is skipped. The counter itself is not changed
                // here.
                final int i = PreferenceManager.getDefaultSharedPreferences(this).getInt("messagesTipsInt", 0);
                if (i < 3) {
                    new Handler(Looper.getMainLooper()).postDelayed(new LiteStartTask(this), 200L);
                }
                break;
            case 2:
                setActionBarTitle(getResources().getString(R.string.videos));
                if (AppHelper.messagingClient == 1) {
                    url = "https://free.facebook.com/watch";
                } else {
                    url = "https://m.facebook.com/watch";
                }
                break;
            case 3:
                setActionBarTitle(getResources().getString(R.string.requests));
                if (AppHelper.messagingClient == 1) {
                    url = "https://free.facebook.com/friends/center/requests";
                } else {
                    url = "https://m.facebook.com/friends/center/requests";
                }
                break;
            case 4:
                setActionBarTitle(getResources().getString(R.string.all_text_notifications));
                if (AppHelper.messagingClient == 1) {
                    url = "https://free.facebook.com/notifications";
                } else {
                    url = "https://m.facebook.com/notifications";
                }
                break;
            case 5:
                setActionBarTitle(getResources().getString(R.string.settings));
                if (AppHelper.messagingClient == 1) {
                    url = "https://free.facebook.com/settings";
                } else {
                    url = "https://m.facebook.com/bookmarks/?refid=31";
                }
                break;
        }

        loadUrl(url);
        isTabSafe = true;
        // The profile menu item is shown only on the messages tab.
        setProfileItemVisible(tab.getPosition() == 1);
    }

    /**
     * Marks the next reselect as unsafe and tints the tab inactive, using the same lookFeel split
     * as onTabSelected.
     */
    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        isTabSafe = false;
        if (tab.getIcon() != null && PreferenceManager.getDefaultSharedPreferences(this).getInt
                ("lookFeel", 2) <= 1) {
            tab.getIcon().setColorFilter(inactiveTabColor, PorterDuff.Mode.SRC_IN);
        } else {
            View view = tab.getCustomView();
            ((ImageView) view.findViewById(R.id.tab_icon)).setColorFilter
                    (inactiveTabColor, android.graphics.PorterDuff.Mode.SRC_IN);
            ((TextView) view.findViewById(R.id.tab_title)).setTextColor(inactiveTabColor);
        }
    }

    /**
     * Tapping the current tab again expands the app bar and reloads that tab's root page, unless
     * reloadCounter is above 10, in which case the page scrolls to the top. The same
     * messagingClient host choice as in onTabSelected applies here.
     */
    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        if (isTabSafe) {
            appBarLayout.setExpanded(true, true);
            if (reloadCounter > 10) {
                AppHelper.animateScrollToTop(webView);
            } else {
                String url = null;
                switch (tab.getPosition()) {
                    case DEFAULT_STATE:
                        if (AppHelper.messagingClient == 1) {
                            url = "https://free.facebook.com/home.php";
                        } else {
                            url = "https://m.facebook.com/home.php";
                        }
                        break;
                    case 1:
                        // Reselecting the messages tab leaves the page and the tab state as they are
                        int messagingClient = AppHelper.messagingClient;
                        return;
                    case 2:
                        if (AppHelper.messagingClient == 1) {
                            url = "https://free.facebook.com/watch";
                        } else {
                            url = "https://m.facebook.com/watch";
                        }
                        break;
                    case 3:
                        if (AppHelper.messagingClient == 1) {
                            url = "https://free.facebook.com/friends/center/requests";
                        } else {
                            url = "https://m.facebook.com/friends/center/requests";
                        }
                        break;
                    case 4:
                        if (AppHelper.messagingClient == 1) {
                            url = "https://free.facebook.com/notifications";
                        } else {
                            url = "https://m.facebook.com/notifications";
                        }
                        break;
                    case 5:
                        if (AppHelper.messagingClient == 1) {
                            url = "https://free.facebook.com/settings";
                        } else {
                            url = "https://m.facebook.com/bookmarks/?refid=31";
                        }
                        break;
                }

                loadUrl(url);
            }
        }
        isTabSafe = true;
    }

    /**
     * Reapplies preference-driven toolbar state: the menu button icon, FAB visibility without
     * animation, the notification service if it is not running, and the web settings. It also sets
     * the download toolbar's bottom padding.
     */
    @Override
    public void updateToolbarLayout() {
        super.updateToolbarLayout();

        if (toolbarMenuButton != null) {
            toolbarMenuButton.setImageDrawable(getResources().getDrawable(app.util.AppHelper.getWidgetIconRes()));
        }
        if (AppPrefs.isFabEnabled(this)) {
            mainFab.showMenu(false);
        } else {
            mainFab.hideMenu(false);
        }
        if (!Notifications.serviceRunning) {
            AppHelper.updateNotificationService(this);
        }
        AppHelper.configureWebSettings(this, settings);

        // Only layouts 2 and 3 with a non-collapsing toolbar pad the download toolbar by the
        // toolbar's height, for example 56 px of padding for a 56 px toolbar; every other case
        // sets 0. getHeight returns 0 before the toolbar has been laid out.
        int i = PreferenceManager.getDefaultSharedPreferences(this).getInt("lookFeel", 2);
        if (i == 2 || i == 3) {
            if (AppPrefs.isCollapseToolbarEnabled(this)) {
                downloadLayout.setPadding(0, 0, 0, 0);
            } else {
                downloadLayout.setPadding(0, 0, 0, toolbar.getHeight());
            }
        } else {
            downloadLayout.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * The FAB menu is closed with animation before the base class opens the address.
     */
    @Override
    public void openFacebookUrl(String url) {
        mainFab.close(true);
        super.openFacebookUrl(url);
    }

    /**
     * Stores the current page's title and URL as a new bookmark at the end of the list and saves
     * the whole list. There is no duplicate check, so bookmarking the same page twice adds two
     * entries.
     */
    @Override
    public void addBookmark() {
        if (webView != null) {
            Bookmark item = new Bookmark();
            item.title = webView.getTitle();
            item.url = webView.getUrl();
            adapter.items.add(item);
            adapter.notifyDataSetChanged();
            AppPrefs.saveBookmarks(adapter.context, adapter.items);
        }
    }

    @Override
    public void shareToFacebook() {
        if (webView != null) {
            String url = "https://www.facebook.com/sharer.php?u=";
            // Uri.encode escapes the separators in the current address so it fits in the u= query
            // value; for example "a?b=1" becomes "a%3Fb%3D1".
            openFacebookUrl(url + android.net.Uri.encode(webView.getUrl()));
        }
    }

    /**
     * Closes whichever drawer is showing and opens the chosen bookmark in the preview page, with
     * its title.
     */
    @Override
    public void onItemSelected(String title, String url) {
        if (drawerLayout.isShown()) {
            ((DrawerLayout) rootLayout).closeDrawer(drawerLayout, true);
        }
        if (drawerResult.isDrawerOpen()) {
            drawerResult.closeDrawer();
        }
        openPeekPage(url, title);
    }

    /**
     * The four count callbacks route each count to its badge through setBadgeText; the messages
     * count goes to both the menu badge and the drawer badge.
     */
    @Override
    public void onNotificationsCount(String count) {
        setBadgeText(userCountView, count);
    }

    @Override
    public void onFeedCount(String text) {
        setBadgeText(homeCountView, text);
    }

    /**
     * Stores the current user id with the reported name, the cookie held for the site URL and the
     * current time in milliseconds, then loads the profile.
     */
    @Override
    public void onUserName(String userName) {
        dbHelper.savePerson(AppHelper.userId, userName, CookieManager.getInstance().getCookie(AppHelper.siteUrl(this)), null, System.currentTimeMillis());
        fetchProfile();
    }

    @Override
    public void onRequestsCount(String text) {
        setBadgeText(chatCountView, text);
    }

    @Override
    public void onMessagesCount(String text) {
        setBadgeText(menuCountView, text);
        setBadgeText(leftDrawerCountView, text);
    }

    /**
     * Leaves edit mode before reloading, so JavaScript is enabled again for the new page.
     */
    @Override
    public void onRefresh() {
        if (AppHelper.editModeEnabled) {
            setEditMode(false);
        }
        reloadPage();
    }

    @Override
    public void sharePageUrl() {
        if (this.webView != null && this.webView.getUrl() != null) {
            // Shares the current address as plain text through the system chooser; with no WebView
            // or no URL nothing happens.
            Intent intent = new Intent("android.intent.action.SEND");
            intent.setType("text/plain");
            intent.putExtra("android.intent.extra.TEXT", this.webView.getUrl());
            startActivity(Intent.createChooser(intent, getResources().getString(R.string.share_via)));
        }
    }

    @Override
    public void copyPageUrl() {
        if (this.webView != null && this.webView.getUrl() != null) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService("clipboard");
            ClipData clip = ClipData.newPlainText("Page URL", this.webView.getUrl());
            clipboard.setPrimaryClip(clip);
            // A duration of 0 is Toast.LENGTH_SHORT.
            Toast.makeText(this, getResources().getString(R.string.copied_link), 0).show();
        }
    }

    @Override
    public void refreshPage() {
        reloadPage();
    }

    /**
     * Reloads the current page, except on tabs 3, 4 and 5 when the address ends in the matching
     * "soft=" marker; those load the tab's root page instead. For example, on tab 4 with an
     * address ending in "soft=notifications", notifications.php is loaded. Without a WebView or
     * URL the spinner is stopped, so the pull gesture does not spin forever.
     */
    @Override
    public void reloadPage() {
        if (this.webView != null && this.webView.getUrl() != null) {
            AppHelper.configureWebSettings(this, this.settings);
            if (tabLayout.getSelectedTabPosition() == 3 && this.webView.getUrl().endsWith("soft=requests")) {
                loadUrl("https://m.facebook.com/friends/center/requests");
            } else if (tabLayout.getSelectedTabPosition() == 4 && this.webView.getUrl().endsWith("soft=notifications")) {
                loadUrl("https://m.facebook.com/notifications.php");
            } else if (tabLayout.getSelectedTabPosition() == 5 && this.webView.getUrl().endsWith("soft=bookmarks")) {
                loadUrl("https://m.facebook.com/bookmarks/?refid=31");
            } else {
                this.webView.reload();
            }
        } else {
            this.swipeRefresh.setRefreshing(false);
        }
    }

    @Override
    public void downloadPage() {
        // Downloads only when the base class has a pending URL; the final false is passed
        // unchanged to UrlUtils.startDownload.
        if (this.pendingUrl != null) {
            UrlUtils.startDownload(this, this.webView, this.pendingUrl, false);
        }
    }

    @Override
    public void updateNavigationButtons() {
        // The download button is drawn at full opacity when a pending URL exists and at 0.25
        // opacity otherwise, as a visual enabled or disabled cue.
        if (this.pendingUrl != null) {
            findViewById(R.id.toolbar_download).setAlpha(1.0F);
        } else {
            findViewById(R.id.toolbar_download).setAlpha(0.25F);
        }
        super.updateNavigationButtons();
    }

    @Override
    public void onToggled(boolean isPhotoPage) {
    }

    /**
     * Moves the bottom bar, toolbar and FAB as the app bar collapses. AppBarLayout reports 0 when
     * fully expanded and negative values while collapsing, so an offset of -40 moves the bottom
     * bar down by round(40 × 1.7) = 68 px. On layouts 2 and 3 the toolbar also moves 40 px and the
     * FAB 120 px; on layouts 0 and 1 the FAB moves 80 px. An open FAB menu is closed without
     * animation on any offset change.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if (this.bottomNav != null) {
            this.bottomNav.setTranslationY((float) Math.round((float) (-verticalOffset * 1.7D)));
        }
        if (PreferenceManager.getDefaultSharedPreferences(this).getInt("lookFeel", 2) > 1) {
            this.toolbarLayout.setTranslationY((float) Math.round(-verticalOffset));
            this.mainFab.setTranslationY((float) (verticalOffset * -3));
        } else {
            this.mainFab.setTranslationY((float) (verticalOffset * -2));
        }
        if (this.mainFab.isOpened()) {
            this.mainFab.close(false);
        }
    }

    @Override
    public void clearAppCache() {
        super.clearAppCache();
        // Besides the base class's cache clearing, the WebView's cache, disk files included, and
        // its saved form data are cleared.
        this.webView.clearCache(true);
        this.webView.clearFormData();
    }

    /**
     * With close confirmation off, the first back press finishes the activity. With it on, the
     * first press sets backOnce, shows a hint and posts LiteResetTask after 2000 ms; a second
     * press while backOnce is still set finishes the activity.
     */
    public final void handleBackExit() {
        if (!AppPrefs.isConfirmCloseEnabled(this)) {
            finish();
        } else if (backOnce) {
            finish();
        } else {
            backOnce = true;
            Toast.makeText(this, getResources().getString(R.string.press_back_again_to_close), Toast.LENGTH_SHORT).show();
            rootLayout.postDelayed(new LiteResetTask(this), 2000L);
        }
    }

    /**
     * Checks the extras in a fixed order, shared stream, then "share", then "view", then "start",
     * and acts only on the first one present. Each extra is removed once read, so handling the
     * same intent again does nothing.
     */
    public final void handleIntent(Intent intent) {
        // Shared media opens the photo composer and keeps the stream in pendingUploadUri for the
        // upload.
        if (intent.getParcelableExtra("android.intent.extra.STREAM") != null) {
            pendingUploadUri = intent.getParcelableExtra("android.intent.extra.STREAM");
            intent.removeExtra("android.intent.extra.STREAM");
            if (pendingUploadUri != null) {
                mainFab.close(true);
                super.openFacebookUrl("https://m.facebook.com/?pageload=composer_photo");
            }
        } else if (intent.getStringExtra("share") != null) {
            String url = intent.getStringExtra("share");
            intent.removeExtra("share");
            // Shared text that is not a whole URL but contains "http" is cut down to the part from
            // "http" up to the next space; for example, a word, a URL and another word become just
            // the URL. Text without "http" is tested unchanged.
            if (!Patterns.WEB_URL.matcher(url.toLowerCase()).matches() && url.contains("http")) {
                url = url.substring(url.indexOf("http"));
                if (url.contains(" ")) {
                    url = url.substring(0, url.indexOf(" "));
                }
            }
            if (Patterns.WEB_URL.matcher(url.toLowerCase()).matches()) {
                try {
                    // The extracted address is URL-encoded with UTF-8 and handed to the sharer
                    // page; text that still does not match Patterns.WEB_URL only shows the "not a
                    // URL" message.
                    openFacebookUrl("https://www.facebook.com/sharer.php?u=" + URLEncoder.encode(url, "utf-8"));
                    return;
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    Toast.makeText(this, getResources().getString(R.string.not_url), 0).show();
                    Toast.makeText(this, url.toLowerCase() + " ", Toast.LENGTH_LONG).show();
                    return;
                }
            } else {
                Toast.makeText(this, getResources().getString(R.string.not_url), 0).show();
                return;
            }
        } else if (intent.getStringExtra("view") != null && URLUtil.isValidUrl(intent.getStringExtra("view"))) {
            hideHeader();
            openPeekPage(
                    intent.getStringExtra("view").replace("https://www.facebook.com", "https://m.facebook.com")
                            .replace("http://www.facebook.com", "https://m.facebook.com")
                            .replace("https://web.facebook.com", "https://m.facebook.com")
                            .replace("http://web.facebook.com", "https://m.facebook.com")
                            .replace("https://mobile.facebook.com", "https://m.facebook.com")
                            .replace("http://mobile.facebook.com", "https://m.facebook.com")
                            .replace("https://mbasic.facebook.com", "https://m.facebook.com")
                            .replace("http://mbasic.facebook.com", "https://m.facebook.com"),
                    "");
            intent.removeExtra("view");
        } else if (intent.getStringExtra("start") != null) {
            String start = intent.getStringExtra("start");
            hideHeader();
            // A "start" value containing "messages" or "messenger" opens in the messages page and
            // clears the message notification. "status" and "photos" open the matching composer,
            // and any other value clears the general notification after it is handled.
            if (start.contains("messages") || start.contains("messenger")) {
                openWebViewPage(start, getResources().getString(R.string.all_text_messages));
                Notifications.cancelMessageNotification();
            } else if (start.equals("status")) {
                mainFab.close(true);
                super.openFacebookUrl("https://m.facebook.com/?pageload=composer");
            } else if (start.equals("photos")) {
                mainFab.close(true);
                super.openFacebookUrl("https://m.facebook.com/?pageload=composer_photo");
            } else {
                // For ALL_NOTIFICATIONS_ACTION, tab 5 is selected and its page is then replaced by
                // notifications.php; any other "start" value opens in the preview page.
                if ("ALL_NOTIFICATIONS_ACTION".equals(intent.getAction())) {
                    onTabUnselected(tabLayout.getTabAt(tabLayout.getSelectedTabPosition())); // Unselect the currently selected tab
                    onTabSelected(tabLayout.getTabAt(5)); // Select the sixth tab
                    tabLayout.getTabAt(5).select();
                    loadUrl("https://m.facebook.com/notifications.php");
                } else {
                    openPeekPage(intent.getStringExtra("start"), "");
                }
                Notifications.cancelNotifNotification();
            }
            intent.removeExtra("start");
        }
    }

    /**
     * Central page loader for every tab and back action. Any m. host home.php address, query
     * included, is replaced with the feed address for the chosen sort; for example,
     * "home.php?ref=x" becomes "home.php?sk=h_nor" when topFeedPreferred is true and
     * "home.php?sk=h_chr" otherwise. The general settings are reapplied, then the per-URL settings
     * for the final address, before the WebView loads it.
     */
    public final void loadUrl(String url) {
        if (url != null) {
            // Every home.php request, including ones with a query, is swapped for the feed variant
            // picked by AppHelper.topFeedPreferred. Back handling on tab 0 treats these exact endings as
            // the root of the tab.
            if (url.startsWith("https://m.facebook.com/home.php")) {
                if (AppHelper.topFeedPreferred) {
                    url = "https://m.facebook.com/home.php?sk=h_nor";
                } else {
                    url = "https://m.facebook.com/home.php?sk=h_chr";
                }
            }
            // A javascript: URL scrolls the page to the top, shows the spinner and posts
            // LiteRefreshTask after 500 ms.
            if (url.startsWith("javascript")) {
                if (webView != null) {
                    webView.scrollTo(0, 0);
                }
                swipeRefresh.setEnabled(true);
                swipeRefresh.setRefreshing(true);
                swipeRefresh.postDelayed(new LiteRefreshTask(this), 500L);
            }
            reloadWeb = true;
        }
        AppHelper.configureWebSettings(this, settings);
        UrlUtils.configureSettingsForUrl(this, settings, url);
        String logTag = AppHelper.logTag;
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    /**
     * Copies the active and inactive colours from the theme helper, then gives each tab a freshly
     * loaded icon tinted by whether it is selected. Layouts 2 and 3 put the icon into a
     * tab_view_new custom view; layouts 0 and 1 set it as the tab's own icon. Called from onCreate
     * and onThemeChanged, after the theme colours are applied.
     */
    public final void updateTabIcons() {
        activeTabColor = app.util.AppHelper.primaryColor;
        inactiveTabColor = app.util.AppHelper.secondaryColor;
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            Drawable icon = getResources().getDrawable(tabIcons[i]);
            // A missing tab or drawable stops the loop, leaving the remaining tabs untinted.
            if (tab == null || icon == null) {
                return;
            }
            if (i != tabLayout.getSelectedTabPosition()) {
                icon.setColorFilter(inactiveTabColor, PorterDuff.Mode.SRC_IN);
            } else if (i == tabLayout.getSelectedTabPosition()) {
                icon.setColorFilter(activeTabColor, PorterDuff.Mode.SRC_IN);
            }
            int i1 = PreferenceManager.getDefaultSharedPreferences(this).getInt("lookFeel", 2);
            if (i1 > 1) {
                // The custom view is inflated only once per tab, so repeated calls from
                // onThemeChanged reuse it.
                if (tab.getCustomView() == null) {
                    tab.setCustomView(R.layout.tab_view_new);
                }

                View tabView = tab.getCustomView();
                ImageView imageView = tabView.findViewById(R.id.tab_icon);

                imageView.setImageDrawable(icon);
                if (i != tabLayout.getSelectedTabPosition()) {
                    imageView.setColorFilter(inactiveTabColor, PorterDuff.Mode.SRC_IN);
                } else if (i != tabLayout.getSelectedTabPosition()) {
                    tab.setIcon(icon);
                } else {
                    imageView.setColorFilter(activeTabColor, PorterDuff.Mode.SRC_IN);
                }
            } else {
                tab.setIcon(icon);
                if (i != tabLayout.getSelectedTabPosition()) {
                    Drawable tabIcon = tab.getIcon();
                    Objects.requireNonNull(tabIcon);
                    tabIcon.setColorFilter(inactiveTabColor, PorterDuff.Mode.SRC_IN);
                } else if (i == tabLayout.getSelectedTabPosition()) {
                    Drawable tabIcon = tab.getIcon();
                    Objects.requireNonNull(tabIcon);
                    tabIcon.setColorFilter(activeTabColor, PorterDuff.Mode.SRC_IN);
                }
            }
        }
    }

    /**
     * Badge updates may be requested from any thread; runOnUiThread runs TitleUpdateTask at once
     * on the main thread and queues it there otherwise.
     */
    public final void setBadgeText(BadgeView textView, String text) {
        runOnUiThread(new TitleUpdateTask(text, textView));
    }

}
