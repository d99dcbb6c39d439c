/*
 * Checks the notification poll from end to end under Robolectric. Each test broadcasts the sync
 * action to PollReceiver, which schedules an alarm whose PendingIntent targets the Notifications
 * service. poll() then starts that service from the saved intent and waits on the AsyncTask thread
 * pool for the background fetches to finish. The site from TestSite serves three threads and three
 * site notifications, and the posted notifications are read through the NotificationManager
 * shadow: id 1 holds messages and id 2 holds site notifications. Preferences written before a poll
 * steer each case: filters, quiet hours, foreground sync, cookies and the messaging client.
 */
package com.ixvolix.chatunseen.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.webkit.CookieManager;

import androidx.preference.PreferenceManager;

import com.ixvolix.chatunseen.TestSite;
import com.ixvolix.chatunseen.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.concurrent.ThreadPoolExecutor;

import app.config.AppHelper;
import site.SiteStandIn;

/** Jobs 29-31: the alarm starts Notifications, which polls the site and posts the message and site notifications. */
@RunWith(RobolectricTestRunner.class)
public class NotificationPollTest {

    private Application app;
    private SharedPreferences prefs;
    private NotificationManager notifications;
    /**
     * Started fresh in setUp and stopped in tearDown, so no test sees rows added by another.
     */
    private SiteStandIn site;

