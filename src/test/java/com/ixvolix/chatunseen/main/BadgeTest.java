/*
 * Starts a SiteStandIn with set counts, launches MainActivity, pauses it and moves timeLastOpened
 * 16 minutes back, then resumes it and expects a BadgeUpdater start request. Robolectric records
 * started services without running them, so the test builds the service from the captured intent
 * and runs its start command itself. It then polls the main looper until the feed badge is visible
 * and checks each tab's badge count and placement.
 */
package com.ixvolix.chatunseen.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.preference.PreferenceManager;

import app.config.BadgeView;

import com.ixvolix.chatunseen.R;
import com.ixvolix.chatunseen.TestSite;
import com.ixvolix.chatunseen.service.BadgeUpdater;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import site.SiteStandIn;

/** Job 11: back on the main screen after a while, BadgeUpdater fetches the counts and the tabs' badges show them. */
@RunWith(RobolectricTestRunner.class)
public class BadgeTest {

    private SiteStandIn site;

    @After
    public void tearDown() {
        site.stop();
    }

    @Test
    public void resumeAfterAWhileShowsTheSiteCountsOnTheTabs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // feed 5, no friend requests (the site shows no count then), 2 unread threads, 3 unread notifications
        site = TestSite.start(app, new SiteStandIn.Data("100000", "Sam Sample").jewels(5, 0)
                .thread("100001", "Alice Archer", "Are you coming tonight?", "12:05", true)
                .thread("100002", "Bob Baker", "See you tomorrow", "11:40", true)
                .notification("100002", "Bob Baker", "commented on your post.", "/notifications/read/?id=1", "5 mins", true)
                .notification("100003", "Carol Carter", "likes your photo.", "/photo.php?fbid=7", "20 mins", true)
                .notification("100004", "Dan Dixon", "invited you to an event.", "/events/9/", "1 hr", true));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // The pause comes before the preference change, so the resume reads the backdated time.
        controller.pause();
        // the main screen was left 16 minutes ago
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putLong("timeLastOpened", System.currentTimeMillis() - Duration.ofMinutes(16).toMillis()).commit();
        // Starts recorded during setup are cleared, so the next started service is the one the
        // resume asked for.
        shadowOf(app).clearStartedServices();
        controller.resume();

        Intent start = shadowOf(app).getNextStartedService();
        assertNotNull(start);
        assertEquals(BadgeUpdater.class.getName(), start.getComponent().getClassName());
        // startCommand runs the service with flags 0 and start id 1.
        Robolectric.buildService(BadgeUpdater.class, start).create().startCommand(0, 1);
        // The counts arrive from a background fetch; only the feed badge is polled, up to 200
        // times at 50 ms (about 10 s), and the others are checked right after.
        for (int i = 0; i < 200 && activity.feedBadge.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertShows("5", activity.feedBadge);
        // Both message badges show the two unread threads.
        assertShows("2", activity.messagesBadgeExtra);
        assertShows("2", activity.messagesBadge);
        assertShows("3", activity.notificationsBadge);
        // Zero friend requests leave that badge GONE, so it takes no room, rather than merely
        // invisible.
        assertEquals(View.GONE, activity.requestsBadge.getVisibility());
        // the badge sits on its tab icon
        assertEquals(activity.findViewById(R.id.icon_lite_home).getParent(), activity.feedBadge.getParent());
        // A positive width shows the tab icon was laid out, so the badge sits on a drawn icon.
        assertTrue(activity.findViewById(R.id.icon_lite_home).getWidth() > 0);
    }

    /**
     * A badge passes only when it is visible and its text is exactly the given count.
     */
    private static void assertShows(String count, BadgeView badge) {
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals(count, badge.getText().toString());
    }
}
