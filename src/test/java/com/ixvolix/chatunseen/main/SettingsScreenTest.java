/*
 * Drives the settings screen by tapping its rows and answering the AlertDialogs they open, through
 * the open and choose helpers. After each action the test reads back what was stored, through
 * AppPrefs, the default SharedPreferences and static AppHelper fields. Side effects are checked on
 * Robolectric shadows: scheduled alarms, started activities, toasts, cleared user data and
 * cookies. setUp starts the local site and a resumed SettingsActivity for each test. The static
 * messaging client is saved first and put back in tearDown, because one test changes it and
 * statics are not reset between tests.
 */
package com.ixvolix.chatunseen.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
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

import java.util.Arrays;
import java.util.Calendar;

import app.config.AppPrefs;
import app.config.FilterFragment;
import c.k.a.e.ratingdialog.RatingDialog;
import site.SiteStandIn;

/** Job 22: the settings screen, its option dialogs, switches and account actions. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {
    private Context context;
    private SharedPreferences prefs;
    private SiteStandIn site;
    private ActivityController<SettingsActivity> controller;
    private SettingsActivity settings;
    /**
     * Holds the value of the static AppHelper.messagingClient as it was before the test.
     * choiceDialogsSaveWhatTheAppReads overwrites that static.
     */
    private int messagingClient;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // commit writes synchronously, so the flag is already stored when the activity reads
        // preferences during setup.
        prefs.edit().putBoolean("isFirstOpen", false).commit();
        messagingClient = app.config.AppHelper.messagingClient;
        site = TestSite.start(context, SiteStandIn.sample(2, 1, 2));
        // setup runs create, start, resume and makes the activity visible. The controller is kept
        // so that a test can later pause and resume the same activity.
        controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        settings = controller.get();
    }

    @After
    public void tearDown() {
        app.config.AppHelper.messagingClient = messagingClient;
        site.stop();
    }

    /**
     * Runs every task queued on the main looper, so dialogs that are posted get shown and work
     * posted by click handlers finishes before the assertions.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a row of the settings screen and returns the dialog it opened. */
    private AlertDialog open(int row) {
        settings.findViewById(row).performClick();
        idle();
        // Returns whichever dialog was shown last. The cast throws ClassCastException if the row
        // opened some other kind of dialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Picks a list item (none when item < 0), then presses a button. */
    private void choose(AlertDialog dialog, int item, int button) {
        // A negative item means no pick is made. performItemClick takes the same number as both
        // the position and the id.
        if (item >= 0) {
            dialog.getListView().performItemClick(null, item, item);
        }
        dialog.getButton(button).performClick();
        idle();
    }

    @Test
    public void opensFromMainMenuAndDrawer() {
        // The main screen is built in the look and feel chosen here.
        choose(open(R.id.settings_look_feel_row), 3, DialogInterface.BUTTON_POSITIVE);
        // The main screen is built only after the choice is saved, so its onCreate reads the
        // chosen look and feel.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        assertEquals(3, app.util.AppHelper.lookFeel);
        // Clears the activities that main started during setup, so the next read returns the
        // settings launch.
        shadowOf(main).clearNextStartedActivities();

        main.findViewById(R.id.action_settings).performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Passing true fires the drawer's click listener, just as a tap would.
        main.drawerResult.setSelection(R.id.action_settings, true);
        assertEquals(SettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void choiceDialogsSaveWhatTheAppReads() {
        // Sync interval: a pick then Cancel keeps the stored hour; a pick then OK saves it, and
        // leaving the screen sets the sync alarm to it.
        choose(open(R.id.settings_sync_row), 1, DialogInterface.BUTTON_NEGATIVE);
        // 3600000 ms is one hour; Cancel leaves it stored. selectedNotifInterval back at -1 shows
        // that the pending pick was dropped.
        assertEquals(3600000, (int) AppPrefs.getNotificationSyncFrequency(context));
        assertEquals(-1, settings.selectedNotifInterval);
        choose(open(R.id.settings_sync_row), 2, DialogInterface.BUTTON_POSITIVE);
        // List item 2 stores 15 * 60 * 1000 = 900000 ms.
        assertEquals(15 * 60 * 1000, (int) AppPrefs.getNotificationSyncFrequency(context));
        assertTrue(settings.notifSyncText.getText().toString().endsWith("15 minutes"));
        // OK without a pick changes nothing.
        choose(open(R.id.settings_sync_row), -1, DialogInterface.BUTTON_POSITIVE);
        assertEquals(15 * 60 * 1000, (int) AppPrefs.getNotificationSyncFrequency(context));
        prefs.edit().putBoolean("isNotifsEnabled", true).commit();
        // Notifications are enabled and committed first. The pause then resume cycle should then
        // leave a repeating alarm with the 900000 ms interval saved above.
        controller.pause().resume();
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        assertEquals(15 * 60 * 1000, shadowOf(alarms).peekNextScheduledAlarm().getIntervalMs());

        // Font size: the web pages' text zoom.
        choose(open(R.id.settings_font_size_row), 4, DialogInterface.BUTTON_POSITIVE);
        // A throwaway WebView that only receives the app's web settings. Font item 4 gives a text
        // zoom of 130, labelled "Larger".
        WebView web = new WebView(settings);
        app.config.AppHelper.configureWebSettings(settings, web.getSettings());
        assertEquals(130, web.getSettings().getTextZoom());
        assertEquals("Larger", settings.fontSizeText.getText().toString());

        // Messaging client: the client used at once, and the main screen restarts on resume.
        choose(open(R.id.settings_messaging_client_row), 1, DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, app.config.AppHelper.messagingClient);
        assertEquals(1, (int) AppPrefs.getMessagingClient(context));
        assertTrue(prefs.getBoolean("shouldRestart", false));
        assertTrue(settings.messagingClientText.getText().toString().startsWith("free.facebook.com"));

        // Open links with.
        choose(open(R.id.settings_open_links_row), 1, DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, AppPrefs.getBrowserMode(context));
        assertEquals("Ask every time", settings.openLinksLabel.getText().toString());

        // Language: saved, then the site's language page opens and a toast tells of the change.
        int code = Arrays.asList(settings.languageCodes).indexOf(AppPrefs.getAppLanguage(context)) == 0 ? 1 : 0;
        // Clears activities started earlier, so the next one read is the language page.
        shadowOf(settings).clearNextStartedActivities();
        choose(open(R.id.settings_language_row), code, DialogInterface.BUTTON_POSITIVE);
        assertEquals(settings.languageCodes[code], AppPrefs.getAppLanguage(context));
        Intent page = shadowOf(settings).getNextStartedActivity();
        assertEquals("https://m.facebook.com/language.php", page.getStringExtra("url"));
        assertTrue(ShadowToast.shownToastCount() > 0);
        // The language dialog's Cancel keeps it.
        choose(open(R.id.settings_language_row), 1 - code, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(settings.languageCodes[code], AppPrefs.getAppLanguage(context));
    }

    @Test
    public void themeAndNightThemeHours() {
        choose(open(R.id.settings_app_theme_row), 3, DialogInterface.BUTTON_POSITIVE);
        assertEquals(3, app.util.AppHelper.getAppTheme(context));

        // Night theme on for the hours around now, with its own theme.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // A fresh screen is built after the theme change; the switch and dialogs below act on this
        // new instance.
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.settings_night_theme_switch).performClick();
        // OK on item 2 sets the night theme. The following pick of item 5 is cancelled, so the
        // final theme read is 2, which shows that the night theme applies now.
        choose(open(R.id.settings_night_theme_row), 2, DialogInterface.BUTTON_POSITIVE);
        choose(open(R.id.settings_night_theme_row), 5, DialogInterface.BUTTON_NEGATIVE);
        settings.findViewById(R.id.settings_night_start_row).performClick();
        ((android.app.TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(hour, 0);
        ((android.app.TimePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // (hour + 1) % 24 turns 23 into 0.
        settings.findViewById(R.id.settings_night_end_row).performClick();
        ((android.app.TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime((hour + 1) % 24, 59);
        ((android.app.TimePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // %02d pads the hour, so 7 is shown as "07:00".
        assertEquals(String.format("%02d:00", hour), settings.nightStartText.getText().toString());
        assertEquals(2, app.util.AppHelper.getAppTheme(context));
    }

    @Test
    public void switchesSaveUnderTheKeysTheirReadersUse() throws Exception {
        ViewGroup rows = settings.findViewById(R.id.settings_rows);
        int count = 0;
        // getTouchables returns the touchable views in the rows, including the switches.
        // Everything else is skipped.
        for (View view : rows.getTouchables()) {
            if (!(view instanceof SwitchCompat)) continue;
            SwitchCompat sw = (SwitchCompat) view;
            // Each switch's tag names a static boolean AppPrefs method that takes a Context, and
            // the method is called by reflection. A tag with no such method throws
            // NoSuchMethodException and fails the test.
            String key = (String) sw.getTag();
            // The power saving switch overrides another preference, so it is checked on its own
            // below.
            if (key.equals("isPowerSavingModeEnabled")) continue;
            boolean before = (Boolean) AppPrefs.class.getMethod(key, Context.class).invoke(null, context);
            // The key is the failure message, so a mismatch names the switch.
            assertEquals(key, before, sw.isChecked());
            sw.performClick();
            assertEquals(key, !before, AppPrefs.class.getMethod(key, Context.class).invoke(null, context));
            count++;
        }
        // Exactly 33 switches besides power saving. Adding or removing a switch row changes this
        // count.
        assertEquals(33, count);
        // Power saving, once on, keeps the stories shown whatever their switch says.
        assertTrue(AppPrefs.isStoriesHidden(context));
        settings.findViewById(R.id.settings_power_saving_switch).performClick();
        assertTrue(AppPrefs.isPowerSavingModeEnabled(context));
        assertFalse(AppPrefs.isStoriesHidden(context));
        // The notification switches (now on) start the sync alarm; both off, they stop it.
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // 3600000 ms, one hour, is the stored sync frequency in this test. The loop above turned
        // both notification switches on, and that scheduled the alarm.
        assertEquals(3600000, shadowOf(alarms).peekNextScheduledAlarm().getIntervalMs());
        settings.findViewById(R.id.settings_notifs_switch).performClick();
        settings.findViewById(R.id.settings_messages_switch).performClick();
        // Null means no alarm is pending once both switches are off.
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
    }

    @Test
    public void quietHoursAndKeywordFilters() {
        // Quiet hours: the row for the current hour and another are checked and saved; the flag
        // the sync service checks for this hour is set. Cancel drops later changes.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // The list item that starts with the current hour sits at position (hour + 23) % 24, one
        // less than the hour. For example, hour 0 is item 23 and hour 9 is item 8.
        int item = (hour + 23) % 24;
        AlertDialog dialog = open(R.id.settings_quiet_hours_row);
        assertTrue(dialog.getListView().getAdapter().getItem(item).toString().startsWith(String.format("%02d:00", hour)));
        dialog.getListView().performItemClick(null, item, item);
        // A second item five positions later, wrapping past 23 with % 24. For example, item 21
        // pairs with item 2.
        dialog.getListView().performItemClick(null, (item + 5) % 24, (item + 5) % 24);
        choose(dialog, -1, DialogInterface.BUTTON_POSITIVE);
        // h is hour - 1, and -1 maps to 23, so this is the same index as item; qhIds is indexed by
        // list position.
        int h = hour - 1;
        assertTrue(prefs.getBoolean(AppPrefs.qhIds[h == -1 ? 23 : h], false));
        assertTrue(prefs.getBoolean(AppPrefs.qhIds[(item + 5) % 24], false));
        dialog = open(R.id.settings_quiet_hours_row);
        dialog.getListView().performItemClick(null, item, item);
        // This unchecks the item and then cancels, so the stored flag for it must still be true.
        choose(dialog, -1, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(prefs.getBoolean(AppPrefs.qhIds[item], false));

        // Keyword filters: two words and a blank one (ignored), "notified only" on, Done.
        settings.findViewById(R.id.settings_notif_filters_row).performClick();
        idle();
        // The filter editor is found by its "filters" tag once the idle has let the fragment
        // transaction run.
        FilterFragment filters = (FilterFragment) settings.getSupportFragmentManager().findFragmentByTag("filters");
        View view = filters.getView();
        // A blank word sits between the two real ones; the saved list must hold only the two
        // words, in the order they were added.
        for (String word : new String[]{"birthday", "", "memories"}) {
            ((EditText) view.findViewById(R.id.filter_input)).setText(word);
            view.findViewById(R.id.filter_add).performClick();
        }
        view.findViewById(R.id.filter_toggle).performClick();
        view.findViewById(R.id.filter_done).performClick();
        idle();
        assertEquals(Arrays.asList("birthday", "memories"), AppPrefs.getUserFilters(context));
        assertTrue(prefs.getBoolean("notifiedOnly", false));
    }

    @Test
    public void accountAndAboutActions() {
        // Clear cache: confirmed, it asks how far to go; clearing the data clears the app's data.
        choose(open(R.id.settings_clear_cache_row), -1, DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, prefs.getInt("isClearAppCache", 0));
        AlertDialog clear = (AlertDialog) ShadowDialog.getLatestDialog();
        clear.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The ActivityManager shadow records that clearApplicationUserData was called.
        assertTrue(shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).isApplicationUserDataCleared());

        // Logout: cancelled, the session stays; confirmed, the site's cookies are gone.
        choose(open(R.id.settings_logout_row), -1, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(CookieManager.getInstance().getCookie(site.baseUrl()).contains("c_user"));
        choose(open(R.id.settings_logout_row), -1, DialogInterface.BUTTON_POSITIVE);
        // getCookie returns null once no cookies are left for the site.
        assertNull(CookieManager.getInstance().getCookie(site.baseUrl()));
        // The getBoolean default is true, so false proves a false value was written.
        assertFalse(prefs.getBoolean("isLoggedIn", true));

        // Rate: the rating dialog, then the store page.
        shadowOf(settings).clearNextStartedActivities();
        choose(open(R.id.settings_rate_row), -1, DialogInterface.BUTTON_POSITIVE);
        // The rate row's OK opens the rating dialog. Its own OK starts the activity whose data is
        // the store URL.
        choose((AlertDialog) ShadowDialog.getLatestDialog(), -1, DialogInterface.BUTTON_POSITIVE);
        assertEquals(settings.getString(R.string.app_store_url), shadowOf(settings).getNextStartedActivity().getDataString());

        // Feedback: the rating dialog's feedback page sends a bug report.
        settings.findViewById(R.id.settings_feedback_row).performClick();
        Dialog rating = ShadowDialog.getLatestDialog();
        assertTrue(rating instanceof RatingDialog);
        // The feedback page's OK starts a chooser; the bug report is the intent wrapped in its
        // EXTRA_INTENT.
        rating.findViewById(R.id.ok_button).performClick();
        Intent report = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(report.getStringExtra(Intent.EXTRA_SUBJECT).endsWith("Bug Report"));

        // Privacy policy.
        choose(open(R.id.settings_privacy_policy_row), -1, DialogInterface.BUTTON_POSITIVE);
        Intent policy = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertTrue(policy.getDataString().endsWith("privacypolicy.htm"));
    }
}
