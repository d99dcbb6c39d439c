/*
 * Each test sets remoteconfig properties, launches MainActivity and reads the newest AlertDialog
 * from Robolectric's shadow to check its title, buttons, cancelability and the store intent a
 * click starts. freshProcess resets the static flags through newProcess, starts a SiteStandIn with
 * sample data and stores isFirstOpen as false before any launch. clear removes every key in KEYS
 * and stops the site, so no value carries into the next test. Between launches in one test,
 * newProcess puts the statics back to their starting values while preferences are kept, so a
 * recorded skip still counts on the next start().
 */
package app.listeners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.preference.PreferenceManager;

import com.ixvolix.chatunseen.R;
import com.ixvolix.chatunseen.TestSite;
import com.ixvolix.chatunseen.main.MainActivity;
import com.ixvolix.chatunseen.utils.MyAdsHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import app.config.AppHelper;
import site.SiteStandIn;

/**
 * Job 13: what the remote config (its stand-in takes "remoteconfig.<key>" system properties) says drives the
 * update dialog and the banner, whose ad never fills, so the promo image takes its place.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigUpdateTest {

    /**
     * Every remoteconfig key any test sets; clear removes exactly these, so a key added to a test
     * must be listed here or it stays set for later tests in the same JVM.
     */
    private static final String[] KEYS = {"force_update_current_version", "force_update_required", "skip_default"};
    private SiteStandIn site;
    private Context context;

    @Before
    public void freshProcess() throws Exception {
        newProcess();
        context = RuntimeEnvironment.getApplication();
        site = TestSite.start(context, SiteStandIn.sample(2, 1, 2));
        // commit() writes synchronously, so the value is stored before the activity is built.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("isFirstOpen", false).commit();
    }

    @After
    public void clear() {
        // System properties belong to the whole JVM and outlive the test, so each key is removed
        // by hand.
        for (String key : KEYS) System.clearProperty("remoteconfig." + key);
        site.stop();
    }

    @Test
    public void forcedUpdateOffersOnlyUpdateAndExit() {
        // With 261 as the installed version, 262 is newer; the required flag makes this the forced
        // form of the dialog.
        System.setProperty("remoteconfig.force_update_current_version", "262");
        System.setProperty("remoteconfig.force_update_required", "true");
        MainActivity main = start();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(context.getString(R.string.update_title_default), shadowOf(dialog).getTitle().toString());
        // A forced dialog cannot be cancelled, so back cannot get past it.
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(context.getString(R.string.update_exit), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // The neutral button is the skip choice; in forced mode it is checked as not visible
        // rather than by its text.
        assertTrue(dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility() != View.VISIBLE);
        assertEquals(context.getString(R.string.update_now), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work the click posted, so the store intent is recorded before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals("market://details?id=com.example.chatunseen", store.getDataString());
    }

    @Test
    public void optionalUpdateCanBeSkippedUnlessTheRemoteForbidsSkipping() {
        // Without force_update_required, version 263 gives the optional dialog, which can be
        // cancelled and has both later and skip.
        System.setProperty("remoteconfig.force_update_current_version", "263");
        start();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertTrue(shadowOf(dialog).isCancelable());
        assertEquals(context.getString(R.string.update_later), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertEquals(context.getString(R.string.update_skip), dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The skip is stored under a key holding the version as a decimal: 263 becomes
        // "SkipThisUpdate_263.0".
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("SkipThisUpdate_263.0", false));

        newProcess();
        start();
        // The same dialog is still the latest, so the relaunch built no new one and the stored
        // skip held.
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());

        // With skip_default false the relaunch shows a new dialog despite the stored skip, so the
        // remote value wins over the local one.
        System.setProperty("remoteconfig.skip_default", "false");
        newProcess();
        start();
        assertTrue(dialog != ShadowAlertDialog.getLatestAlertDialog() && ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void bannerFallsBackToPromoImageOnTheFirstScreen() {
        System.setProperty("remoteconfig.force_update_current_version", "261"); // the installed version: no update
        MainActivity main = start();
        MyAdsHolder holder = main.findViewById(R.id.bottomNav);
        // Seven more seconds of main-looper time run the delayed tasks the screen posted, so the
        // banner has fallen back before the holder is inspected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        // Null means no update dialog was built at all in this test.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(AppHelper.adsEnabled);
        assertEquals(1, holder.getChildCount());
        ImageView promo = (ImageView) holder.getChildAt(0);
        int image = shadowOf(promo.getDrawable()).getCreatedFromResId();
        // Either of two promo images may be chosen, so both are accepted and the expected store id
        // below follows the one shown.
        assertTrue(image == R.drawable.promo_media_downloader || image == R.drawable.promo_photo_maker);
        assertEquals(View.VISIBLE, holder.getVisibility());
        assertNotNull("the badge icons stay", main.findViewById(R.id.icon_lite_home));
        promo.performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals("market://details?id=" + (image == R.drawable.promo_media_downloader
                ? "com.example.mediadownloader" : "com.example.photomaker"), store.getDataString());
    }

    /** Opens the main screen and lets the remote config fetch (100 ms after the first screen) answer. */
    private MainActivity start() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // One second of looper time covers the fetch started 100 ms after the first screen, so its
        // answer has arrived when start() returns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return main;
    }

    /** The app's process-wide state as a new process starts it. */
    private static void newProcess() {
        // These statics live as long as the JVM, so resetting them is what makes each relaunch
        // behave like a fresh process.
        BaseWebActivity.isRemoteConfigReady = false;
        AppHelper.adsEnabled = false;
    }
}
