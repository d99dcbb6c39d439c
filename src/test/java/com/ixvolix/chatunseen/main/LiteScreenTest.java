/*
 * Runs lite mode end to end. setUp skips the intro and splash and turns power saving on, so
 * MainLauncher starts LiteActivity. The first test walks the six tabs, saves two bookmarks with
 * the post button, checks them in AppPrefs and in the adapter, then copies and shares the current
 * link. The other tests cover a video loading into a fresh WebView while the web player is off,
 * and the two-press exit at the feed root. openFromLauncher gives each test the same entry path
 * and idles the looper so that the first page has loaded.
 */
package com.ixvolix.chatunseen.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import androidx.preference.PreferenceManager;

import com.ixvolix.chatunseen.R;
import com.ixvolix.chatunseen.TestSite;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import app.config.AppPrefs;
import app.config.Bookmark;
import site.SiteStandIn;

/** Job 16: lite mode, one WebView under six tabs, with the page actions of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class LiteScreenTest {
    private Context context;
    private SiteStandIn site;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so these flags are stored before any activity reads them.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("isFirstOpen", false)
                .putBoolean("isSplashScreenEnabled", false)
                .putBoolean("isPowerSavingModeEnabled", true).commit();
        site = TestSite.start(context, SiteStandIn.sample(2, 1, 2));
    }

    @After
    public void tearDown() {
        site.stop();
    }

    private LiteActivity openFromLauncher() {
        MainLauncher launcher = Robolectric.buildActivity(MainLauncher.class).setup().get();
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        // With these preferences the launcher's next activity must be LiteActivity; any other
        // class fails the test here.
        assertEquals(LiteActivity.class.getName(), intent.getComponent().getClassName());
        LiteActivity lite = Robolectric.buildActivity(LiteActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return lite;
    }

    private String loaded(LiteActivity lite) {
        // getLastLoadedUrl reports the last URL passed to loadUrl on the shadowed WebView, which
        // is how each tab switch is checked.
        return shadowOf(lite.webView).getLastLoadedUrl();
    }

    @Test
    public void launcherOpensLiteTabsLoadTheirPagesAndActionsWork() {
        LiteActivity lite = openFromLauncher();
        assertEquals(6, lite.tabLayout.getTabCount());
        assertEquals("https://m.facebook.com/home.php?sk=h_chr", loaded(lite));
        lite.findViewById(R.id.header_composer).performClick(); // the page's own query stays inside the sharer's u
        // The sharer link carries the current page with its host switched from the mobile form to
        // the www form, then percent-encoded: ':' becomes %3A, '/' becomes %2F, '?' becomes %3F
        // and '=' becomes %3D.
        assertEquals("https://www.facebook.com/sharer.php?u=https%3A%2F%2Fwww.facebook.com%2Fhome.php%3Fsk%3Dh_chr",
                shadowOf(lite.dialogWebView).getLastLoadedUrl());

        // Index 3 is the fourth of the six tabs; selecting it loads the friend requests page into
        // the same single WebView.
        lite.tabLayout.getTabAt(3).select();
        assertEquals("https://m.facebook.com/friends/center/requests", loaded(lite));
        lite.findViewById(R.id.fab_lite_post).performClick(); // the menu button "Bookmark"
        lite.tabLayout.getTabAt(4).select();
        assertEquals("https://m.facebook.com/notifications", loaded(lite));
        lite.findViewById(R.id.fab_lite_post).performClick(); // the menu button "Bookmark"

        // Bookmarks are stored in the order they were saved, so requests sits at index 0 and
        // notifications at index 1. An adapter count of 2 shows that the visible list was
        // refreshed as well.
        ArrayList<Bookmark> saved = AppPrefs.loadBookmarks(context);
        assertEquals(2, saved.size());
        assertEquals("https://m.facebook.com/friends/center/requests", saved.get(0).url);
        assertEquals("https://m.facebook.com/notifications", saved.get(1).url);
        assertEquals(2, lite.adapter.getItemCount());

        // The shortcut header copies the page loaded now, which after the last tab switch is
        // notifications, and shows the copied_link toast.
        lite.findViewById(R.id.header_shortcut).performClick();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://m.facebook.com/notifications", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(context.getString(R.string.copied_link), ShadowToast.getTextOfLatestToast());

        lite.findViewById(R.id.action_messages).performClick();
        // The share goes out as a chooser that wraps a send intent, so the link is read from the
        // wrapped intent's EXTRA_TEXT.
        Intent share = shadowOf(lite).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals("https://m.facebook.com/notifications",
                ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aVideoLoadingBeforeAnyPageIsSkippedWithTheWebPlayerOff() {
        // Written before the activity is built, so the activity sees the web player switched off
        // from the start.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("isVideoDefaultPlayer", false).commit();
        LiteActivity lite = openFromLauncher();
        WebView fresh = new WebView(lite);
        // The resource load is reported for a WebView that never loaded anything; with the web
        // player off, nothing may be loaded into it, so its last URL stays null.
        shadowOf(lite.webView).getWebViewClient().onLoadResource(fresh, "https://video.example.com/clip.mp4");
        assertNull(shadowOf(fresh).getLastLoadedUrl());
    }

    @Test
    public void backAtTheFeedRootAsksBeforeClosing() {
        LiteActivity lite = openFromLauncher();
        lite.onBackPressed(); // at the feed root: the first back only warns
        assertFalse(lite.isFinishing());
        assertEquals(context.getString(R.string.press_back_again_to_close), ShadowToast.getTextOfLatestToast());
        // A second back press while still at the root closes the activity.
        lite.onBackPressed();
        assertTrue(lite.isFinishing());
    }
}
