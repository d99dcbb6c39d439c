/*
 * Drives MainActivity under Robolectric and checks what its tabs, bookmarks drawer, header card,
 * composer buttons, back handling and theme colours do to WebViews, stored preferences, the
 * clipboard, toasts and started activities. Each test builds the screen with start(), which runs
 * setup() and then drains the main looper, and changes tabs with select(), which drains it again.
 * Page loads are read back from the WebView shadow's last loaded URL. setUp clears the first-open
 * flag so MainActivity does not divert to its intro screen, and starts a fresh site for each test,
 * which tearDown stops.
 */
package com.ixvolix.chatunseen.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvolix.chatunseen.R;
import com.ixvolix.chatunseen.TestSite;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;

import app.config.AppHelper;
import app.config.AppPrefs;
import app.listeners.TabPagerAdapter;
import site.SiteStandIn;

/** Jobs 4-8, 12: the main screen's tabs, bookmarks drawer, page actions, composer, header card, night theme. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * The page the first and third tabs are expected to load; its path and query reappear,
     * URL-encoded on the www host, in the sharer link the header card's share row loads.
     */
    private static final String HOME = "https://m.facebook.com/home.php?sk=h_chr";
    private SiteStandIn site;
    private Context context;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // commit() writes synchronously, so the flag is stored before any activity reads it.
        prefs.edit().putBoolean("isFirstOpen", false).commit();
        site = TestSite.start(context, SiteStandIn.sample(2, 1, 2));
    }

    @After
    public void tearDown() {
        site.stop();
    }

    /**
     * setup() takes the activity through create, start and resume; idling afterwards runs whatever
     * was posted to the main looper during creation, such as the first tab's load.
     */
    private MainActivity start() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        idle();
        return main;
    }

    /**
     * Runs the tasks already due on the main looper without moving its clock; delayed tasks stay
     * queued, which is why the tests use idleFor where time must pass.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Null means the WebView has never been asked to load a page, which is how a tab that has not
     * been shown yet is told apart.
     */
    private static String loaded(WebView webView) {
        return shadowOf(webView).getLastLoadedUrl();
    }

    /**
     * Selecting through the TabLayout goes through the tab listeners, as a touch would; idling
     * then lets the work they post finish.
     */
    private static void select(MainActivity main, int tab) {
        main.tabLayout.getTabAt(tab).select();
        idle();
    }

    @Test
    public void tabsLoadTheirPageWhenShownAndReloadOnReselect() {
        MainActivity main = start();
        assertEquals(HOME, loaded(main.pagerAdapter.tabOne.webView));
        // The other tabs wait until they are shown.
        assertNull(loaded(main.pagerAdapter.tabTwo.webView));
        assertNull(loaded(main.pagerAdapter.tabThree.webView));

        // Positions do not map one to one onto tab fields: 1 is tabTwo, 2 is tabThree and 3 is
        // tabFive.
        select(main, 1);
        assertEquals("https://m.facebook.com/messages", loaded(main.pagerAdapter.tabTwo.webView));
        // Showing the messages tab also sets the action bar title.
        assertEquals(main.getString(R.string.all_text_messages), main.getSupportActionBar().getTitle());
        select(main, 2);
        assertEquals(HOME, loaded(main.pagerAdapter.tabThree.webView));
        select(main, 3);
        assertEquals("https://m.facebook.com/friends/center/requests", loaded(main.pagerAdapter.tabFive.webView));
        // None of the four selections reaches tabSix, so it is still unloaded.
        assertNull(loaded(main.pagerAdapter.tabSix.webView));

        // Reselecting a tab that wandered off loads its own page again.
        main.pagerAdapter.tabFive.webView.loadUrl("https://m.facebook.com/profile.php?id=7");
        // Selecting the position that is already selected counts as a reselect, and that is what
        // sends tabFive back to its requests page.
        select(main, 3);
        assertEquals("https://m.facebook.com/friends/center/requests", loaded(main.pagerAdapter.tabFive.webView));

        // A third tab whose fragment exists but whose view is not inflated yet has no title or address.
        TabPagerAdapter fresh = new TabPagerAdapter(main, main.getSupportFragmentManager());
        // getItem creates the fragment for position 2, but nothing inflates its view here, so both
        // lookups must come back null rather than throw.
        fresh.getItem(2);
        assertNull(fresh.getPageTitle(2));
        assertNull(fresh.getPageUrl(2));
    }

    @Test
    public void bookmarksAreSavedListedAndDeletedAfterConfirming() {
        MainActivity main = start();
        // The same save button bookmarks the page of whichever tab is on screen: HOME from tab 0,
        // then the messages page after switching to tab 1, and the stored list keeps that order.
        main.findViewById(R.id.fab_lite_post).performClick();
        select(main, 1);
        main.findViewById(R.id.fab_lite_post).performClick();

        assertEquals(2, AppPrefs.loadBookmarks(main).size());
        assertEquals(HOME, AppPrefs.loadBookmarks(main).get(0).url);
        assertEquals("https://m.facebook.com/messages", AppPrefs.loadBookmarks(main).get(1).url);
        // A RecyclerView creates no row views until it is measured and laid out, so the list is
        // given a 600 by 1200 pixel frame by hand.
        RecyclerView list = main.findViewById(R.id.list_left);
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 1200);
        assertEquals(2, list.getChildCount());

        // Cancel keeps the bookmark; confirming removes it from the list and the stored bookmarks.
        list.getChildAt(0).findViewById(R.id.bookmark_delete).performClick();
        // The latest dialog is the confirmation the delete click just opened.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        // Still two bookmarks: the negative button closes the dialog without deleting anything.
        assertEquals(2, AppPrefs.loadBookmarks(main).size());
        list.getChildAt(0).findViewById(R.id.bookmark_delete).performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, AppPrefs.loadBookmarks(main).size());
        assertEquals("https://m.facebook.com/messages", AppPrefs.loadBookmarks(main).get(0).url);
        // The drawer adapter drops the deleted row as well, not only the stored list.
        assertEquals(1, main.drawerAdapter.getItemCount());

        // Tapping the remaining bookmark opens it.
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 1200);
        list.getChildAt(0).findViewById(R.id.bookmark_row).performClick();
        // A bookmark opens PeekActivity with the page in its "url" extra; it is not loaded into a
        // tab.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(PeekActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://m.facebook.com/messages", opened.getStringExtra("url"));
    }

    @Test
    public void copyUrlPutsTheCurrentTabsPageOnTheClipboard() {
        MainActivity main = start();
        select(main, 1);
        // The header card's shortcut row copies the page of the tab on screen, here tab 1, and
        // confirms this with a toast.
        main.findViewById(R.id.header_shortcut).performClick();
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://m.facebook.com/messages", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(main.getString(R.string.copied_link), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void composerButtonsOpenTheComposerDialog() {
        MainActivity main = start();
        // The three buttons all load into the one dialogWebView, so each assertion reads the load
        // made by the click just before it.
        main.findViewById(R.id.fab_lite_stories).performClick();
        assertEquals("https://m.facebook.com/?pageload=composer", loaded(main.dialogWebView));
        main.findViewById(R.id.fab_lite_friends).performClick();
        assertEquals("https://m.facebook.com/?pageload=composer_checkin", loaded(main.dialogWebView));
        main.findViewById(R.id.fab_lite_groups).performClick();
        assertEquals("https://m.facebook.com/?pageload=composer_photo", loaded(main.dialogWebView));
        // The composer dialog is still showing after three opens in a row.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // the header card's share row shares the tab's page to the site (its desktop sharer)
        main.findViewById(R.id.header_composer).performClick();
        // The tab's page is URL-encoded into the u parameter, with ':' as %3A, '/' as %2F, '?' as
        // %3F and '=' as %3D, and on the www host.
        assertEquals("https://www.facebook.com/sharer.php?u=https%3A%2F%2Fwww.facebook.com%2Fhome.php%3Fsk%3Dh_chr", loaded(main.dialogWebView));
    }

    @Test
    public void headerCardOpensClosesAndTogglesItsSwitches() {
        MainActivity main = start();
        // clickMenuItem fires the options menu item as a toolbar tap would.
        shadowOf(main).clickMenuItem(R.id.action_show_header);
        idle();
        assertEquals(View.VISIBLE, main.headerCard.getVisibility());
        main.findViewById(R.id.page_overlay).performClick();
        idle();
        // Tapping the overlay behind the card closes it; the check accepts either GONE or
        // INVISIBLE.
        assertFalse(main.headerCard.getVisibility() == View.VISIBLE);

        // edit mode edits the tab on screen (position 3 is tabFive's)
        select(main, 3);
        // Edit mode turns JavaScript off only in the WebView of the selected tab; tabOne keeps it.
        main.findViewById(R.id.check_edit_mode).performClick();
        assertTrue(AppHelper.editModeEnabled);
        assertFalse(main.pagerAdapter.tabFive.webView.getSettings().getJavaScriptEnabled());
        assertTrue(main.pagerAdapter.tabOne.webView.getSettings().getJavaScriptEnabled());
        // A tap on the share-friends label leaves edit mode and turns JavaScript back on in
        // tabFive.
        main.findViewById(R.id.shareFriendsLabel).performClick();
        assertFalse(AppHelper.editModeEnabled);
        assertTrue(main.pagerAdapter.tabFive.webView.getSettings().getJavaScriptEnabled());

        // Each switch is read before its click and compared after, so the test holds whatever
        // state the defaults or earlier steps left.
        boolean hiding = AppHelper.hidingEnabled;
        main.findViewById(R.id.check_hide_seen).performClick();
        assertEquals(!hiding, AppHelper.hidingEnabled);
        boolean blocked = AppPrefs.isImageBlockEnabled(main);
        main.findViewById(R.id.check_image_block).performClick();
        assertEquals(!blocked, AppPrefs.isImageBlockEnabled(main));

        main.findViewById(R.id.action_settings).performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The profile row opens a peek whose extras contain "/me"; the assertion message prints
        // the intent's data and extras if that check fails.
        main.findViewById(R.id.header_profile).performClick();
        Intent profile = shadowOf(main).getNextStartedActivity();
        assertEquals(PeekActivity.class.getName(), profile.getComponent().getClassName());
        assertTrue(profile.getDataString() + profile.getExtras(), String.valueOf(profile.getExtras()).contains("/me"));
    }

    @Test
    public void backAsksOnceBeforeExitingAndOtherTabsGoHome() {
        MainActivity main = start();
        select(main, 3);
        // Back on any tab other than the first returns the pager to position 0 instead of leaving.
        main.onBackPressed();
        idle();
        assertEquals(0, main.pager.getCurrentItem());

        main.onBackPressed();
        // On the first tab, the first back press only warns with a toast.
        assertEquals(main.getString(R.string.press_back_again_to_close), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // Waiting past two seconds asks again instead of exiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        main.onBackPressed();
        assertFalse(main.isFinishing());
        // A second press within the window after a warning finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void nightThemeSwitchesAtItsHourAndRestylesTheTabs() {
        // The night hours are stored as HHmm strings in the default locale; at 14:30, for example,
        // the window set here runs from 1630 to 1830, so the screen starts outside it.
        SimpleDateFormat hhmm = new SimpleDateFormat("HHmm", Locale.getDefault());
        Calendar later = Calendar.getInstance();
        later.add(Calendar.HOUR_OF_DAY, 2);
        Calendar end = Calendar.getInstance();
        end.add(Calendar.HOUR_OF_DAY, 4);
        prefs.edit().putBoolean("isNightThemeEnabled", true).putInt("appTheme", 7).putInt("nightTheme", 1)
                .putString("nightThemeHoursStart", hhmm.format(later.getTime()))
                .putString("nightThemeHoursEnd", hhmm.format(end.getTime())).commit();
        MainActivity main = start();
        // Outside the night hours the app theme, 7, is the current theme.
        assertEquals(7, prefs.getInt("currentTheme", -1));
        // The reload count is taken now, so the later check sees exactly the one reload the theme
        // switch causes.
        int reloads = shadowOf(main.pagerAdapter.tabOne.webView).getReloadInvocations();

        // The night hours come round: the window now holds the present time.
        Calendar earlier = Calendar.getInstance();
        earlier.add(Calendar.HOUR_OF_DAY, -1);
        // Moving the start one hour back, to 1330 in the 14:30 example, puts the present time
        // between the start and the unchanged end of 1830.
        prefs.edit().putString("nightThemeHoursStart", hhmm.format(earlier.getTime())).commit();
        // Advancing the looper clock by three hours runs the delayed tasks that fall due in that
        // span, and the switch to night theme 1 happens among them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(3));

        assertEquals(1, prefs.getInt("currentTheme", -1));
        // the toolbar shows the app bar's colour, which the new theme's surface colour paints
        assertEquals(app.util.AppHelper.getSurfaceColor(main), barColor(main.findViewById(R.id.toolbar)));
        assertEquals(main.getString(R.string.night_theme_on), ShadowToast.getTextOfLatestToast());
        // tabOne reloads exactly once so its page takes on the new styling.
        assertEquals(reloads + 1, shadowOf(main.pagerAdapter.tabOne.webView).getReloadInvocations());
    }

    @Test
    public void selectedAndOtherTabsBothShowOnTheirBar() {
        // For each theme and look pair, both screens are built fresh after the write, so they read
        // the new values.
        int[][] looks = {{0, 2}, {1, 3}, {7, 1}, {9, 0}}; // theme, lookFeel
        for (int[] look : looks) {
            prefs.edit().putInt("appTheme", look[0]).putInt("lookFeel", look[1]).commit();
            MainActivity main = start();
            // If the selected colour, the other tabs' colour or the bar behind them matched, one
            // kind of tab would not stand out from the bar.
            assertBothShow(barColor(main.tabLayout), main.selectedTabColor, main.unselectedTabColor);
            LiteActivity lite = Robolectric.buildActivity(LiteActivity.class).setup().get();
            assertBothShow(barColor(lite.tabLayout), lite.activeTabColor, lite.inactiveTabColor);
        }
    }

    /**
     * All three pairs are compared, so equal selected and unselected colours fail even when both
     * differ from the bar.
     */
    private static void assertBothShow(int bar, int selected, int other) {
        assertNotEquals(bar, selected);
        assertNotEquals(bar, other);
        assertNotEquals(selected, other);
    }

    /** The colour a view shows: the first opaque colour of its own or of a parent's background. */
    private static int barColor(View view) {
        // Climbs through the parents while a view's background is not a ColorDrawable or has alpha
        // 0; the loop relies on some ancestor having an opaque colour background.
        while (!(view.getBackground() instanceof ColorDrawable) || Color.alpha(((ColorDrawable) view.getBackground()).getColor()) == 0) {
            view = (View) view.getParent();
        }
        return ((ColorDrawable) view.getBackground()).getColor();
    }
}
