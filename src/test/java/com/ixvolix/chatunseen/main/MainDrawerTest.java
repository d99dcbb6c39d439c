/*
 * Checks MainActivity's navigation drawer and its toolbar search. Drawer entries are selected by
 * identifier with their listeners fired, and each must start its screen or page. The accounts
 * header must list the people saved in PeopleDatabase, and its add-account entry must clear the
 * test site's cookie and mark the user logged out while keeping that list. The search view must
 * ignore blank queries and open WebViewActivity on an encoded search page.
 */
package com.ixvolix.chatunseen.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.CookieManager;

import androidx.preference.PreferenceManager;

import com.ixvolix.chatunseen.TestSite;
import com.mikepenz.materialdrawer.model.ProfileSettingDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IProfile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.config.PeopleDatabase;
import site.SiteStandIn;

/** Jobs 9 and 10: the navigation drawer (accounts header, menu items) and the toolbar search. */
@RunWith(RobolectricTestRunner.class)
public class MainDrawerTest {
    private SiteStandIn site;
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("isFirstOpen", false).commit();
        site = TestSite.start(context, SiteStandIn.sample(2, 1, 2));
    }

    @After
    public void tearDown() {
        site.stop();
    }

    private MainActivity start() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static List<String> names(MainActivity main) {
        List<String> names = new ArrayList<>();
        // The header's profiles also hold setting entries such as add account; these are skipped
        // so that only people's names are compared.
        for (IProfile profile : main.drawerHolder.getProfiles()) {
            if (!(profile instanceof ProfileSettingDrawerItem)) names.add(profile.getName().getText().toString());
        }
        return names;
    }

    @Test
    public void drawerItemsOpenTheirPagesAndScreens() {
        MainActivity main = start();
        // The true argument fires the item's click listener, so selecting by identifier behaves
        // like a tap.
        main.drawerResult.setSelection(2131296345L, true);
        Intent pokes = shadowOf(main).getNextStartedActivity();
        assertEquals(PeekActivity.class.getName(), pokes.getComponent().getClassName());
        assertEquals("https://m.facebook.com/pokes", pokes.getStringExtra("url"));

        main.drawerResult.setSelection(2131296547L, true);
        // For this entry only the url extra of the started activity is checked, not its class.
        assertEquals("https://m.facebook.com/settings", shadowOf(main).getNextStartedActivity().getStringExtra("url"));

        main.drawerResult.setSelection(2131296349L, true);
        assertEquals(SettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        main.drawerResult.setSelection(2131296366L, true);
        assertEquals(AnalyticsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void accountHeaderListsStoredAccountsAndAddAccountSignsOut() {
        PeopleDatabase people = new PeopleDatabase(context);
        // Both people are saved before the activity is built, so the header is filled from the
        // database when the screen starts.
        people.savePerson("100001", "Ann Example", "c_user=100001", null, 2000L);
        people.savePerson("100002", "Bob Example", "c_user=100002", null, 1000L);
        MainActivity main = start();
        assertEquals(List.of("Ann Example", "Bob Example"), names(main));

        for (IProfile profile : main.drawerHolder.getProfiles()) {
            // The add-account entry is found by its identifier and its listener is called
            // directly, with a null view, as the header would call it on a tap.
            if (profile instanceof ProfileSettingDrawerItem && ((ProfileSettingDrawerItem) profile).getIdentifier() == 2131296357L) {
                ((ProfileSettingDrawerItem) profile).getOnDrawerItemClickListener().onItemClick(null, 0, (ProfileSettingDrawerItem) profile);
            }
        }
        // Signing out removes the site's cookie and sets isLoggedIn to false; because the default
        // passed to getBoolean is true, a missing key also fails this check.
        assertNull(CookieManager.getInstance().getCookie(site.baseUrl()));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(main).getBoolean("isLoggedIn", true));
        // The stored accounts are still listed, so adding an account only ends the current
        // session.
        assertEquals(List.of("Ann Example", "Bob Example"), names(main));
    }

    @Test
    public void searchOpensTheSearchPageButNotForAnEmptyQuery() {
        MainActivity main = start();
        // The true argument submits the query; a query of only spaces counts as empty and starts
        // nothing.
        main.searchView.setQuery("   ", true);
        assertNull(shadowOf(main).getNextStartedActivity());

        main.searchView.setQuery("sam sample", true);
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), search.getComponent().getClassName());
        // The space inside the query is encoded as %20, not as +.
        assertEquals("https://m.facebook.com/search/top/?q=sam%20sample", search.getStringExtra("url"));
        // After a submit the search item must collapse its action view.
        assertFalse(main.searchMenuItem.isActionViewExpanded());
    }
}
