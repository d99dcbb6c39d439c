/*
 * Supplies a ViewPager with seven web pages. getItem builds the fragment for a position, points it
 * at a site path and keeps it in a tab field; the other methods map a position back to that field
 * to read its title or URL, pause and resume WebViews, or reload. Position 2 is a
 * FacebookWebFragment read through its WebView, and the rest are BrowserFragments. Every lookup
 * checks the field for null first, so a page the pager has not built yet yields null or no action.
 */
package app.listeners;

import android.app.Activity;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.config.AppHelper;

public class TabPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Each tab field is set when getItem builds that page, replaced if it builds it again, and
     * null before that.
     */
    public BrowserFragment tabOne;

    public BrowserFragment tabTwo;

    /**
     * Position 2's fragment; the methods below also require its webView to be non-null before
     * using it.
     */
    public FacebookWebFragment tabThree;
    public BrowserFragment tabFour;
    public BrowserFragment tabFive;
    public BrowserFragment tabSix;
    public BrowserFragment tabSeven;

    public TabPagerAdapter(Activity context, FragmentManager fm){
        // Behavior 1 is BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, so only the page on screen reaches
        // the resumed lifecycle state.
        super(fm, 1);
    }

    @Override
    public int getCount() {
        // Seven pages, positions 0 to 6; getItem sends 6 and anything else to its default branch.
        return 7;
    }

    /**
     * Creates the tab for a pager position and keeps it in its field. The pages are the sections
     * LiteActivity's tabs open, on free.facebook.com when messagingClient is 1.
     */
    @Override
    public Fragment getItem(int position) {
        // Positions 3 and 4 go to tabFive and tabFour, the same swap as in the switches below.
        switch (position) {
            case 0:
                return tabOne = newTab(position, "/home.php");
            case 1:
                return tabTwo = newTab(position, "/messages");
            case 2:
                // Unlike newTab, this fragment's address goes into url rather than htmlLink.
                tabThree = new FacebookWebFragment();
                tabThree.url = siteUrl("/home.php");
                // MainActivity's back handling for this tab checks for position 3.
                tabThree.position = 3;
                return tabThree;
            case 3:
                return tabFive = newTab(position, "/friends/center/requests");
            case 4:
                return tabFour = newTab(position, "/bookmarks");
            case 5:
                return tabSix = newTab(position, "/notifications");
            default:
                return tabSeven = newTab(position, "/settings");
        }
    }

    /**
     * Builds a BrowserFragment that knows its pager position and whose htmlLink is the site root
     * plus path.
     */
    public static BrowserFragment newTab(int position, String path) {
        BrowserFragment tab = new BrowserFragment();
        tab.position = position;
        tab.htmlLink = siteUrl(path);
        return tab;
    }

    public static String siteUrl(String path) {
        return (AppHelper.messagingClient == 1 ? "https://free.facebook.com" : AppHelper.baseUrl) + path;
    }

    @Override
    public String getPageTitle(int position) {
        // Stays null and is returned when the tab at that position is not built yet, tab 2's
        // WebView is missing, or the position is outside 0 to 6.
        String tabTitle = null;

        switch (position) {
            case 0:
                if(tabOne != null) {
                    return tabOne.getPageTitle();
                }
                break;
            case 1:
                if(tabTwo != null) {
                    return tabTwo.getPageTitle();
                }
                break;
            case 2:
                // Tab 2's title comes from its WebView rather than a fragment method.
                if(tabThree != null && tabThree.webView != null) {
                    return tabThree.webView.getTitle();
                }
                break;
            case 3:
                if(tabFive != null) {
                    return tabFive.getPageTitle();
                }
                break;
            case 4:
                if(tabFour != null) {
                    return tabFour.getPageTitle();
                }
                break;
            case 5:
                if(tabSix != null) {
                    return tabSix.getPageTitle();
                }
                break;
            case 6:
                if(tabSeven != null) {
                    return tabSeven.getPageTitle();
                }
                break;
        }

        return tabTitle;
    }

    /**
     * Uses getPageTitle's position mapping and returns null in the same cases.
     */
    public String getPageUrl(int position) {
        switch (position) {
            case 0:
                if(tabOne != null) {
                    return tabOne.getPageUrl();
                }
                break;
            case 1:
                if(tabTwo != null) {
                    return tabTwo.getPageUrl();
                }
                break;
            case 2:
                if(tabThree != null && tabThree.webView != null) {
                    return tabThree.webView.getUrl();
                }
                break;
            case 3:
                if(tabFive != null) {
                    return tabFive.getPageUrl();
                }
                break;
            case 4:
                if(tabFour != null) {
                    return tabFour.getPageUrl();
                }
                break;
            case 5:
                if(tabSix != null) {
                    return tabSix.getPageUrl();
                }
                break;
            case 6:
                if(tabSeven != null) {
                    return tabSeven.getPageUrl();
                }
                break;
        }

        return null;
    }

    /**
     * Pauses every built WebView first, then resumes only the one at position, so the selected
     * page is the one left running; doing the steps the other way round would pause it again.
     */
    public void resumePage(int position) {
        if(tabOne != null && tabOne.webView != null){
            tabOne.webView.onPause();
        }
        if(tabTwo != null && tabTwo.webView != null){
            tabTwo.webView.onPause();
        }
        if(tabThree != null && tabThree.webView != null){
            tabThree.webView.onPause();
        }
        if(tabFour != null && tabFour.webView != null){
            tabFour.webView.onPause();
        }
        if(tabFive != null && tabFive.webView != null){
            tabFive.webView.onPause();
        }
        if(tabSix != null && tabSix.webView != null){
            tabSix.webView.onPause();
        }
        if(tabSeven != null && tabSeven.webView != null){
            tabSeven.webView.onPause();
        }

        // Positions 3 and 4 map to tabFive and tabFour here too, matching getItem.
        switch (position) {
            case 0:
                if(tabOne != null && tabOne.webView != null){
                    tabOne.webView.onResume();
                }
                break;
            case 1:
                if(tabTwo != null && tabTwo.webView != null){
                    tabTwo.webView.onResume();
                }
                break;
            case 2:
                if(tabThree != null && tabThree.webView != null){
                    tabThree.webView.onResume();
                }
                break;
            case 3:
                if(tabFive != null && tabFive.webView != null){
                    tabFive.webView.onResume();
                }
                break;
            case 4:
                if(tabFour != null && tabFour.webView != null){
                    tabFour.webView.onResume();
                }
                break;
            case 5:
                if(tabSix != null && tabSix.webView != null){
                    tabSix.webView.onResume();
                }
                break;
            case 6:
                if(tabSeven != null && tabSeven.webView != null){
                    tabSeven.webView.onResume();
                }
                break;
        }
    }

    /**
     * Calls onRefresh on the tab at position, using the same mapping as getItem; tab 2 is skipped
     * until its WebView exists.
     */
    public void releasePage(int position) {
        switch (position) {
            case 0:
                if(tabOne != null) {
                    tabOne.onRefresh();
                }
                break;
            case 1:
                if(tabTwo != null) {
                    tabTwo.onRefresh();
                }
                break;
            case 2:
                if(tabThree != null && tabThree.webView != null) {
                    tabThree.onRefresh();
                }
                break;
            case 3:
                if(tabFive != null) {
                    tabFive.onRefresh();
                }
                break;
            case 4:
                if(tabFour != null) {
                    tabFour.onRefresh();
                }
                break;
            case 5:
                if(tabSix != null) {
                    tabSix.onRefresh();
                }
                break;
            case 6:
                if(tabSeven != null) {
                    tabSeven.onRefresh();
                }
                break;
        }
    }

    /**
     * Reloads the tab at position: BrowserFragments through reloadPage, tab 2 through loadPage and
     * only once its WebView exists.
     */
    public void refreshPage(int position) {
        switch (position) {
            case 0:
                if(tabOne != null) {
                    tabOne.reloadPage();
                }
                break;
            case 1:
                if(tabTwo != null) {
                    tabTwo.reloadPage();
                }
                break;
            case 2:
                if(tabThree != null && tabThree.webView != null) {
                    tabThree.loadPage();
                }
                break;
            case 3:
                if(tabFive != null) {
                    tabFive.reloadPage();
                }
                break;
            case 4:
                if(tabFour != null) {
                    tabFour.reloadPage();
                }
                break;
            case 5:
                if(tabSix != null) {
                    tabSix.reloadPage();
                }
                break;
            case 6:
                if(tabSeven != null) {
                    tabSeven.reloadPage();
                }
                break;
        }
    }

    @Override
    public Parcelable saveState() {
        return null;
    }
}
