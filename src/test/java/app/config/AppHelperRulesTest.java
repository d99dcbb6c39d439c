/*
 * Robolectric tests that build the app's real activities and check what they start, what logout
 * clears and how the light screen's WebView is set up. Before each test a sample site is started
 * through TestSite; after it, the site is stopped and the static AppHelper.userId is reset,
 * because a static value set by one test would otherwise still be there in the next. Preferences
 * are written through prefs before an activity is built, since the tests expect the activities to
 * read them while starting.
 */
package app.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.CookieManager;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;
import org.robolectric.RuntimeEnvironment;

import com.ixvolix.chatunseen.R;
import com.ixvolix.chatunseen.TestSite;
import com.ixvolix.chatunseen.main.LiteActivity;
import com.ixvolix.chatunseen.main.MainActivity;
import com.ixvolix.chatunseen.main.MainLauncher;
import com.ixvolix.chatunseen.main.SettingsActivity;
import com.ixvolix.chatunseen.main.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboWebSettings;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import site.SiteStandIn;

/** Rules of app.config.AppHelper the jobs rest on: routing of an incoming intent, logout, privacy web settings. */
@RunWith(RobolectricTestRunner.class)
public class AppHelperRulesTest {

    /**
     * The application context, used both for the preferences and for starting the site.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private SiteStandIn site;

    @Before
    public void startSite() throws Exception {
        // A fresh site for each test, so cookies and state from one test don't reach the next.
        site = TestSite.start(context, SiteStandIn.sample(2, 1, 2));
    }

    @After
    public void stopSite() {
        site.stop();
        // AppHelper.userId is static and outlives the activity, so
        // logoutFromSettingsClearsSession's value is cleared here as well.
        AppHelper.userId = "";
    }

    private void prefs(String key, boolean value) {
        // commit writes synchronously, so the value is already stored when the activity built on
        // the next line reads it.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).commit();
    }

    /** Text shared from another app reaches the main screen as its "share" extra; the launcher closes. */
    @Test
    public void sharedTextGoesToMainScreenAsShareExtra() {
        // With the splash off the launcher is expected to start the main screen directly; with it
        // on, the next started activity would be the splash, as the next test shows.
        prefs("isSplashScreenEnabled", false);
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "look at https://example.org/a");
        // setup() runs create, start and resume, so the launcher's routing has already happened
        // when get() returns.
        MainLauncher launcher = Robolectric.buildActivity(MainLauncher.class, send).setup().get();

        Intent main = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(Intent.ACTION_SEND, main.getAction());
        // The shared text is expected twice: copied into the "share" extra, and still under
        // EXTRA_TEXT as the sender put it.
        assertEquals("look at https://example.org/a", main.getStringExtra("share"));
        assertEquals("look at https://example.org/a", main.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(launcher.isFinishing());
    }

    /**
     * In power saving mode with the splash on, a link opened from another app goes to the splash
     * with its "view" extra, and the splash hands it on to the light screen.
     */
    @Test
    public void viewedLinkInPowerSavingGoesThroughSplashToLiteScreen() {
        prefs("isPowerSavingModeEnabled", true);
        prefs("isSplashScreenEnabled", true);
        // The "start" extra rides along with the data Uri; the test expects it to survive both
        // hops, launcher to splash and splash to light screen.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/groups/42"))
                .putExtra("start", "https://m.facebook.com/notifications.php");
        MainLauncher launcher = Robolectric.buildActivity(MainLauncher.class, view).setup().get();

        Intent splash = shadowOf(launcher).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        // The intent's data Uri is expected to reach the splash as a plain string extra named
        // "view".
        assertEquals("https://www.facebook.com/groups/42", splash.getStringExtra("view"));
        assertTrue(launcher.isFinishing());

        SplashActivity splashActivity = Robolectric.buildActivity(SplashActivity.class, splash).setup().get();
        // SplashActivity posts its reveal at 500 ms and its launch at 1500 ms, so idling the main
        // looper for 2 seconds runs both; idling less than 1.5 s would leave no started activity
        // to read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent lite = shadowOf(splashActivity).getNextStartedActivity();
        assertEquals(LiteActivity.class.getName(), lite.getComponent().getClassName());
        assertEquals(Intent.ACTION_VIEW, lite.getAction());
        assertEquals("https://www.facebook.com/groups/42", lite.getStringExtra("view"));
        assertEquals("https://m.facebook.com/notifications.php", lite.getStringExtra("start"));
    }

    /** The main screen started in power saving mode hands its intent to the light screen and closes. */
    @Test
    public void mainScreenInPowerSavingHandsOverToLiteScreen() {
        prefs("isPowerSavingModeEnabled", true);
        prefs("isSplashScreenEnabled", false);
        Intent start = new Intent(context, MainActivity.class).putExtra("start", "https://m.facebook.com/messages/");
        // Only create() is run, because the test expects the hand-over to happen already in
        // onCreate.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, start).create().get();

        Intent lite = shadowOf(main).getNextStartedActivity();
        assertEquals(LiteActivity.class.getName(), lite.getComponent().getClassName());
        assertEquals("https://m.facebook.com/messages/", lite.getStringExtra("start"));
        assertTrue(main.isFinishing());
    }

    /** Logging out from the settings drops the session's cookies and the signed-in user. */
    @Test
    public void logoutFromSettingsClearsSession() {
        AppHelper.userId = "100000";
        AppHelper.coverPhotoUrl = site.baseUrl() + "/cover/100000.png";
        // Checks that the site's session cookie is set first, so the null read after logout really
        // shows the cookie was removed.
        assertTrue(CookieManager.getInstance().getCookie(site.baseUrl()).contains("c_user=100000"));
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        settings.findViewById(R.id.settings_logout_row).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs whatever the positive button posted to the main looper before the state is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(CookieManager.getInstance().getCookie(site.baseUrl()));
        assertEquals("", AppHelper.userId);
        assertNull(AppHelper.coverPhotoUrl);
        // The default true makes this fail if logout never wrote the key at all.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("isLoggedIn", true));
    }

    /**
     * The light screen's WebView blocks images, allows location and needs a tap to play media as
     * the privacy options say; options changed meanwhile apply when the screen comes back.
     */
    @Test
    public void privacyOptionsSetThePageWebSettings() {
        prefs("isPowerSavingModeEnabled", true);
        prefs("isImageBlockEnabled", true);
        prefs("isLocationAccessEnabled", true);
        prefs("isVideoDisableAutoPlay", true);
        // The same WebSettings object is kept and read again after pause and resume, so the test
        // expects the options to be reapplied to the existing WebView rather than a new one.
        ActivityController<LiteActivity> controller = Robolectric.buildActivity(LiteActivity.class).setup();
        RoboWebSettings settings = (RoboWebSettings) controller.get().webView.getSettings();
        // Image blocking is checked two ways: network images are blocked and images are not loaded
        // automatically.
        assertTrue(settings.getBlockNetworkImage());
        assertFalse(settings.getLoadsImagesAutomatically());
        assertTrue(settings.getGeolocationEnabled());
        assertTrue(settings.getMediaPlaybackRequiresUserGesture());

        prefs("isImageBlockEnabled", false);
        prefs("isLocationAccessEnabled", false);
        prefs("isVideoDisableAutoPlay", false);
        // Pausing and resuming is the path the test relies on to pick up the changed options.
        controller.pause().resume();
        assertFalse(settings.getBlockNetworkImage());
        assertTrue(settings.getLoadsImagesAutomatically());
        assertFalse(settings.getGeolocationEnabled());
        assertFalse(settings.getMediaPlaybackRequiresUserGesture());
    }
}