    @Before
    public void setUp() throws Exception {
        // The platform sets http.agent (the notifications fetch sends it as its user agent); the JVM does not.
        System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15)");
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Threads carry id, name, last message, time and a flag, and notifications also carry a
        // link path and an age. The first notification's path /notifications/read/?id=1 is the one
        // later seen joined to the mobile host as the tap's start url.
        site = TestSite.start(app, new SiteStandIn.Data("100000", "Sam Sample")
                .thread("100001", "Alice Archer", "Are you coming tonight?", "12:05", true)
                .thread("100002", "Bob Baker", "See you tomorrow", "11:40", true)
                .thread("100003", "Carol Carter", "Thanks!", "Mon", false)
                .notification("100002", "Bob Baker", "commented on your post.", "/notifications/read/?id=1", "5 mins", true)
                .notification("100003", "Carol Carter", "likes your photo.", "/photo.php?fbid=7", "20 mins", true)
                .notification("100004", "Dan Dixon", "invited you to an event.", "/events/9/", "1 hr", false));
        // Both alert kinds start on, and tests that need only one turn the other off. commit()
        // writes synchronously, so the values are in place before the broadcast reads them.
        prefs.edit().putBoolean("isNotifsEnabled", true).putBoolean("isMessagesEnabled", true).commit();
    }

    @After
    public void tearDown() {
        site.stop();
        // The property is JVM-wide, so clearing it keeps it from carrying into other test classes.
        System.clearProperty("http.agent");
    }

    @Test
    public void alarmPollPostsMessageAndSiteNotifications() throws Exception {
        // Waits for two completed pool tasks, one for each enabled kind (messages and site
        // notifications).
        poll(2);
        // With the default 200 tries at 50 ms each, this waits up to about 10 seconds.
        waitFor(() -> notification(1) != null && notification(2) != null);

        Notification message = notification(1);
        assertEquals("Alice Archer", message.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Are you coming tonight?", message.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The start extra is the url the tap hands to the app, built here from the thread id
        // 100001.
        assertEquals("https://www.facebook.com/messages/t/100001", start(message.contentIntent));
        // alerts sound: not on the foreground notification's minimum-importance channel
        assertEquals(NotificationManager.IMPORTANCE_HIGH, notifications.getNotificationChannel(message.getChannelId()).getImportance());

        Notification site = notification(2);
        // trim() lets the check ignore whitespace around the posted text.
        assertEquals("Bob Baker commented on your post.", site.extras.getCharSequence(Notification.EXTRA_TEXT).toString().trim());
        // The relative link from the site data, /notifications/read/?id=1, is joined to the mobile
        // host.
        assertEquals("https://m.facebook.com/notifications/read/?id=1", start(site.contentIntent));
        // The first action opens the whole notifications page, not the single notification.
        assertEquals("https://m.facebook.com/notifications", start(site.actions[0].actionIntent));
        // A positive timestamp shows the poll recorded that it checked the site.
        assertTrue(prefs.getLong("notifsLastChecked", 0) > 0);

        // the next poll posts the messages again, but not the site notification already shown
        notifications.cancelAll();
        poll(2);
        // Only 40 tries (about 2 seconds), because notification 2 should stay absent; the wait
        // just gives it time to appear if it were going to.
        waitFor(() -> notification(1) != null && notification(2) != null, 40);
        assertNotNull(notification(1));
        assertNull(notification(2));
    }

    @Test
    public void keywordFilterBlocksAMatchAndAllowListLetsItThrough() throws Exception {
        // Messages are off, so only the site-notification task runs and poll(1) waits for one. The
        // filter list is JSON. "COMMENTED" blocks "commented on your post." despite the case
        // difference.
        prefs.edit().putBoolean("isMessagesEnabled", false).putBoolean("isNotifFiltersEnabled", true)
                .putString("userFilters", "[\"birthday\", \"COMMENTED\"]").commit();
        poll(1);
        // Twenty tries (about 1 second), since the blocked notification is expected never to
        // appear.
        waitFor(() -> notification(2) != null, 20);
        assertNull(notification(2));
        // No last text is stored, because nothing was shown.
        assertFalse(prefs.contains("notifsLastText"));

        // With notifiedOnly set, the same list lets matches through, so the notification that was
        // blocked is now posted.
        prefs.edit().putBoolean("notifiedOnly", true).commit();
        poll(1);
        waitFor(() -> notification(2) != null);
        assertEquals("Bob Baker commented on your post.", notification(2).extras.getCharSequence(Notification.EXTRA_TEXT).toString().trim());
    }

    @Test
    public void quietHourForegroundAndNoNetworkSkipThePoll() throws Exception {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // The key is "qh" plus the hour, with midnight stored as 24 rather than 0. For example, at
        // 00:30 the key is qh24. Marking the current hour puts the poll inside quiet hours.
        prefs.edit().putBoolean("isQuietHoursEnabled", true).putBoolean("qh" + (hour == 0 ? 24 : hour), true).commit();
        // poll(0) waits for no tasks, because a skipped poll starts none.
        poll(0);
        // the main screen is on screen and sync while the app is open is off
        prefs.edit().putBoolean("isQuietHoursEnabled", false).putBoolean("isForegroundSyncEnabled", false)
                .putBoolean("isFirstOpen", false).commit();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // With the main screen visible and foreground sync off, the poll is skipped.
        poll(0);
        main.pause();
        // The default of true makes this check fail if pausing never wrote the flag at all.
        assertFalse(prefs.getBoolean("isMainActivityvisible", true));
        prefs.edit().putBoolean("isForegroundSyncEnabled", true).commit();
        // With no active network, this is the third skip case.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        poll(0);
        // None of the three polls reached the site: no check time was stored and nothing was
        // posted.
        assertFalse(prefs.contains("notifsLastChecked"));
        assertNull(notification(1));
        assertNull(notification(2));
    }

    @Test
    public void alarmRepeatsAtTheChosenFrequencyOrEachMinuteAfterMessagesAndStopsWhenAlertsAreOff() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // 900000 ms is 15 minutes.
        prefs.edit().putInt("notifSyncFrequency", 900000).commit();
        app.sendBroadcast(new Intent(app, PollReceiver.class).setAction("com.ixvolix.SYNC_NOTIFS"));
        // Idling the main looper runs the receiver's onReceive, which schedules the alarm.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(900000, alarms.peekNextScheduledAlarm().interval);

        // Messages opened a minute ago switch the repeat interval to one minute (60000 ms).
        prefs.edit().putLong("lastTimeMessagesOpened", System.currentTimeMillis() - 60000).commit();
        app.sendBroadcast(new Intent(app, PollReceiver.class).setAction("com.ixvolix.SYNC_NOTIFS"));
        shadowOf(Looper.getMainLooper()).idle();
        // There is still only one alarm, so the new schedule replaced the old one instead of
        // adding a second.
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(60000, alarms.peekNextScheduledAlarm().interval);

        prefs.edit().putBoolean("isNotifsEnabled", false).putBoolean("isMessagesEnabled", false).commit();
        app.sendBroadcast(new Intent(app, PollReceiver.class).setAction("com.ixvolix.SYNC_NOTIFS"));
        shadowOf(Looper.getMainLooper()).idle();
        // With both alert kinds off, the receiver leaves no alarm scheduled.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void answerWithoutTheSessionCookiePostsNothing() throws Exception {
        // All cookies are replaced by the user-id cookie alone, so the site answers without a
        // session. The poll still stamps notifsLastChecked but posts nothing.
        CookieManager.getInstance().removeAllCookies(null);
        CookieManager.getInstance().setCookie(site.baseUrl(), "c_user=100000");
        poll(2);
        // Twenty tries, because no notification is expected.
        waitFor(() -> notification(1) != null || notification(2) != null, 20);
        assertTrue(prefs.getLong("notifsLastChecked", 0) > 0);
        assertNull(notification(1));
        assertNull(notification(2));
    }

    @Test
    public void messengerAppClientOpensItsStorePageAndStopServiceStops() throws Exception {
        // Site notifications are off, so only the messages task runs and poll(1) waits for one.
        prefs.edit().putBoolean("isNotifsEnabled", false).commit();
        AppHelper.messagingClient = 5; // as the settings' messaging-client dialog sets it: the Messenger app
        try {
            poll(1);
            waitFor(() -> notification(1) != null);
        } finally {
            // messagingClient is a static field shared across tests, so the finally block restores
            // it even if the poll fails.
            AppHelper.messagingClient = 4;
        }
        // that app is not installed, so the tap opens its store page
        assertEquals("market://details?id=com.facebook.orca", shadowOf(notification(1).contentIntent).getSavedIntent().getDataString());

        // stopService is called on the service instance itself, and the application shadow records
        // the stopped component.
        Robolectric.buildService(Notifications.class).create().get().stopService(new Intent(app, Notifications.class));
        assertEquals(Notifications.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    /** Schedules the sync as PollReceiver does, then starts the service from the alarm's PendingIntent. */
    private void poll(int tasks) throws Exception {
        // This is the same broadcast the app uses, so the alarm is built exactly as in normal use.
        app.sendBroadcast(new Intent(app, PollReceiver.class).setAction("com.ixvolix.SYNC_NOTIFS"));
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // getNextScheduledAlarm removes the alarm from the shadow's list, unlike
        // peekNextScheduledAlarm in the alarm test. Because of this, repeated polls never pick up
        // an old alarm.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull(alarm);
        // The saved intent is the service intent the alarm would deliver when it fires.
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(Notifications.class.getName(), intent.getComponent().getClassName());
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // The target is computed before the service starts, so tasks finished by earlier polls
        // don't count. For example, 3 already completed plus 2 tasks means waiting until 5 have
        // completed.
        long done = pool.getCompletedTaskCount() + tasks;
        // create() and then startCommand(flags 0, startId 1), in the order the system runs them.
        Robolectric.buildService(Notifications.class, intent).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> pool.getCompletedTaskCount() >= done);
    }

    private void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        waitFor(done, 200);
    }

    private void waitFor(java.util.function.BooleanSupplier done, int tries) throws InterruptedException {
        // Checks the condition, then sleeps 50 ms and idles the main looper. Idling lets work
        // posted from background threads run, such as result callbacks and notification posts.
        // When the tries run out it returns without failing, and the assertions that follow
        // decide.
        for (int i = 0; i < tries && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A final idle runs anything posted after the last check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Notification notification(int id) {
        // Returns null when nothing with that id is currently posted.
        return shadowOf(notifications).getNotification(id);
    }

    private static String start(PendingIntent pendingIntent) {
        // Reads the url the app is asked to open from the pending intent's saved intent.
        return shadowOf(pendingIntent).getSavedIntent().getStringExtra("start");
    }
}
