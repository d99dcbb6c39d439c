/*
 * Exercises PasswordActivity and PasswordActivityKitKat in both roles: started from settings with
 * from=settings to set or remove a PIN, and started without extras as the lock that must be
 * passed. enter() types a PIN by clicking keypad buttons and then moves the main looper 250 ms
 * forward; pressOk() confirms the dialog shown once a new PIN is saved. Results are read from
 * preferences, AppPrefs, the message view, toasts and whether the screen is finishing. setUp and
 * tearDown reset the static AppPrefs.isPasswordBypassed, because its value would otherwise carry
 * over from one test to the next.
 */
package com.ixvolix.chatunseen.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;

import androidx.appcompat.app.AlertDialog;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.config.AppPrefs;
import app.security.fingerprint.FingerprintCallback;
import site.SiteStandIn;

/** Job 23: the PIN lock: set and confirm from settings, the check on resume, reset, fingerprint, KitKat variant. */
@RunWith(RobolectricTestRunner.class)
public class PinLockTest {
    /**
     * Indexed by digit, so DIGITS[7] is the button for 7.
     */
    private static final int[] DIGITS = {R.id.number0, R.id.number1, R.id.number2, R.id.number3, R.id.number4,
            R.id.number5, R.id.number6, R.id.number7, R.id.number8, R.id.number9};

