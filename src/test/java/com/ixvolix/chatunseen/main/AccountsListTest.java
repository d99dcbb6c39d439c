/*
 * Saves two people in PeopleDatabase with picture URLs on the SiteStandIn, opens MainActivity and
 * picks a drawer entry, then checks that the started AccountsListActivity lists both people newest
 * first and loads both pictures. It then deletes the first row and checks both the list and the
 * database. The site is kept in a field so stopSite stops it even after a failed assertion, and
 * the null check covers a failure before it started.
 */
package com.ixvolix.chatunseen.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.ixvolix.chatunseen.R;
import com.ixvolix.chatunseen.TestSite;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.config.PeopleDatabase;
import site.SiteStandIn;

/** Job 24: the drawer's "accounts" entry opens the stored accounts with their pictures; one is deleted. */
@RunWith(RobolectricTestRunner.class)
public class AccountsListTest {

    private SiteStandIn site;

    @After
    public void stopSite() {
        if (site != null) site.stop();
    }

    @Test
    public void drawerOpensStoredAccountsAndDeletesOne() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        site = TestSite.start(context, new SiteStandIn.Data("100000000000001", "Sam Sample"));
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("isFirstOpen", false).commit();
        PeopleDatabase people = new PeopleDatabase(context);
        // Last-used times of 1000 and 2000: the larger one puts the second person first in the
        // list, as checked below.
        people.savePerson("100000000000001", "Sam Sample", "c_user=100000000000001", "", 1000L);
        people.savePerson("100000000000002", "Ann Other", "c_user=100000000000002", "", 2000L);
        for (String id : new String[]{"100000000000001", "100000000000002"}) {
            // Each picture URL is set by SQL after saving and points at the site's
            // /avatar/<id>.png.
            people.getWritableDatabase().execSQL("UPDATE people_table SET profilePicUrl = ? WHERE ID = ?",
                    new Object[]{site.baseUrl() + "/avatar/" + id + ".png", id});
        }

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The drawer's selection list is toggled before an entry is selected by its numeric
        // identifier; the test only checks that this starts AccountsListActivity.
        main.drawerHolder.toggleSelectionList(main);
        main.drawerResult.setSelection(2131296694L, true);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(AccountsListActivity.class.getName(), opened.getComponent().getClassName());

        AccountsListActivity list = Robolectric.buildActivity(AccountsListActivity.class, opened).setup().get();
        assertEquals(context.getString(R.string.recentdownloads), list.getSupportActionBar().getTitle());
        ListView listView = list.listView;
        // Idling lets the list lay out its rows, so getChildCount counts them.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, listView.getChildCount());
        // most recently used first
        assertEquals("Ann Other", ((TextView) listView.getChildAt(0).findViewById(R.id.itemTitle)).getText().toString());
        assertEquals("Sam Sample", ((TextView) listView.getChildAt(1).findViewById(R.id.itemTitle)).getText().toString());
        for (int i = 0; i < 2; i++) {
            ImageView thumb = listView.getChildAt(i).findViewById(R.id.itemThumb);
            // Pictures arrive from the site off the main thread, so this polls up to 100 times at
            // 50 ms (about 5 s), idling each time to deliver a result.
            for (int tries = 0; thumb.getDrawable() == null && tries < 100; tries++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertNotNull("picture of row " + i, thumb.getDrawable());
        }

        // Row 0 is the more recent person, so the delete leaves only the earlier one, in both the
        // list and the database.
        View delete = listView.getChildAt(0).findViewById(R.id.deletebtn);
        assertTrue(delete.performClick());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, listView.getAdapter().getCount());
        assertEquals(1, listView.getChildCount());
        assertEquals("Sam Sample", ((TextView) listView.getChildAt(0).findViewById(R.id.itemTitle)).getText().toString());
        try (Cursor rows = people.getAllPeople()) {
            assertEquals(1, rows.getCount());
            rows.moveToFirst();
            // Column 0 of the cursor holds the person's ID.
            assertEquals("100000000000001", rows.getString(0));
        }
    }
}
