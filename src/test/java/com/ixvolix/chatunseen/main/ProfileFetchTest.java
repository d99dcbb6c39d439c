/*
 * Checks that a user id and name reported through the main screen's page console end up as a
 * stored account row, filled in from the profile page of the local site that TestSite starts. The
 * test sends the console message to the first tab's WebChromeClient. It then polls the
 * PeopleDatabase while idling the main looper, until that user's cover URL appears. Finally it
 * compares the row's pictures, name and cookie with the site's values. A second account saved
 * beforehand must stay untouched.
 */
package com.ixvolix.chatunseen.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.os.Looper;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;

import app.config.PeopleDatabase;

import com.ixvolix.chatunseen.TestSite;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import site.SiteStandIn;

/** Job 15: the page reports the signed-in user, who is stored as an account; the profile page is fetched and its pictures go into that row. */
@RunWith(RobolectricTestRunner.class)
public class ProfileFetchTest {

    private SiteStandIn site;

    /**
     * Runs after the test whether it passed or failed, so the site started inside the test is
     * always stopped.
     */
    @After
    public void tearDown() {
        site.stop();
    }

    @Test
    public void userFromThePageIsStoredAndTheProfileFetchedIntoItsRow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        site = TestSite.start(app, SiteStandIn.sample(3, 2, 3));
        PeopleDatabase people = new PeopleDatabase(app);
        // This account is saved before the activity starts. Its cover must still be null at the
        // end, which shows that only the reported id's row is filled.
        people.savePerson("100009", "Other Account", "c_user=100009", null, 2000);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // the script the feed page runs logs the user's id and name to the console
        shadowOf(activity.pagerAdapter.tabOne.webView).getWebChromeClient().onConsoleMessage(
                new ConsoleMessage("USER_ID:100000USER_NAME:Sam Sample", "", 1, ConsoleMessage.MessageLevel.LOG));
        // Polls at most 200 times with 50 ms sleeps, so it waits about 10 seconds in all. Each
        // pass idles the main looper so that callbacks posted by the background fetch can run. The
        // loop ends as soon as coverUrl is non-null; if it never fills, the assertions below fail.
        for (int i = 0; i < 200 && column(people, "100000", "coverUrl") == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(site.baseUrl() + "/cover/100000.png", column(people, "100000", "coverUrl"));
        assertEquals(site.baseUrl() + "/avatar/100000.png", column(people, "100000", "profilePicUrl"));
        assertEquals("Sam Sample", column(people, "100000", "name"));
        // The stored cookie must be exactly what CookieManager holds for the site's base URL at
        // this point.
        assertEquals(CookieManager.getInstance().getCookie(site.baseUrl()), column(people, "100000", "fbCookie"));
        assertNull(column(people, "100009", "coverUrl"));
    }

    /**
     * Each call opens a new cursor, and try-with-resources closes it. getColumnIndexOrThrow throws
     * IllegalArgumentException when the column name is unknown.
     */
    private static String column(PeopleDatabase people, String id, String name) {
        try (Cursor row = people.getPerson(id)) {
            row.moveToFirst();
            return row.getString(row.getColumnIndexOrThrow(name));
        }
    }
}
