/*
 * Shows a single web page in a swipe-back, themed dialog layout whose WebView sits inside a
 * pull-to-refresh layout. onCreate applies locale and theme, colours and wires the footer, starts
 * the swipe-back helper, and calls setupWebView. It then normalises the intent's "url" extra and
 * loads it, so setupWebView has to run first because the URL step writes to the settings and
 * webView fields it creates. Back presses walk the WebView history and close the activity once the
 * history is used up. onPause destroys the WebView when the activity finishes; otherwise onDestroy
 * releases it, and the menu callbacks all act on the current WebView URL.
 */
package com.ixvolix.chatunseen.main;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebBackForwardList;
import android.webkit.WebSettings;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.config.AppHelper;
import app.config.AppPrefs;
import app.config.Bookmark;
import app.config.UrlUtils;
import app.listeners.BaseWebActivity;
import app.listeners.BrowserWebViewClient;
import app.listeners.PeekDisableTask;
import app.listeners.PeekFabClickListener;
import app.listeners.PeekFinishTask;
import app.listeners.PeekLongClickListener;
import app.listeners.PeekShowTask;
import app.web.OverScrollWebView;
import app.web.callbacks.SettingsCallback;


import com.github.clans.fab.FloatingActionButton;
import com.ixvolix.chatunseen.R;
import com.jude.swipbackhelper.SwipeBackHelper;
import com.jude.swipbackhelper.SwipeBackPage;

import java.util.ArrayList;
import java.util.Objects;

public class PeekActivity extends BaseWebActivity implements SettingsCallback, SwipeRefreshLayout.OnRefreshListener
{
    /**
     * Created in setupWebView and added under refreshLayout. It is set back to null after teardown
     * in onPause or onDestroy, which is why the lifecycle methods null-check it.
     */
    public OverScrollWebView webView;
    public BrowserWebViewClient webClient;
    public SwipeRefreshLayout refreshLayout;
    public WebSettings settings;
    public LinearLayout bottomBar;
    /**
     * Holds the intent's "url" extra after normalisation in onCreate. copyPageUrl falls back to it
     * while the WebView has no URL of its own yet.
     */
    public String url = null;
    /**
     * True by default and changed only by applyFullscreenStyle. onResume re-applies it because
     * onPause may have disabled the refresh layout.
     */
    public boolean pullRefreshEnabled = true;
    /**
     * Read from the "comments" extra. When true, the FAB is hidden and onToggled never shows the
     * comments panel.
     */
    public boolean isComments = false;
    public RelativeLayout commentsLayout;

    /**
     * Counts the home pages skipped during one back press. It is reset to 0 on every normal back
     * step and on close.
     */
    public int backPressCount = 0;

