/*
 * Checks where starting the app leads: MainLauncher hands over to LiteActivity in power saving
 * mode, MainActivity opens HowToUse on the first open only, and the PIN screen is started on
 * resume only once a PIN is stored. Each test reads the next started activity from the Robolectric
 * shadow. setUp turns the splash-screen preference off and starts the site before any activity is
 * built.
 */
package com.ixvolix.chatunseen.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.preference.PreferenceManager;

import com.ixvolix.chatunseen.TestSite;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import site.SiteStandIn;

/** Job 1: which screen the start leads to (power saving, first open, PIN lock). */
@RunWith(RobolectricTestRunner.class)
public class MainStartTest {
    private SiteStandIn site;
    private Context context;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putBoolean("isSplashScreenEnabled", false).commit();
        site = TestSite.start(context, SiteStandIn.sample(2, 1, 2));
    }

    @After
    public void tearDown() {
        site.stop();
    }

    /**
     * Gives the class name of the next activity this one started, or null if it started none; each
     * call takes that intent off the shadow's queue.
     */
    private static String next(android.app.Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void powerSavingModeStartsTheLiteScreen() {
        prefs.edit().putBoolean("isPowerSavingModeEnabled", true).commit();
        MainLauncher launcher = Robolectric.buildActivity(MainLauncher.class).setup().get();
        assertEquals(LiteActivity.class.getName(), next(launcher));
    }

    @Test
    public void firstOpenShowsTheIntroOnce() {
        // With no first-open flag stored, the first build shows the intro; the second MainActivity
        // starts nothing, so that first start has changed the stored state.
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(HowToUse.class.getName(), next(first));
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(next(second));
    }

    @Test
    public void lockAsksForThePinOnReturnButNotWithoutAPin() {
        // isFirstOpen false keeps the intro out of the way, so any started activity comes from the
        // lock.
        prefs.edit().putBoolean("isFirstOpen", false).putBoolean("isSecurityLockEnabled", true).commit();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The lock is on but no securityPIN is stored, so a pause and resume start nothing.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(next(controller.get()));

        prefs.edit().putString("securityPIN", "1234").commit();
        // Once a PIN exists, the same pause and resume start PasswordActivity.
        controller.pause().resume();
        assertEquals(PasswordActivity.class.getName(), next(controller.get()));
    }
}
