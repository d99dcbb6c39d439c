/*
 * Builds AnalyticsActivity, checks its action bar title, then passes a home menu item straight to
 * onOptionsItemSelected and expects the activity to be finishing.
 */
package com.ixvolix.chatunseen.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MenuItem;

import com.ixvolix.chatunseen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

/** Job 25: the analytics screen opens with its title; home closes it. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsScreenTest {

    @Test
    public void opensWithItsTitleAndHomeCloses() {
        AnalyticsActivity analytics = Robolectric.buildActivity(AnalyticsActivity.class).setup().get();
        assertEquals(analytics.getString(R.string.analytics_view_title), analytics.getSupportActionBar().getTitle());
        // RoboMenuItem makes an item with the home id without inflating a menu, so the handler can
        // be called directly.
        MenuItem home = new RoboMenuItem(android.R.id.home);
        analytics.onOptionsItemSelected(home);
        assertTrue(analytics.isFinishing());
    }
}