    /**
     * The footer: the menu card, close (with the peek's closing animation), and the comments panel
     * and its close button.
     */
    public final View.OnClickListener footerClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            // Ids that are not listed fall through and do nothing. The header card opened by
            // menuButton is hidden again by onBackPressed.
            switch (view.getId())
            {
                case R.id.menuButton:
                    showHeader();
                    break;
                case R.id.leftButton:
                    // The task is run inline on the click, not posted.
                    new PeekFinishTask(PeekActivity.this).run();
                    break;
                case R.id.commentsButton:
                    new PeekShowTask(PeekActivity.this).run();
                    break;
                case R.id.closeCommentsButton:
                    commentsLayout.setVisibility(View.GONE);
                    break;
            }
        }
    };

    @Override
    public void onPause()
    {
        // Cleared before super.onPause so the base class already sees the new value during its own
        // pause handling.
        isFirstResume = false;
        super.onPause();

        // On finish, the WebView is fully torn down. Otherwise it is only paused or kept running,
        // depending on isWebViewPaused.
        if (isFinishing())
        {
            if (webView != null)
            {
                if (webView.getUrl() != null)
                {
                    // For example, closing while on a page ending in "settings/language" stores
                    // the language-changed flag for the rest of the app to pick up.
                    if (webView.getUrl().contains("language.php") || webView.getUrl().contains("settings/language"))
                    {
                        AppPrefs.setLanguageChanged(this, true);
                    }
                }

                // The current page is replaced with a blank page before history, cache and child
                // views are cleared and the WebView is destroyed. Nulling the field makes onResume
                // and onDestroy skip it.
                webView.loadUrl("about:blank");
                webView.clearHistory();
                webView.clearCache(true);
                webView.removeAllViews();
                webView.destroy();
                webView = null;
            }

            // The peek-active flag is cleared on every finish, whether or not a WebView existed.
            AppPrefs.setPeekActive(this, false);

        } else
        {
            if (webView != null)
            {
                // When isWebViewPaused is off, the WebView is resumed rather than paused, so
                // pages keep running while the activity is in the background.
                if (isWebViewPaused)
                {
                    webView.onPause();
                    // Pull-to-refresh is disabled while the WebView is paused; onResume restores
                    // pullRefreshEnabled.
                    refreshLayout.setEnabled(false);
                } else
                {
                    webView.onResume();
                }
            }
        }
    }


    @Override
    public void onResume()
    {
        // Set before super.onResume, mirroring onPause, so the base class sees it during resume.
        isFirstResume = true;
        super.onResume();
        // When the pending flag is set, the activity is recreated 500 ms later on the main looper
        // and the flag is cleared in the same posted runnable.
        if (AppHelper.adPending)
        {
            try
            {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(() ->
                {
                    recreate();
                    AppHelper.adPending = false;
                }, 500);
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        if (webView != null)
        {
            webView.setVisibility(View.VISIBLE);
            // Removes the refresh layout's background, then shows and resumes the WebView and
            // restores the pull-to-refresh state.
            refreshLayout.setBackgroundResource(0);
            webView.onResume();
            refreshLayout.setEnabled(pullRefreshEnabled);
        }
    }

    @Override
    public void onBackPressed()
    {
        try
        {
            // Checked in priority order: an open header card closes first, then the WebView
            // history is used, and only then does the activity close.
            if (headerCard.getVisibility() == View.VISIBLE)
            {
                hideHeader();
            }
            else if (webView != null && webView.canGoBack())
            {
                // canGoBack guarantees the current index is at least 1, so index minus 1 is a
                // valid entry.
                WebBackForwardList backForwardList = webView.copyBackForwardList();
                String backPage = backForwardList.getItemAtIndex(backForwardList.getCurrentIndex() - 1).getUrl();

                // Skip over up to four consecutive home pages in the history
                if (backPage != null && backPage.endsWith("/home.php") && backPressCount < 4)
                {
                    backPressCount++;
                    webView.goBack();
                    onBackPressed();
                    return;
                }

                backPressCount = 0;
                webView.goBack();
                // The spinner is shown as feedback and cleared after 2000 ms by the posted task,
                // whether or not the page has finished loading.
                refreshLayout.setRefreshing(true);
                refreshLayout.postDelayed(() -> refreshLayout.setRefreshing(false), 2000);
            } else
            {
                backPressCount = 0;
                closeWithAnimation();
            }
        } catch (Exception e)
        {
            // Any exception from these steps is printed, and the press then has no further effect.
            e.printStackTrace();
        }
    }

    /**
     * Picks one of two exits by app bar height. With a visible app bar, the page slides out
     * through the swipe-back layout. Otherwise the bottom bar drops away and the activity finishes
     * afterwards.
     */
    public final void closeWithAnimation()
    {
        AppPrefs.setPeekActive(this, false);
        if (appBarLayout.getHeight() != 0)
        {
            SwipeBackHelper.getCurrentPage(this).setSwipeBackEnable(true);
            SwipeBackPage swipePage = SwipeBackHelper.getCurrentPage(this);
            if (swipePage == null)
            {
                throw new RuntimeException("You Should call SwipeBackHelper.onCreate(activity) first");
            }
            // Slide the page out to the right through the swipe-back layout
            swipePage.scrollToFinishActivity();
            overridePendingTransition(R.anim.ft_activity_back_in, R.anim.ft_activity_back_out);
        } else
        {
            AppPrefs.setPeekActive(this, false);
            // The bar moves to y = 3000 px over 200 ms, and finish is posted with the same 200 ms
            // delay so the animation can complete first.
            bottomBar.animate().y(3000f).setDuration(200).start();
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(this::finish, 200);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Hardware acceleration is requested before super.onCreate and before any content is set
        // on the window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        super.onCreate(savedInstanceState);
        // Locale and theme are applied before setContentView, since the layout is inflated with
        // whatever theme is active at that point.
        app.util.AppHelper.applyLocale(this);

        int theme = app.util.AppHelper.getAppTheme(this);

        // Indexes 0 and 6 both select the Dim style. A value outside 0 to 10 leaves the activity's
        // declared theme in place.
        switch (theme)
        {
            case 0:
                setTheme(R.style.Theme_Facebook_Dim);
                break;
            case 1:
                setTheme(R.style.Theme_Facebook_Dark);
                break;
            case 2:
                setTheme(R.style.Theme_Facebook_Amoled);
                break;
            case 3:
                setTheme(R.style.Theme_Facebook_Dim_Dynamic);
                break;
            case 4:
                setTheme(R.style.Theme_Facebook_Dark_Dynamic);
                break;
            case 5:
                setTheme(R.style.Theme_Facebook_Amoled_Dynamic);
                break;
            case 6:
                setTheme(R.style.Theme_Facebook_Dim);
                break;
            case 7:
                setTheme(R.style.Theme_Facebook_System_Dynamic);
                break;
            case 8:
                setTheme(R.style.Theme_Facebook_Light_Dynamic);
                break;
            case 9:
                setTheme(R.style.Theme_Facebook_Pink);
                break;
            case 10:
                setTheme(R.style.Theme_Facebook_Night);
                break;
        }

        setContentView(R.layout.layout_dialog);

        int surfaceColor = app.util.AppHelper.getSurfaceColor(this);
        int statusBarColor = app.util.AppHelper.getStatusBarColor(this);

        findViewById(R.id.box).setBackgroundColor(surfaceColor);

        Toolbar toolbar = findViewById(R.id.toolbar);

        // Popup theme for the overflow menu depends on the theme
        if (theme > 0 && theme < 3)
        {
            toolbar.setPopupTheme(R.style.ThemeOverlay_AppCompat_Dark);
        } else
        {
            toolbar.setPopupTheme(R.style.ThemeOverlay_AppCompat_Light);
        }

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(statusBarColor);

        // Footer text colors depend on the theme
        LinearLayout footerLayout = findViewById(R.id.footer);
        TextView menuIcon = findViewById(R.id.menu);
        TextView leftIcon = findViewById(R.id.left);
        TextView rightIcon = findViewById(R.id.right);

        // The same 1-or-2 test picks the footer colour: those two themes get the dim disabled
        // colour, and every other theme gets white.
        if (theme != 1 && theme != 2)
        {
            menuIcon.setTextColor(ContextCompat.getColor(this, R.color.material_white));
            leftIcon.setTextColor(ContextCompat.getColor(this, R.color.material_white));
            rightIcon.setTextColor(ContextCompat.getColor(this, R.color.material_white));
        } else
        {
            menuIcon.setTextColor(ContextCompat.getColor(this, R.color.dim_disabled_action_background));
            leftIcon.setTextColor(ContextCompat.getColor(this, R.color.dim_disabled_action_background));
            rightIcon.setTextColor(ContextCompat.getColor(this, R.color.dim_disabled_action_background));
        }

        // Also recolours every direct TextView child of the footer, using the same theme test,
        // beyond the three icons looked up by id.
        for (int i = 0; i < footerLayout.getChildCount(); i++)
        {
            if (footerLayout.getChildAt(i) instanceof TextView)
            {
                TextView textView = (TextView) footerLayout.getChildAt(i);
                if (theme != 1 && theme != 2)
                {
                    textView.setTextColor(ContextCompat.getColor(this, R.color.material_white));
                } else
                {
                    textView.setTextColor(ContextCompat.getColor(this, R.color.dim_disabled_action_background));
                }
            }
        }

        // Base views are bound after setContentView and before the FAB and footer buttons are
        // wired below.
        super.bindViews();
        FloatingActionButton fabView = findViewById(R.id.fab);
        isComments = getIntent().getBooleanExtra("comments", false);

        // The FAB is hidden for comment and fullscreen peeks; every other peek gets a
        // PeekFabClickListener.
        if (isComments || getIntent().getBooleanExtra("fullscreen", false))
            fabView.setVisibility(View.GONE);
        else
            fabView.setOnClickListener(new PeekFabClickListener(this, fabView));

        // The reaction and close items are hidden and the menu and left buttons shown. All four
        // footer buttons share footerClickListener, which dispatches on view id.
        findViewById(R.id.reaction).setVisibility(View.GONE);
        findViewById(R.id.close).setVisibility(View.GONE);
        findViewById(R.id.menuButton).setVisibility(View.VISIBLE);
        findViewById(R.id.menuButton).setOnClickListener(footerClickListener);
        findViewById(R.id.leftButton).setVisibility(View.VISIBLE);
        findViewById(R.id.leftButton).setOnClickListener(footerClickListener);

        commentsLayout = findViewById(R.id.commentsLayout);
        findViewById(R.id.closeCommentsButton).setOnClickListener(footerClickListener);
        findViewById(R.id.commentsButton).setOnClickListener(footerClickListener);

        // SwipeBackHelper.onCreate must precede every getCurrentPage call. onPostCreate and
        // onDestroy pair with it below.
        SwipeBackHelper.onCreate(this);
        SwipeBackHelper.getCurrentPage(this).setSwipeBackEnable(true);

        // Creates webView and settings, which the URL handling below reads and changes.
        setupWebView();

        // The title starts blank and is replaced by the "title" extra or later by onTitleReceived.
        if (getSupportActionBar() != null) getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();

        if (intent.getStringExtra("title") != null) setActionBarTitle(intent.getStringExtra("title")); // Toolbar title

        url = intent.getStringExtra("url"); // Load URL

        if (url != null)
        {
            // Logout or login URLs close the peek right away, but loadAds() below still runs.
            if (url.contains("/logout.php?") || url.contains("login.php"))
            {
                finish();
            } else
            {
                if (!url.contains("http"))
                {
                    url = "https://m.facebook.com" + url;
                }

                // Only the first matching marker form is cut, together with everything after it.
                // For example, "…/profile.php?id=5&ref=bookmarks&x=1" becomes
                // "…/profile.php?id=5".
                if (url.contains("?ref=bookmarks"))
                {
                    url = url.substring(0, url.indexOf("?ref=bookmarks"));
                } else if (url.contains("&ref=bookmarks"))
                {
                    url = url.substring(0, url.indexOf("&ref=bookmarks"));
                } else if (url.contains("?ref_type=bookmark"))
                {
                    url = url.substring(0, url.indexOf("?ref_type=bookmark"));
                }

                // A language.php URL carrying an n= parameter is replaced by the bare language
                // page.
                if (url.contains("facebook.com/language.php?n="))
                    url = "https://m.facebook.com/language.php";
                else if (url.contains("settings/videos"))
                {
                    // This changes the WebView settings from setupWebView, so setupWebView must have run
                    // before this point.
                    settings.setUserAgentString(PreferenceManager.getDefaultSharedPreferences(this).getString("defaultUserAgent", null));
                }

                if (url.contains("messages/t/") || url.contains("www.facebook.com") || url.contains("messenger.com"))
                    SwipeBackHelper.getCurrentPage(this).setSwipeBackEnable(false);

                // Per-URL settings are applied after any user-agent change and before the load, so
                // the first request already uses them.
                UrlUtils.configureSettingsForUrl(this, webView.getSettings(), url);

                webView.loadUrl(url);
            }

        } else
        {
            // With no URL there is nothing to show. loadAds() still runs after finish().
            finish();
        }

        loadAds();
    }

    @Override
    public void setupWebView()
    {
        // The base setup runs first, then this activity builds its own WebView and refresh layout.
        super.setupWebView();
        refreshLayout = findViewById(R.id.swipe_refresh);
        refreshLayout.setColorSchemeColors(app.util.AppHelper.getStatusBarColor(this));

        // PeekDisableTask runs 500 ms later, posted through the refresh layout's handler.
        refreshLayout.postDelayed(new PeekDisableTask(this), 500);

        // A pull gesture calls onRefresh, which goes through reloadPage.
        refreshLayout.setOnRefreshListener(this);

        // Built in code and added as the refresh layout's child, so the pull gesture wraps the
        // page.
        webView = new OverScrollWebView(this);
        webView.setBackgroundColor(app.util.AppHelper.getBackgroundColor(this));
        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);

        refreshLayout.addView(webView);

        settings = webView.getSettings();
        // General web settings are applied before the privacy settings. reloadPage re-applies the
        // privacy settings before every reload.
        AppHelper.configureWebSettings(this, settings);
        AppHelper.applyPrivacySettings(this, settings);

        webClient = new BrowserWebViewClient(this, refreshLayout, this);
        webView.setWebViewClient(webClient);
        webView.setWebChromeClient(new BrowserChromeClient(webView));

        bottomBar = findViewById(R.id.bottomBar);

        // Fullscreen peeks get the edge-to-edge style instead of a download handler; only
        // non-fullscreen peeks register one.
        if (getIntent().getBooleanExtra("fullscreen", false))
            applyFullscreenStyle();
        else
            AppHelper.setDownloadHandler(this, webView);
    }

    @Override
    public void onThemeChanged(int currentTheme, int savedTheme)
    {
        app.util.AppHelper.applyThemeColors(this);
        // Theme colours are applied first, then the refresh layout is reconfigured using both the
        // current and the saved theme ids.
        AppHelper.configureRefresh(this, webView, refreshLayout, this, currentTheme, savedTheme);
    }

    public final void applyFullscreenStyle()
    {
        // Pull-to-refresh stays on only when the "pullrefresh" extra (default true) and
        // AppHelper.notifyEnabled are both true. The stored value is what onResume restores.
        pullRefreshEnabled = getIntent().getBooleanExtra("pullrefresh", true) && AppHelper.notifyEnabled;
        refreshLayout.setEnabled(pullRefreshEnabled);

        // The app bar wraps its content, and the card loses its colour differences, radius,
        // elevation and margins, so the page fills the screen.
        appBarLayout.setLayoutParams(new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        CardView cardView = findViewById(R.id.card);
        cardView.setBackgroundColor(app.util.AppHelper.getBackgroundColor(this));
        cardView.setRadius(0);
        cardView.setCardElevation(0);

        LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) cardView.getLayoutParams();
        llp.setMargins(0, 0, 0, 0);
        cardView.setLayoutParams(llp);

        SwipeBackHelper.getCurrentPage(this).setSwipeBackEnable(true);

        // The long-click handler is attached only when the peek preference is enabled.
        if (AppPrefs.isPeekEnabled(this))
            webView.setOnLongClickListener(new PeekLongClickListener(this));
    }

    @Override
    public void onTitleReceived(String title)
    {
        if (getSupportActionBar() != null)
        {
            getSupportActionBar().setTitle(title);
        }
    }

    @Override
    public void sharePageUrl()
    {
        // With no committed URL, nothing is shared. Otherwise the URL is offered as plain text
        // through a chooser.
        if (webView.getUrl() != null)
        {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, webView.getUrl());
            startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.share)));
        }
    }

    @Override
    public void reloadPage()
    {
        // refreshPage and onRefresh both route here, so every reload first re-applies the privacy
        // settings.
        AppHelper.applyPrivacySettings(this, settings);
        webView.reload();
    }

    @Override
    public void openInBrowser()
    {
        if (webView.getUrl() != null)
        {
            try
            {
                // Failure to find a handling app is only logged.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webView.getUrl())));
            } catch (ActivityNotFoundException e)
            {
                Log.e("photoActivity", "" + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    @Override
    public void refreshPage()
    {
        reloadPage();
    }

    @Override
    public void downloadPage()
    {
        // On photo pages, the first link to an "scontent" URL is clicked through JavaScript. Other
        // pages download the current URL directly. Before any page has committed there is no URL
        // and nothing to download.
        if (webView.getUrl() == null)
        {
            return;
        }
        // The JavaScript URL runs in the current page and clicks the first anchor whose href
        // contains "scontent".
        if (webView.getUrl().contains("/photos/"))
        {
            webView.loadUrl("javascript:document.querySelector(\"a[href*='scontent']\").click();");
        } else
        {
            AppHelper.downloadImage(this, webView.getUrl());
        }
    }

    @Override
    public void goForward()
    {
        webView.goForward();
    }

    @Override
    public void openPageOptions()
    {
        UrlUtils.showPageOptions(webView, this);
    }

    @Override
    public void copyPageUrl()
    {
        // Copies the WebView's URL if there is one, otherwise the intent URL, and otherwise does
        // nothing. Both copying paths show the same toast.
        if (webView.getUrl() != null)
        {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            Objects.requireNonNull(clipboard);
            ClipData clip = ClipData.newPlainText("Page URL", webView.getUrl());
            clipboard.setPrimaryClip(clip);
            Toast.makeText(this, getResources().getString(R.string.link_copied), Toast.LENGTH_SHORT).show();
        } else if (url != null)
        {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            Objects.requireNonNull(clipboard);
            ClipData clip = ClipData.newPlainText("Page URL", url);
            clipboard.setPrimaryClip(clip);
            Toast.makeText(this, getResources().getString(R.string.link_copied), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRefresh()
    {
        reloadPage();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);
        // The profile item is shown and the base class's hideMenuItems then trims the menu for
        // this activity.
        setProfileItemVisible(true);
        hideMenuItems();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // The toolbar's up arrow uses the same exit as a back press at the start of history.
            case android.R.id.home:
                closeWithAnimation();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void addBookmark()
    {
        // The whole list is loaded, one entry appended and the list saved back. No duplicate check
        // is made, so bookmarking a page twice stores two entries.
        final ArrayList<Bookmark> bookmarksList = AppPrefs.loadBookmarks(this);

        Bookmark bookmark = new Bookmark();
        bookmark.title = webView.getTitle();
        bookmark.url = webView.getUrl();
        bookmarksList.add(bookmark);

        AppPrefs.saveBookmarks(this, bookmarksList);
    }

    @Override
    public void shareToFacebook()
    {
        // The page URL is encoded so its own query string stays inside the u parameter.
        openFacebookUrl("https://www.facebook.com/sharer.php?u=" + Uri.encode(webView.getUrl()));
    }

    @Override
    public void updateNavigationButtons()
    {
        // Dim the forward button when there is no page to go forward to
        if (webView.canGoForward())
        {
            findViewById(R.id.forward).setAlpha(1.0f);
        } else
        {
            findViewById(R.id.forward).setAlpha(0.25f);
        }
        super.updateNavigationButtons();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);
        // Completes the SwipeBackHelper setup started in onCreate; it must follow
        // super.onPostCreate.
        SwipeBackHelper.onPostCreate(this);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // The swipe-back helper is released after super.onDestroy, matching its onCreate call.
        SwipeBackHelper.onDestroy(this);
        // onPause tears the WebView down only when finishing; any other destroy releases it here.
        if (webView != null)
        {
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public void onToggled(boolean isPhotoPage)
    {
        // On photo pages outside comments mode, the comments panel is shown after 1000 ms through
        // PeekShowTask. In every other case, it is hidden at once.
        if (isPhotoPage && !isComments)
            commentsLayout.postDelayed(new PeekShowTask(this), 1000);
        else
            commentsLayout.setVisibility(View.GONE);
    }
}
