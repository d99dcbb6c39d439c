/*
 * Hosts the main tabbed browser screen: a ViewPager of seven web-page fragments driven by a
 * TabLayout, with a bookmark drawer, a floating action menu and badge counters on tab and toolbar
 * views. onCreate builds the views and the adapter. onCreateOptionsMenu adds the toolbar button
 * with its badge and then handles the launch intent; later intents arrive through onNewIntent
 * while resumed is true. Page actions such as back, download, edit mode, theme, settings and cache
 * dispatch on pager.getCurrentItem() to the matching fragment field of TabPagerAdapter: pager
 * positions 3 and 4 go to tabFive and tabFour, and position 2 is a FacebookWebFragment handled
 * through its webView directly. Badge counts arrive through callback methods such as onFeedCount
 * or through a one-shot broadcast from BadgeUpdater started in onResume, and every badge write is
 * posted to the UI thread.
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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.URLUtil;
import android.webkit.WebView;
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

import androidx.appcompat.app.AppCompatDelegate;
import androidx.preference.PreferenceManager;

import app.web.callbacks.TextCallback;
import app.web.callbacks.VideoCallback;
import app.config.AppHelper;
import app.config.AppPrefs;
import app.config.BadgeView;
import app.config.Bookmark;
import app.config.UrlUtils;
import app.listeners.BaseWebActivity;
import app.listeners.FacebookWebFragment;
import app.listeners.ItemListAdapter;
import app.listeners.MainInitRunnable;
import app.listeners.ReloadRunnable;
import app.listeners.ResetFlagTask;
import app.listeners.SaveAppVersionTask;
import app.listeners.ScrollUpClickListener;
import app.listeners.ShowMenuClickListener;
import app.listeners.TabPagerAdapter;
import app.listeners.TextUpdateTask;
import app.listeners.BrowserFragment;

import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.ixvolix.chatunseen.R;
import com.ixvolix.chatunseen.service.BadgeUpdater;
import com.ixvolix.chatunseen.service.Notifications;
import com.ixvolix.chatunseen.utils.MyViewPager;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Acts as the tab listener, so the same onTabSelected and onTabUnselected pair also serves the
 * manual tab switches in handleIntent and onBackPressed. As the drawer's ItemClickListener, it
 * opens bookmarks through onItemSelected.
 */