    private Context context;
    private SharedPreferences prefs;
    private SiteStandIn site;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putBoolean("isFirstOpen", false).commit();
        AppPrefs.isPasswordBypassed = false;
        site = TestSite.start(context, SiteStandIn.sample(2, 1, 2));
    }

    @After
    public void tearDown() {
        AppPrefs.isPasswordBypassed = false;
        site.stop();
    }

    /** Taps the digits on the keypad and lets the delayed check run. */
    private void enter(Activity screen, String pin) {
        // c - '0' turns a digit character into its index, for example '5' - '0' = 5; the PIN must
        // contain only digits or the index falls outside the array.
        for (char c : pin.toCharArray()) {
            screen.findViewById(DIGITS[c - '0']).performClick();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
    }

    /**
     * Expects the latest dialog to be the AlertDialog shown after a PIN is saved, and drains the
     * looper so its click handling finishes.
     */
    private void pressOk() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pinSetFromSettingsLocksMainScreenOnResume() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The PIN row starts PasswordActivity with from=settings, which puts it in set mode.
        settings.findViewById(R.id.settings_pin_lock_row).performClick();
        Intent set = shadowOf(settings).getNextStartedActivity();
        assertEquals("settings", set.getStringExtra("from"));
        PasswordActivity setScreen = Robolectric.buildActivity(PasswordActivity.class, set).setup().get();

        // A confirmation that does not match saves nothing and starts the pair over.
        enter(setScreen, "1234");
        enter(setScreen, "1235");
        assertNull(prefs.getString("securityPIN", null));
        assertEquals(context.getString(R.string.pin_mismatch), ShadowToast.getTextOfLatestToast());
        // The new pair, 2580 and 2580, matches, so the PIN is stored even before the dialog is
        // confirmed.
        enter(setScreen, "2580");
        enter(setScreen, "2580");
        assertEquals("2580", prefs.getString("securityPIN", null));
        // Confirming the dialog turns the lock on and finishes the set screen.
        pressOk();
        assertTrue(AppPrefs.isSecurityLockEnabled(context));
        assertTrue(setScreen.isFinishing());

        // The main screen: leaving it and coming back asks for the PIN.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Clears what setup started, so the next started intent can only come from the return.
        shadowOf(main.get()).clearNextStartedActivities();
        // A full stop, restart and resume cycle, as when the app is left and brought back.
        main.pause().stop().restart().start().resume();
        Intent lock = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(PasswordActivity.class.getName(), lock.getComponent().getClassName());

        PasswordActivity lockScreen = Robolectric.buildActivity(PasswordActivity.class, lock).setup().get();
        // A wrong PIN keeps the lock open and shows pin_wrong in its message view.
        enter(lockScreen, "1111");
        assertFalse(lockScreen.isFinishing());
        assertEquals(context.getString(R.string.pin_wrong), lockScreen.messageView.getText().toString());
        enter(lockScreen, "2580");
        assertTrue(lockScreen.isFinishing());
    }

    @Test
    public void settingsTurnTheLockOffOnlyAfterTheCurrentPin() {
        // With a PIN stored and the lock on, the settings row opens the screen in the mode that
        // checks the current PIN first.
        prefs.edit().putString("securityPIN", "2580").putBoolean("isSecurityLockEnabled", true).commit();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.settings_pin_lock_row).performClick();
        Intent set = shadowOf(settings).getNextStartedActivity();
        PasswordActivity backedOut = Robolectric.buildActivity(PasswordActivity.class, set).setup().get();
        // Backing out leaves the lock on.
        backedOut.onBackPressed();
        assertTrue(AppPrefs.isSecurityLockEnabled(context));

        // A new screen is built from the same intent, since the first one was backed out.
        PasswordActivity setScreen = Robolectric.buildActivity(PasswordActivity.class, set).setup().get();
        enter(setScreen, "1111");
        assertTrue(AppPrefs.isSecurityLockEnabled(context));
        assertEquals(context.getString(R.string.pin_wrong), setScreen.messageView.getText().toString());
        // The right PIN turns the lock off, and the screen then asks for a new PIN with
        // pin_reenter.
        enter(setScreen, "2580");
        assertFalse(AppPrefs.isSecurityLockEnabled(context));
        assertEquals(context.getString(R.string.pin_reenter), setScreen.messageView.getText().toString());

        // The KitKat variant keeps the lock the same way.
        prefs.edit().putBoolean("isSecurityLockEnabled", true).commit();
        // A copy of the same intent, extras included, aimed at the KitKat class.
        Intent kitKatSet = new Intent(set).setClass(context, PasswordActivityKitKat.class);
        Robolectric.buildActivity(PasswordActivityKitKat.class, kitKatSet).setup().get().onBackPressed();
        assertTrue(AppPrefs.isSecurityLockEnabled(context));
        PasswordActivityKitKat kitKat = Robolectric.buildActivity(PasswordActivityKitKat.class, kitKatSet).setup().get();
        enter(kitKat, "2580");
        assertFalse(AppPrefs.isSecurityLockEnabled(context));
    }

    @Test
    public void resetClearsTheLockAndLogsOut() {
        // userBookmarks is seeded so its removal shows that reset clears stored data beyond the
        // lock.
        prefs.edit().putString("securityPIN", "2580").putBoolean("isSecurityLockEnabled", true)
                .putString("userBookmarks", "[]").commit();
        // Built without extras, so the screen acts as the lock.
        PasswordActivity lockScreen = Robolectric.buildActivity(PasswordActivity.class).setup().get();
        lockScreen.findViewById(R.id.reset_button).performClick();
        assertNull(prefs.getString("securityPIN", null));
        assertFalse(AppPrefs.isSecurityLockEnabled(context));
        assertFalse(prefs.contains("userBookmarks"));
        // No cookie left for the site's base URL shows the session is gone.
        assertNull(CookieManager.getInstance().getCookie(site.baseUrl()));
        assertTrue(lockScreen.isFinishing());
    }

    @Test
    public void fingerprintUnlocksAndAFailedTouchDoesNot() {
        prefs.edit().putString("securityPIN", "2580").putBoolean("isSecurityLockEnabled", true).commit();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The settings switch turns on fingerprint unlock for the lock screen built next.
        settings.findViewById(R.id.settings_fingerprint_switch).performClick();

        PasswordActivity lockScreen = Robolectric.buildActivity(PasswordActivity.class).setup().get();
        assertEquals(context.getString(R.string.place_finger_to_unclock), lockScreen.messageView.getText().toString());
        assertEquals(View.VISIBLE, lockScreen.fingerprintIcon.getVisibility());

        // The system reports to the callback the lock screen hands to FingerprintManager.authenticate.
        FingerprintCallback callback = new FingerprintCallback(lockScreen.fingerprintHelper);
        // A failed touch, even after two seconds of looper time, leaves the screen open.
        callback.onAuthenticationFailed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(lockScreen.isFinishing());
        // The success result is built with a null crypto object; the screen shows its success
        // message and finishes within 400 ms of looper time.
        callback.onAuthenticationSucceeded(new FingerprintManager.AuthenticationResult(null, null, 0, true));
        assertEquals(context.getString(R.string.fingerprint_is_successfully_identified), lockScreen.messageView.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(lockScreen.isFinishing());
        // requirePassword must be stored as false: the default of true passed to getBoolean makes
        // a missing key fail the check.
        assertFalse(prefs.getBoolean("requirePassword", true));
    }

    @Test
    public void kitKatVariantSetsAndChecksThePin() {
        // from=settings puts the KitKat screen in set mode; 4711 followed by 4712 is a mismatch,
        // so nothing is stored.
        Intent set = new Intent(context, PasswordActivityKitKat.class).putExtra("from", "settings");
        PasswordActivityKitKat setScreen = Robolectric.buildActivity(PasswordActivityKitKat.class, set).setup().get();
        enter(setScreen, "4711");
        enter(setScreen, "4712");
        assertNull(prefs.getString("securityPIN", null));
        enter(setScreen, "4711");
        enter(setScreen, "4711");
        pressOk();
        assertEquals("4711", prefs.getString("securityPIN", null));
        assertTrue(AppPrefs.isSecurityLockEnabled(context));

        // Without extras this screen checks the PIN; 1147 has the same digits as 4711 in another
        // order and is refused.
        PasswordActivityKitKat lockScreen = Robolectric.buildActivity(PasswordActivityKitKat.class).setup().get();
        enter(lockScreen, "1147");
        assertFalse(lockScreen.isFinishing());
        enter(lockScreen, "4711");
        assertTrue(lockScreen.isFinishing());
    }
}