public class MainActivity extends BaseWebActivity implements
        TabLayout.OnTabSelectedListener,
        TextCallback,
        VideoCallback,
        ItemListAdapter.ItemClickListener {

    /**
     * Pager position that back presses return to from any other tab; from this position an
     * unhandled back press closes the activity instead.
     */
    public static final int DEFAULT_TAB = 0;
 
    /**
     * Icon per tab position, read by index in updateTabIcons, so the tab count must not exceed
     * these seven entries. Their order follows the titles set in onTabSelected: home, messages,
     * videos, requests, menu, notifications, settings.
     */
    public final int tabIconIds[] = { R.drawable.ic_home, R.drawable.ic_message, R.drawable.ic_tab_videos,
            R.drawable.ic_tab_requests, R.drawable.ic_tab_menu, R.drawable.ic_tab_notifications, R.drawable.ic_tab_settings };
    /**
     * Set by the first back press on tab 0 when confirm-close is on; a second press while it is
     * still true finishes the activity.
     */
    public Boolean backPressedOnce = false;
    /**
     * Gate for onNewIntent; it starts true, is set again after the options menu handles the launch
     * intent, and becomes false in onDestroy.
     */
    public boolean resumed = true;
    /**
     * All of these are created in onCreate except messagesBadge, which is built in
     * onCreateOptionsMenu on the toolbar button and stays null until the menu exists.
     */
    public BadgeView feedBadge, requestsBadge, messagesBadge, notificationsBadge;
    /**
     * Bookmarks shown in the drawer, loaded from AppPrefs in onCreate and again on every normal
     * onResume, then handed to drawerAdapter.items.
     */
    public ArrayList<Bookmark> drawerItems = new ArrayList<>();
    public ItemListAdapter drawerAdapter;
    public DrawerLayout drawerLayout;
    public FloatingActionMenu fabMenu;
    /**
     * Second messages badge on a view of the layout; onMessagesCount and the badge broadcast write
     * the same text to it and to messagesBadge.
     */
    public BadgeView messagesBadgeExtra;
    public ImageButton toolbarButton;

    /**
     * Holds the tab fragments read as tabOne to tabSeven; any of them may still be null, so each
     * use is null-checked.
     */
    public TabPagerAdapter pagerAdapter;
    public MyViewPager pager;
    public TabLayout tabLayout;
    /**
     * Both are shifted by onOffsetChanged as the app bar scrolls.
     */
    public RelativeLayout topLayout;
    public LinearLayout bottomLayout;
    /**
     * Non-null only while the one-shot badge receiver is registered; onPause and the receiver
     * itself both null it after unregistering, so it is never unregistered twice through this
     * field.
     */
    public BroadcastReceiver badgeReceiver;

    /**
     * False between onTabUnselected and the next onTabSelected; onTabReselected refreshes only
     * while it is true.
     */
    public boolean tabSelected = true;
    /**
     * Filled by updateTabIcons from the theme's primary and secondary colors and reused by the tab
     * listeners, so they are 0 until updateTabIcons first runs.
     */
    public int selectedTabColor, unselectedTabColor;

    @Override
    public void addBookmark() {
        // Captures the current page's title and URL. No check is made for an existing entry, so
        // the same page can be saved twice; the adapter's list is written back to AppPrefs right
        // after the list view is updated.
        Bookmark bookmark = new Bookmark();
        bookmark.title = pagerAdapter.getPageTitle(pager.getCurrentItem());
        bookmark.url = pagerAdapter.getPageUrl(pager.getCurrentItem());
        drawerAdapter.items.add(bookmark);
        drawerAdapter.notifyDataSetChanged();
        AppPrefs.saveBookmarks(drawerAdapter.context, drawerAdapter.items);
    }

    @Override
    public void copyPageUrl() {
        // Nothing is copied when the current page has no URL; the URL is read a second time for
        // the clip itself.
        if (pagerAdapter.getPageUrl(pager.getCurrentItem()) != null) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Page URL", pagerAdapter.getPageUrl(pager.getCurrentItem()));
            clipboard.setPrimaryClip(clip);
            Toast.makeText(this, getResources().getString(2131821107), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void downloadPage() {
        // Nothing is downloaded while there is no media URL, whatever tab is showing.
        if (pendingUrl != null) {
            // As in every per-tab dispatch here, positions 3 and 4 are served by tabFive and
            // tabFour. Each fragment is null-checked because it may not exist yet.
            switch (pager.getCurrentItem()) {
                case 0:
                    if (pagerAdapter.tabOne != null) {
                        pagerAdapter.tabOne.openPageMenu();
                    }
                    break;
                case 1:
                    if (pagerAdapter.tabTwo != null) {
                        pagerAdapter.tabTwo.openPageMenu();
                    }
                    break;
                case 2:
                    // This tab is a different fragment type. It goes through UrlUtils.startDownload
                    // instead of a refresh method of its own.
                    FacebookWebFragment facebookWebPage = pagerAdapter.tabThree;
                    if (facebookWebPage != null) {
                        UrlUtils.startDownload(this, facebookWebPage.webView, pendingUrl, false);
                    }
                    break;
                case 3:
                    if (pagerAdapter.tabFive != null) {
                        pagerAdapter.tabFive.openPageMenu();
                    }
                    break;
                case 4:
                    if (pagerAdapter.tabFour != null) {
                        pagerAdapter.tabFour.openPageMenu();
                    }
                    break;
                case 5:
                    if (pagerAdapter.tabSix != null) {
                        pagerAdapter.tabSix.openPageMenu();
                    }
                    break;
                case 6:
                    if (pagerAdapter.tabSeven != null) {
                        pagerAdapter.tabSeven.openPageMenu();
                    }
                    break;
            }
        }
    }

    @Override
    public void refreshPage() {
        // Releases only the visible page, while reloadPage does this for every page.
        pagerAdapter.releasePage(pager.getCurrentItem());
    }

    /**
     * Same release of the current page as refreshPage.
     */
    public void refreshCurrent() {
        pagerAdapter.releasePage(pager.getCurrentItem());
    }

    @Override
    public void reloadPage() {
        // Walks every adapter position from 0 to getCount() - 1.
        for(int i = 0; i < pagerAdapter.getCount(); i++) {
            pagerAdapter.releasePage(i);
        }
    }

    @Override
    public void sharePageUrl() {
        // With no URL on the current page, no chooser is shown.
        if (pagerAdapter.getPageUrl(pager.getCurrentItem()) != null) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, pagerAdapter.getPageUrl(pager.getCurrentItem()));
            startActivity(Intent.createChooser(intent, getResources().getString(2131820649)));
        }
    }

    @Override
    public void shareToFacebook() {
        // The page URL is encoded, as handleIntent encodes a shared URL, so its own query string
        // stays inside the sharer link's u parameter.
        StringBuilder sb = new StringBuilder();
        sb.append("https://www.facebook.com/sharer.php?u=");
        sb.append(Uri.encode(pagerAdapter.getPageUrl(pager.getCurrentItem())));
        openFacebookUrl(sb.toString());
    }

    @Override
    public void updateNavigationButtons() {
        if (pendingUrl != null) {
            // The download button is fully opaque only while there is a media URL, and dimmed to a
            // quarter otherwise.
            findViewById(2131296332).setAlpha(1.0f);
        } else {
            findViewById(2131296332).setAlpha(0.25f);
        }
        super.updateNavigationButtons();
    }

    @Override
    public void onThemeChanged(int currentTheme, int savedTheme) {
        // Theme colors are applied before updateTabIcons so the icon tint uses the new primary and
        // secondary colors; then each created fragment gets the change. tabThree has no
        // onThemeChanged call here; its refresh layout is reconfigured through
        // AppHelper.configureRefresh instead.
        app.util.AppHelper.applyThemeColors(this);
        updateTabIcons();
        BrowserFragment webPage1 = pagerAdapter.tabOne;
        if (webPage1 != null) {
            webPage1.onThemeChanged(currentTheme, savedTheme);
        }
        BrowserFragment webPage2 = pagerAdapter.tabTwo;
        if (webPage2 != null) {
            webPage2.onThemeChanged(currentTheme, savedTheme);
        }
        FacebookWebFragment facebookWebPage = pagerAdapter.tabThree;
        if (facebookWebPage != null) {
            AppHelper.configureRefresh(facebookWebPage.getActivity(), facebookWebPage.webView, facebookWebPage.refreshLayout, facebookWebPage, currentTheme, savedTheme);
        }
        BrowserFragment invitesPage = pagerAdapter.tabFour;
        if (invitesPage != null) {
            invitesPage.onThemeChanged(currentTheme, savedTheme);
        }
        BrowserFragment groupsPage = pagerAdapter.tabFive;
        if (groupsPage != null) {
            groupsPage.onThemeChanged(currentTheme, savedTheme);
        }
        BrowserFragment eventsPage = pagerAdapter.tabSix;
        if (eventsPage != null) {
            eventsPage.onThemeChanged(currentTheme, savedTheme);
        }
        BrowserFragment settingsPage = pagerAdapter.tabSeven;
        if (settingsPage != null) {
            settingsPage.onThemeChanged(currentTheme, savedTheme);
        }
    }

    @Override
    public void onFeedCount(String string) {
        // setBadgeText posts the change to the UI thread, so this callback may arrive on any
        // thread.
        setBadgeText(feedBadge, string);
    }

    /**
     * Handles one kind of request per intent, checked in this order: a shared stream, shared text,
     * a URL to view, then a start target. Each handled extra is removed from the intent.
     * onCreateOptionsMenu passes getIntent() here each time it runs, so the removal keeps the same
     * action from repeating.
     */
    public final void handleIntent(Intent intent) {
        if (intent.getParcelableExtra(Intent.EXTRA_STREAM) != null) {
            // The stream URI is kept in the static pendingUploadUri for the upload flow, and its
            // extra is dropped before the photo composer page opens.
            BaseWebActivity.pendingUploadUri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
            intent.removeExtra(Intent.EXTRA_STREAM);
            if (BaseWebActivity.pendingUploadUri != null) {
                fabMenu.close(true);
                super.openFacebookUrl("https://m.facebook.com/?pageload=composer_photo");
            }
        } else if (intent.getStringExtra("share") != null) {
            String status = intent.getStringExtra("share");
            intent.removeExtra("share");
            if (!android.util.Patterns.WEB_URL.matcher(status.toLowerCase()).matches() && status.contains("http")) {
                status = status.substring(status.indexOf("http"));
                if (status.contains(" ")) {
                    status = status.substring(0, status.indexOf(" "));
                }
            }
            // Only text that now matches WEB_URL is shared; the example above becomes
            // u=http%3A%2F%2Fexample.com%2Fa after UTF-8 form encoding. Any other text shows the
            // error toast.
            if (android.util.Patterns.WEB_URL.matcher(status.toLowerCase()).matches()) {
                try {
                    StringBuilder sb = new StringBuilder();
                    sb.append("https://www.facebook.com/sharer.php?u=");
                    sb.append(URLEncoder.encode(status, "utf-8"));
                    openFacebookUrl(sb.toString());
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    Toast.makeText(this, getResources().getString(2131820676), Toast.LENGTH_SHORT).show();
                    Toast.makeText(this, status.toLowerCase() + " ", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, getResources().getString(2131820676), Toast.LENGTH_SHORT).show();
            }
        } else if (intent.getStringExtra("view") != null && URLUtil.isValidUrl(intent.getStringExtra("view"))
                && URLUtil.isNetworkUrl(intent.getStringExtra("view"))) {
            // A view URL is used only when it is both valid and a network URL. The www, web,
            // mobile and mbasic hosts, in http or https form, are rewritten to the https m. host
            // with the same path before the peek page opens.
            hideHeader();
            openPeekPage(intent.getStringExtra("view").replace("https://www.facebook.com", "https://m.facebook.com")
                    .replace("http://www.facebook.com", "https://m.facebook.com").replace("https://web.facebook.com", "https://m.facebook.com")
                    .replace("http://web.facebook.com", "https://m.facebook.com").replace("https://mobile.facebook.com", "https://m.facebook.com")
                    .replace("http://mobile.facebook.com", "https://m.facebook.com")
                    .replace("https://mbasic.facebook.com", "https://m.facebook.com")
                    .replace("http://mbasic.facebook.com", "https://m.facebook.com"), "");
            intent.removeExtra("view");
        } else if (intent.getStringExtra("start") != null) {
            // Messages targets are matched by substring, so any value containing "messages" or
            // "messenger" opens the messages page and cancels the message notification.
            String string = intent.getStringExtra("start");
            if (string != null) {
                hideHeader();
                if (string.contains("messages") || string.contains("messenger")) {
                    openWebViewPage(string, getResources().getString(R.string.all_text_messages));
                    Notifications.cancelMessageNotification();
                } else {
                    if (string.equals("status")) {
                        fabMenu.close(true);
                        super.openFacebookUrl("https://m.facebook.com/?pageload=composer");
                    } else if (string.equals("photos")) {
                        fabMenu.close(true);
                        super.openFacebookUrl("https://m.facebook.com/?pageload=composer_photo");
                    } else {
                        // A notifications action switches to tab 5 by calling the listener pair
                        // directly, then refreshes that tab. Other start values open as a peek
                        // page only when isWebLink accepts them. Every start value other than
                        // messages, status and photos also cancels the general notification.
                        if ("ALL_NOTIFICATIONS_ACTION".equals(intent.getAction())) {
                            onTabUnselected(tabLayout.getTabAt(pager.getCurrentItem()));
                            onTabSelected(tabLayout.getTabAt(5));
                            pagerAdapter.refreshPage(5);
                        } else if (isWebLink(string)) {
                            openPeekPage(string, "");
                        }
                        Notifications.cancelNotifNotification();
                    }
                }
            }
            intent.removeExtra("start");
        }
    }

    private static boolean isWebLink(String url) {
        String scheme = Uri.parse(url).getScheme();
        return scheme == null || "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    /**
     * Re-reads the theme colors, then loads a fresh icon for each tab and tints it: the selected
     * color at the selected position, the unselected color elsewhere. With lookFeel 2 or 3
     * (default 2) the icon goes into a custom tab view, inflated only the first time, and the
     * image view is tinted as well. With lookFeel 0 or 1 it is set as the tab's own icon.
     */
    public final void updateTabIcons() {
        selectedTabColor = app.util.AppHelper.primaryColor;
        unselectedTabColor = app.util.AppHelper.secondaryColor;
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            Drawable drawable = getResources().getDrawable(tabIconIds[i]);
            if (i == tabLayout.getSelectedTabPosition() || drawable == null) {
                if (i == tabLayout.getSelectedTabPosition() && drawable != null) {
                    drawable.setColorFilter(selectedTabColor, PorterDuff.Mode.SRC_IN);
                }
            } else {
                drawable.setColorFilter(unselectedTabColor, PorterDuff.Mode.SRC_IN);
            }

            if (PreferenceManager.getDefaultSharedPreferences(this).getInt("lookFeel", 2) > 1) {
                if (tabLayout.getTabAt(i).getCustomView() == null) {
                    tabLayout.getTabAt(i).setCustomView(2131492921);
                }
                ImageView img = tabLayout.getTabAt(i).getCustomView().findViewById(2131296399);
                img.setImageDrawable(drawable);
                if (i != tabLayout.getSelectedTabPosition() && drawable != null) {
                    img.setColorFilter(unselectedTabColor, PorterDuff.Mode.SRC_IN);
                } else if (i == tabLayout.getSelectedTabPosition() && drawable != null) {
                    img.setColorFilter(selectedTabColor, PorterDuff.Mode.SRC_IN);
                } else {
                    // Reached only when the drawable is null, so the tab icon is cleared.
                    tabLayout.getTabAt(i).setIcon(drawable);
                }
            } else {
                tabLayout.getTabAt(i).setIcon(drawable);
            }
        }
    }

    @Override
    public void onNotificationsCount(String string) {
        setBadgeText(notificationsBadge, string);
    }

    /**
     * Wraps the update in a TextUpdateTask and runs it on the UI thread, which lets broadcast and
     * callback threads set badges.
     */
    public final void setBadgeText(BadgeView badgeView, String badgeText) {
        this.runOnUiThread(new TextUpdateTask(badgeText, badgeView));
    }

    @Override
    public void onUserName(String userName) {
        // Saves the user id, the name, the cookie for the site URL and the current time, then
        // calls fetchProfile.
        dbHelper.savePerson(AppHelper.userId, userName, CookieManager.getInstance().getCookie(AppHelper.siteUrl(this)), null, System.currentTimeMillis());
        fetchProfile();
    }

    @Override
    public void onRequestsCount(String string) {
        setBadgeText(requestsBadge, string);
    }

    @Override
    public void onItemSelected(String title, String url) { 
        // Both drawers are closed before the bookmark's page opens as a peek page.
        if (drawerLayout.isShown()) {
            ((DrawerLayout) rootLayout).closeDrawer(drawerLayout, true);
        }
        if (drawerResult.isDrawerOpen()) {
            drawerResult.closeDrawer();
        }
        openPeekPage(url, title);
    }

    @Override
    public void onMessagesCount(String string) { 
        setBadgeText(messagesBadge, string);
        setBadgeText(messagesBadgeExtra, string);
    }

    @Override
    public void setEditMode(boolean editable) {
        try {
            // The checkbox and the global flag are updated before the page is touched. Any
            // exception in the whole sequence is printed and otherwise ignored.
            notificationsCheck.setChecked(editable);
            AppHelper.editModeEnabled = editable;

            // The tab on screen is edited; pager positions 3 and 4 are served by tabFive and tabFour.
            int tab = pager.getCurrentItem();
            WebView webView = null;
            if (tab == 0 && pagerAdapter.tabOne != null) {
                webView = pagerAdapter.tabOne.webView;
            } else if (tab == 1 && pagerAdapter.tabTwo != null) {
                webView = pagerAdapter.tabTwo.webView;
            } else if (tab == 2 && pagerAdapter.tabThree != null) {
                webView = pagerAdapter.tabThree.webView;
            } else if (tab == 4 && pagerAdapter.tabFour != null) {
                webView = pagerAdapter.tabFour.webView;
            } else if (tab == 3 && pagerAdapter.tabFive != null) {
                webView = pagerAdapter.tabFive.webView;
            } else if (tab == 5 && pagerAdapter.tabSix != null) {
                webView = pagerAdapter.tabSix.webView;
            } else if (tab == 6 && pagerAdapter.tabSeven != null) {
                webView = pagerAdapter.tabSeven.webView;
            }
            if (webView != null) {
                // The order keeps each script sent while JavaScript is on: editing is switched on
                // before JavaScript is disabled, and JavaScript is re-enabled before editing is
                // switched off.
                if (editable) {
                    webView.loadUrl("javascript:document.body.contentEditable='true'; document.designMode='on';;void 0;");
                    webView.getSettings().setJavaScriptEnabled(false);
                } else {
                    webView.getSettings().setJavaScriptEnabled(true);
                    webView.loadUrl("javascript:document.body.contentEditable='false'; document.designMode='off';;void 0;");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        boolean handled = false;
        // Only the first matching step runs: close the drawer layout, then the material drawer,
        // then hide the header card, then close the fab menu, and only then let the current tab
        // handle the press.
        if (drawerLayout.isShown()) {
            ((DrawerLayout) rootLayout).closeDrawer(drawerLayout, true);
        } else if (this.drawerResult.isDrawerOpen()) {
            this.drawerResult.closeDrawer();
        } else if (headerCard.getVisibility() == View.VISIBLE) {
            hideHeader();
        } else if (fabMenu.isOpened()) {
            fabMenu.close(true);
        } else if (pagerAdapter != null) {
            switch (pager.getCurrentItem()) {
                case 0:
                    if (pagerAdapter.tabOne != null) {
                        handled = pagerAdapter.tabOne.handleBackPress();
                    }
                    break;
                case 1:
                    if (pagerAdapter.tabTwo != null) {
                        handled = pagerAdapter.tabTwo.handleBackPress();
                    }
                    break;
                case 2:
                    FacebookWebFragment facebookWebPage = pagerAdapter.tabThree;
                    if (facebookWebPage != null) {
                        // Tab 2 handles back itself only when its position field is 3 and the URL
                        // is not a settings page, unless it came from bookmarks. So
                        // ".../settings/privacy" is left unhandled, while
                        // ".../settings?ref=bookmarks" goes back. After goBack the page styles are
                        // injected, and ReloadRunnable is posted 1000 ms later.
                        if (facebookWebPage.webView != null && facebookWebPage.position == 3) {
                            if (facebookWebPage.webView.getUrl() != null && (!facebookWebPage.webView.getUrl().contains("settings") || facebookWebPage.webView.getUrl().contains("ref=bookmarks"))) {
                                facebookWebPage.webView.goBack();
                                app.util.AppHelper.injectPageStyles(facebookWebPage.webView, facebookWebPage.webView.getUrl(), true);
                                facebookWebPage.webView.postDelayed(new ReloadRunnable(facebookWebPage), 1000);
                                handled = true;
                            }
                        }
                    }
                    break;
                case 3:
                    if (pagerAdapter.tabFive != null) {
                        handled = pagerAdapter.tabFive.handleBackPress();
                    }
                    break;
                case 4:
                    if (pagerAdapter.tabFour != null) {
                        handled = pagerAdapter.tabFour.handleBackPress();
                    }
                    break;
                case 5:
                    if (pagerAdapter.tabSix != null) {
                        handled = pagerAdapter.tabSix.handleBackPress();
                    }
                    break;
                case 6:
                    if (pagerAdapter.tabSeven != null) {
                        handled = pagerAdapter.tabSeven.handleBackPress();
                    }
                    break;
            }
            // An unhandled press leaves the app from the default tab and otherwise returns to that
            // tab.
            if (!handled) {
                // close the app if we're on the first tab
                if (pager.getCurrentItem() == 0) {
                    if (AppPrefs.isConfirmCloseEnabled(this)) {
                        if (backPressedOnce) {
                            finish();
                        } else {
                            backPressedOnce = true;
                            Toast.makeText(this, getResources().getString(2131821105), Toast.LENGTH_SHORT).show();
                            // ResetFlagTask is posted 2000 ms later with this activity. A second
                            // press that comes while backPressedOnce is still true finishes the
                            // activity.
                            rootLayout.postDelayed(new ResetFlagTask(this), 2000);
                        }
                    } else {
                        finish();
                    }
                } else {
                    // go to the first tab if we're on any other tabs
                    onTabUnselected(tabLayout.getTabAt(pager.getCurrentItem()));
                    onTabSelected(tabLayout.getTabAt(DEFAULT_TAB));
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // In power saving mode only the incoming intent is handed to AppHelper and the base
        // activity is created; no theme, layout, tabs or badges are set up in that branch.
        if (AppPrefs.isPowerSavingModeEnabled(this)) {
            AppHelper.handleIncomingIntent(this);
            super.onCreate(savedInstanceState);
        } else {
            // enable hardware acceleration for the window
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            super.onCreate(savedInstanceState);

            // static appcompat flag set before the theme and layout are applied
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

            app.util.AppHelper.applyLocale(this);
            // Theme values 0 to 10 pick a style before setContentView, which must follow setTheme
            // for the style to reach the inflated views. Any other value keeps the theme the
            // activity already has.
            int theme = app.util.AppHelper.getAppTheme(this);
            switch (theme) {
                case 0: setTheme(2131886096); 
                    break;
                case 1: setTheme(2131886116);
                    break;
                case 2: setTheme(2131886114);
                    break;
                case 3: setTheme(2131886134);
                    break;
                case 4: setTheme(2131886132);
                    break;
                case 5: setTheme(2131886122);
                    break;
                case 6: setTheme(2131886120);
                    break;
                case 7: setTheme(2131886128);
                    break;
                case 8: setTheme(2131886130);
                    break;
                case 9: setTheme(2131886126);
                    break;
                case 10: setTheme(2131886124);
                    break;
                default: // do nothing
            }

            // lookFeel (default 2) is cached on AppHelper and picks one of four layouts. The same
            // preference later decides custom tab views, pager padding and scroll offsets.
            app.util.AppHelper.lookFeel = PreferenceManager.getDefaultSharedPreferences(this).getInt("lookFeel", 2);
            switch (app.util.AppHelper.lookFeel) {
                case 0:
                    setContentView(2131492903);
                    break;
                case 1:
                    setContentView(2131492900);
                    break;
                case 2:
                    setContentView(2131492902);
                    break;
                case 3:
                    setContentView(2131492901);
                    break;
            }

            if (!AppPrefs.isPowerSavingModeEnabled(this)) {
                tabLayout = findViewById(2131297017);
                topLayout = findViewById(2131297107);
                bottomLayout = findViewById(2131296359);
                pager = (MyViewPager) findViewById(2131296872);
                // A limit of 7 with seven tabs keeps every page within range of any current page,
                // so no tab page is dropped for being off screen.
                pager.setOffscreenPageLimit(7);
                pagerAdapter = new TabPagerAdapter(this, getSupportFragmentManager());
                pager.setAdapter(pagerAdapter);
                // setupWithViewPager links tab selection and pager paging in both directions.
                tabLayout.setupWithViewPager(pager);
                tabLayout.setTabsFromPagerAdapter(pagerAdapter);

                // The base class binds its views only after the pager and adapter exist.
                super.bindViews();
                setActionBarTitle(getResources().getString(R.string.all_text_home));

                getResources().getStringArray(2130903040);
                tabLayout.addOnTabSelectedListener(this);

                // initialize floating menu button
                fabMenu = (FloatingActionMenu) findViewById(2131296800);
                // All seven buttons share the base class clickListener. The last is the same view
                // that updateNavigationButtons dims when there is no media URL.
                findViewById(2131297128).setOnClickListener(clickListener);
                findViewById(2131296353).setOnClickListener(clickListener);
                findViewById(2131296888).setOnClickListener(clickListener);
                findViewById(2131296444).setOnClickListener(clickListener);
                findViewById(2131297003).setOnClickListener(clickListener);
                findViewById(2131296389).setOnClickListener(clickListener);
                findViewById(2131296332).setOnClickListener(clickListener);

                // initialize notification badge views
                feedBadge = new BadgeView(this, findViewById(2131296548));
                feedBadge.setBadgeBackgroundColor(Color.RED);
                feedBadge.setTextSize(10);
                requestsBadge = new BadgeView(this, findViewById(2131296590));
                requestsBadge.setBadgeBackgroundColor(Color.RED);
                requestsBadge.setTextSize(10);
                messagesBadgeExtra = new BadgeView(this, findViewById(2131296805));
                messagesBadgeExtra.setBadgeBackgroundColor(Color.RED);
                messagesBadgeExtra.setTextSize(10);
                notificationsBadge = new BadgeView(this, findViewById(2131296860));
                notificationsBadge.setBadgeBackgroundColor(Color.RED);
                notificationsBadge.setTextSize(10);

                // initialize recyclerview shortcuts drawer
                drawerItems = AppPrefs.loadBookmarks(this);
                RecyclerView recyclerView = findViewById(2131296914);
                recyclerView.setLayoutManager(new LinearLayoutManager(this));
                drawerAdapter = new ItemListAdapter(this, drawerItems, this);
                recyclerView.setAdapter(drawerAdapter);
                drawerLayout = (DrawerLayout) findViewById(2131296394);

                // runs when the stored app version differs from the current one
                if (!PreferenceManager.getDefaultSharedPreferences(this).getString("appVersion", "1.0").equals("2.61")) {
                    new Handler(Looper.getMainLooper()).postDelayed(new SaveAppVersionTask(this), 2000);
                }
                
                // make the toolbar title clickable
                String titleText = toolbar.getTitle().toString();
                for (int i = 0; i < toolbar.getChildCount(); i++) {
                    View view = toolbar.getChildAt(i);
                    if ("androidx.appcompat.widget.AppCompatTextView".equals(view.getClass().getName())) {
                        if (((AppCompatTextView) view).getText().equals(titleText)) {
                            view.setOnClickListener(new ScrollUpClickListener(this));
                        }
                    }
                }
            }

            // perform the following operations even in power saving mode
            setupWebView();
            // These steps run after the layout exists, since updateTabIcons reads tabLayout.
            initActivity(this);
            app.util.AppHelper.applyThemeColors(this);
            updateTabIcons();
            AppPrefs.setTimeLastOpened(this);
            AppHelper.showRateDialog(this);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Replaces the action view of darkThemeMenuItem with an ImageButton in a LinearLayout so
        // that a badge can sit on it. The button's background is tinted transparent, and its icon
        // is copied from the menu item.
        super.onCreateOptionsMenu(menu);
        toolbarButton = new ImageButton(this, null);
        toolbarButton.getBackground().setColorFilter(Color.TRANSPARENT, PorterDuff.Mode.SRC_IN);
        toolbarButton.setImageDrawable(darkThemeMenuItem.getIcon());
        toolbarButton.setOnClickListener(new ShowMenuClickListener(this));

        // wrap the ImageButton in a LinearLayout
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        linearLayout.addView(toolbarButton);

        // we need to have a badge on the custom menu button too
        messagesBadge = new BadgeView(this, toolbarButton);
        messagesBadge.setBadgeBackgroundColor(Color.RED);
        messagesBadge.setTextSize(10);

        darkThemeMenuItem.setActionView(linearLayout);

        // The launch intent is handled here, after the action view and messagesBadge exist;
        // resumed is then set so later intents go through onNewIntent.
        if (getIntent() != null) {
            handleIntent(getIntent());
        }
        resumed = true;
        return true;
    }

    @Override
    public void onDestroy() {
        // Cleared so that onNewIntent stops handling intents for this instance.
        resumed = false;
        if (AppHelper.facebookInterstitial != null) {
            AppHelper.facebookInterstitial.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onToggled(boolean isPhotoPage) {
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Intents are ignored once onDestroy has cleared resumed.
        if (resumed) {
            handleIntent(intent);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The badge receiver is unregistered only if it has not already removed itself.
        // BadgeUpdater is then stopped, and the activity is marked not visible in prefs.
        isFirstResume = true;
        if (badgeReceiver != null) {
            unregisterReceiver(badgeReceiver);
            badgeReceiver = null;
        }
        getApplicationContext().stopService(new Intent(this, BadgeUpdater.class));

        AppPrefs.setTimeLastOpened(this);
        prefs.edit().putBoolean("isMainActivityvisible", false).apply();
    }

    @Override
    public void onResume() {
        isFirstResume = true;

        // Either preference flag (both default false) sends resume down the relaunch path instead
        // of the normal one.
        if (Boolean.valueOf(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("shouldRelaunch", false)) 
                || Boolean.valueOf(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("shouldRestart", false))) {
            // reset both booleans to false so we don't loop forever
            AppPrefs.setShouldRelaunch(this, false);
            AppPrefs.setShouldRestart(this, false);

            // clear the session cookie
            AppHelper.userId = "";

            // finish is called before the launch intent starts, and the same animation resource is
            // used for both enter and exit.
            finish();
            startActivity(AppHelper.createLaunchIntent(this));
            overridePendingTransition(2130772053, 2130772053);
            super.onResume();
        } else {
            super.onResume();
            // Marks the activity visible in prefs; onPause writes false.
            prefs.edit().putBoolean("isMainActivityvisible", true).apply();

            // initialize receiver and service to
            // keep notification badges up to date
            if (AppPrefs.isSessionExpired(this) && AppHelper.isNetworkAvailable(this)) {
                // The receiver is one-shot. On its first onBadgeUpdate broadcast it unregisters
                // itself and copies the four badge strings when success is true, with the messages
                // string going to both messages badges. It then clears badgeReceiver and stops
                // BadgeUpdater, whatever the result.
                badgeReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        unregisterReceiver(badgeReceiver);
                        if (intent.getBooleanExtra("success", false)) {
                            setBadgeText(feedBadge, intent.getStringExtra("feedBadge"));
                            setBadgeText(requestsBadge, intent.getStringExtra("requestsBadge"));
                            setBadgeText(notificationsBadge, intent.getStringExtra("notificationsBadge"));

                            String messages = intent.getStringExtra("messagesBadge");
                            setBadgeText(messagesBadge, messages);
                            setBadgeText(messagesBadgeExtra, messages);
                        }
                        badgeReceiver = null;
                        getApplicationContext().stopService(new Intent(MainActivity.this, BadgeUpdater.class));
                    }
                };
                registerReceiver(badgeReceiver, new IntentFilter("onBadgeUpdate"));

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    getApplicationContext().startForegroundService(new Intent(this, BadgeUpdater.class));
                } else {
                    getApplicationContext().startService(new Intent(this, BadgeUpdater.class));
                }
            } 

            // Bookmarks are reloaded on every normal resume, so changes saved elsewhere show in
            // the drawer; the current page is resumed afterwards.
            drawerItems = AppPrefs.loadBookmarks(this);
            drawerAdapter.items = drawerItems;
            drawerAdapter.notifyDataSetChanged();
            if (pagerAdapter != null) {
                if (pager != null) {
                    pagerAdapter.resumePage(pager.getCurrentItem());
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        // Tapping the selected tab refreshes it and expands the app bar, unless onTabUnselected
        // has run since the last onTabSelected.
        if (tabSelected) {
            pagerAdapter.refreshPage(tab.getPosition());
            appBarLayout.setExpanded(true, true);
        }
        tabSelected = true;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Any edit mode is switched off before the new tab is loaded.
        setEditMode(false);

        switch (tab.getPosition()) {
            case 0:
                if (pagerAdapter.tabOne != null) {
                    pagerAdapter.tabOne.firstLoad();
                }
                break;
            case 1:
                if (pagerAdapter.tabTwo != null) {
                    pagerAdapter.tabTwo.firstLoad();
                }
                break;
            case 2:
                // the page of this tab is loaded on its first selection
                FacebookWebFragment facebookWebPage = pagerAdapter.tabThree;
                // forceLoad makes this load happen only once per fragment. It does not happen
                // while page loading is paused.
                if (facebookWebPage != null && !facebookWebPage.forceLoad) {
                    facebookWebPage.forceLoad = true;
                    if (facebookWebPage.webView != null && !AppHelper.loadAllTabs) {
                        facebookWebPage.loadPage();
                    }
                }
                break;
            case 3:
                if (pagerAdapter.tabFive != null) {
                    pagerAdapter.tabFive.firstLoad();
                }
                break;
            case 4:
                if (pagerAdapter.tabFour != null) {
                    pagerAdapter.tabFour.firstLoad();
                }
                break;
            case 5:
                if (pagerAdapter.tabSix != null) {
                    pagerAdapter.tabSix.firstLoad();
                }
                break;
            case 6:
                if (pagerAdapter.tabSeven != null) {
                    pagerAdapter.tabSeven.firstLoad();
                }
                break;
        }

        // The page is resumed before the pager moves to it.
        pagerAdapter.resumePage(tab.getPosition());
        pager.setCurrentItem(tab.getPosition());
        tabSelected = true;
        AppHelper.hideKeyboard(this);

        // set the tab icon colors to be themed
        if (tab.getIcon() == null || PreferenceManager.getDefaultSharedPreferences(this).getInt("lookFeel", 2) > 1) {
            View cv = tab.getCustomView();
            ((ImageView) cv.findViewById(2131296399)).setColorFilter(selectedTabColor, PorterDuff.Mode.SRC_IN);
            ((TextView) cv.findViewById(2131296400)).setTextColor(selectedTabColor);
        } else {
            tab.getIcon().setColorFilter(selectedTabColor, PorterDuff.Mode.SRC_IN);
        }
        // The profile menu item shows only on the messages tab, position 1.
        setProfileItemVisible(tab.getPosition() == 1);
        switch (tab.getPosition()) {
            case 0:
                setActionBarTitle(getResources().getString(R.string.all_text_home));
                break;
            case 1:
                setActionBarTitle(getResources().getString(R.string.all_text_messages));
                // MainInitRunnable is posted 200 ms later while the stored messagesTipsInt,
                // default 0, is below 3.
                if (PreferenceManager.getDefaultSharedPreferences(this).getInt("messagesTipsInt", 0) < 3) {
                    new Handler(Looper.getMainLooper()).postDelayed(new MainInitRunnable(this), 200);
                }
                break;
            case 2:
                setActionBarTitle(getResources().getString(R.string.tab_title_videos));
                break;
            case 3:
                setActionBarTitle(getResources().getString(R.string.tab_title_requests));
                break;
            case 4:
                setActionBarTitle(getResources().getString(R.string.tab_title_menu));
                break;
            case 5:
                setActionBarTitle(getResources().getString(R.string.all_text_notifications));
                break;
            case 6:
                setActionBarTitle(getResources().getString(R.string.tab_title_settings));
                break;
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        tabSelected = false;
        // set the tab icon colors to be themed
        if (tab.getIcon() == null || PreferenceManager.getDefaultSharedPreferences(this).getInt("lookFeel", 2) > 1) {
            View cv = tab.getCustomView();
            ((ImageView) cv.findViewById(2131296399)).setColorFilter(unselectedTabColor, PorterDuff.Mode.SRC_IN);
            ((TextView) cv.findViewById(2131296400)).setTextColor(unselectedTabColor);
        } else {
            tab.getIcon().setColorFilter(unselectedTabColor, PorterDuff.Mode.SRC_IN);
        }
    }

    @Override
    public void updateToolbarLayout() {
        super.updateToolbarLayout();
        // toolbarButton stays null until onCreateOptionsMenu has run.
        if (toolbarButton != null) {
            toolbarButton.setImageDrawable(getResources().getDrawable(app.util.AppHelper.getWidgetIconRes()));
        }

        // The fab menu is shown or hidden without animation to match the preference.
        if (AppPrefs.isFabEnabled(this)) {
            fabMenu.showMenu(false);
        } else {
            fabMenu.hideMenu(false);
        }

        // restart the notification service if it isn't running
        if (!Notifications.serviceRunning) {
            AppHelper.updateNotificationService(this);
        }

        // apply the current settings to every loaded tab
        BrowserFragment webPage1 = pagerAdapter.tabOne;
        if (webPage1 != null) {
            webPage1.applySettings();
        }
        BrowserFragment webPage2 = pagerAdapter.tabTwo;
        if (webPage2 != null) {
            webPage2.applySettings();
        }
        FacebookWebFragment facebookWebPage = pagerAdapter.tabThree;
        if (facebookWebPage != null) {
            AppHelper.applyPrivacySettings(facebookWebPage.getActivity(), facebookWebPage.webSettings);
        }
        BrowserFragment invitesPage = pagerAdapter.tabFour;
        if (invitesPage != null) {
            invitesPage.applySettings();
        }
        BrowserFragment groupsPage = pagerAdapter.tabFive;
        if (groupsPage != null) {
            groupsPage.applySettings();
        }
        BrowserFragment eventsPage = pagerAdapter.tabSix;
        if (eventsPage != null) {
            eventsPage.applySettings();
        }
        BrowserFragment settingsPage = pagerAdapter.tabSeven;
        if (settingsPage != null) {
            settingsPage.applySettings();
        }

        // adjust the padding on the view pager
        int feel = PreferenceManager.getDefaultSharedPreferences(this).getInt("lookFeel", 2);
        // With lookFeel 2 or 3 and the collapsing toolbar turned off, the pager gets bottom
        // padding equal to the toolbar's current height; for example, a 56 px toolbar gives 56 px
        // of padding. Every other case gets no padding.
        if (feel == 2 || feel == 3) {
           if (!AppPrefs.isCollapseToolbarEnabled(this)) {
               pager.setPadding(0, 0, 0, toolbar.getHeight());
           } else {
               pager.setPadding(0, 0, 0, 0);
           }
        } else {
            pager.setPadding(0, 0, 0, 0);
        }

        // Swiping between tabs follows isSwipeTabsEnabled, default true.
        pager.setPagingEnabled(Boolean.valueOf(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("isSwipeTabsEnabled", true)));
    }

    /**
     * Clears the cached data of every loaded tab.
     */
    @Override
    public void clearAppCache() {
        super.clearAppCache();
        BrowserFragment webPage1 = pagerAdapter.tabOne;
        if (webPage1 != null) {
            webPage1.clearCache();
        }
        BrowserFragment webPage2 = pagerAdapter.tabTwo;
        if (webPage2 != null) {
            webPage2.clearCache();
        }
        FacebookWebFragment facebookWebPage = pagerAdapter.tabThree;
        if (facebookWebPage != null) {
            // tabThree has no clearCache call here, so its WebView cache, including disk files,
            // and its form data are cleared directly.
            if (facebookWebPage.webView != null) {
                facebookWebPage.webView.clearCache(true);
                facebookWebPage.webView.clearFormData();
            }
        }
        BrowserFragment invitesPage = pagerAdapter.tabFour;
        if (invitesPage != null) {
            invitesPage.clearCache();
        }
        BrowserFragment groupsPage = pagerAdapter.tabFive;
        if (groupsPage != null) {
            groupsPage.clearCache();
        }
        BrowserFragment eventsPage = pagerAdapter.tabSix;
        if (eventsPage != null) {
            eventsPage.clearCache();
        }
        BrowserFragment settingsPage = pagerAdapter.tabSeven;
        if (settingsPage != null) {
            settingsPage.clearCache();
        }
    }

    @Override
    public void openFacebookUrl(String url) {
        // Any open fab menu closes before the page opens; handleIntent's shared-link path goes
        // through this override.
        fabMenu.close(true);
        super.openFacebookUrl(url);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if (bottomLayout != null) {
            // verticalOffset is 0 when the app bar is fully expanded and negative as it collapses.
            // For an offset of -40, the bottom layout moves down 68 px. With lookFeel 2 or 3 the
            // top layout moves 40 px and the fab menu 120 px; with lookFeel 0 or 1 the fab menu
            // moves 80 px.
            bottomLayout.setTranslationY(Math.round((float) (-verticalOffset * 1.7)));
        }
        if (PreferenceManager.getDefaultSharedPreferences(this).getInt("lookFeel", 2) > 1) {
            topLayout.setTranslationY(Math.round((float) (-verticalOffset)));
            fabMenu.setTranslationY((float) (verticalOffset * -3));
        } else {
            fabMenu.setTranslationY((float) (verticalOffset * -2));
        }
       
        // close the fab menu while scrolling
        if (fabMenu.isOpened()) {
            // Closed without animation on every offset change while it is open.
            fabMenu.close(false);
        }
    }
}
