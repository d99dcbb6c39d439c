/*
 * Exercises the WebChromeClient that MainActivity installs on its tabs and on its dialog WebView,
 * calling the callbacks directly as a page would. File chooser results come back through
 * receiveResult, location depends on a granted runtime permission, media capture depends on the
 * origin's scheme and host, and full-screen video swaps the tabs for fullscreenContainer. Each
 * test opens the main screen the same way, after setUp has cleared the first-open flag and started
 * the test site.
 */
package com.ixvolix.chatunseen.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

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
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import site.SiteStandIn;

/** Job 14: a tab's web file chooser, location and media permissions, full-screen video. */
@RunWith(RobolectricTestRunner.class)
public class MainChromeTest {
    private SiteStandIn site;
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Without isFirstOpen set to false, the main screen would start the intro first, as
        // IntroTest shows.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("isFirstOpen", false).commit();
        site = TestSite.start(context, SiteStandIn.sample(2, 1, 2));
    }

    @After
    public void tearDown() {
        site.stop();
    }

    private MainActivity start() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        // Idling finishes the work posted during setup before a test reaches into the tabs.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void fileChooserHandsThePickedFileToThePageAndNothingOnCancel() {
        MainActivity main = start();
        WebChromeClient chrome = shadowOf(main.pagerAdapter.tabOne.webView).getWebChromeClient();
        List<Uri[]> answers = new ArrayList<>();
        // Each value handed back to the page is added to the list, so the list records both a
        // picked file and a cancel in the order of the calls.
        ValueCallback<Uri[]> page = answers::add;

        // Returning true means the client has taken the request and will answer through the
        // callback.
        assertTrue(chrome.onShowFileChooser(main.pagerAdapter.tabOne.webView, page, null));
        ShadowActivity.IntentForResult chooser = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/3");
        // receiveResult sends the result back through onActivityResult, as if the chooser had
        // returned picked in the data field.
        shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(picked, answers.get(0)[0]);

        assertTrue(chrome.onShowFileChooser(main.pagerAdapter.tabOne.webView, page, null));
        chooser = shadowOf(main).getNextStartedActivityForResult();
        // A cancel with no data intent must still answer the callback, with null, so that the page
        // is not left waiting; this is why there are two answers and the second is null.
        shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
        assertEquals(2, answers.size());
        assertNull(answers.get(1));
    }

    @Test
    public void locationIsGivenOnlyWithThePermission() {
        MainActivity main = start();
        WebChromeClient chrome = shadowOf(main.pagerAdapter.tabOne.webView).getWebChromeClient();
        List<String> allowed = new ArrayList<>();
        // Only grants are recorded, so an empty list means the origin was refused or not yet
        // answered.
        GeolocationPermissions.Callback callback = (origin, allow, retain) -> { if (allow) allowed.add(origin); };

        // Without the location permission the prompt is not granted, and the activity asks for
        // ACCESS_FINE_LOCATION instead.
        chrome.onGeolocationPermissionsShowPrompt("https://m.facebook.com", callback);
        assertTrue(allowed.isEmpty());
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);

        // Once the app holds the permission, the same prompt grants the origin straight away.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        chrome.onGeolocationPermissionsShowPrompt("https://m.facebook.com", callback);
        assertEquals(List.of("https://m.facebook.com"), allowed);
    }

    @Test
    public void mediaPermissionsOnlyForTheSiteOverHttps() {
        MainActivity main = start();
        // The stories button opens the dialog WebView, and its chrome client is the one that
        // handles media requests.
        main.findViewById(R.id.fab_lite_stories).performClick();
        WebChromeClient chrome = shadowOf(main.dialogWebView).getWebChromeClient();
        // The mobile host and the bare host are both granted over https. Plain http is denied, and
        // so is a host that only contains the site's name, so the whole host is checked and not
        // just a suffix.
        assertEquals("granted", ask(chrome, "https://m.facebook.com"));
        assertEquals("granted", ask(chrome, "https://facebook.com"));
        assertEquals("denied", ask(chrome, "http://m.facebook.com"));
        assertEquals("denied", ask(chrome, "https://notfacebook.com"));
    }

    private static String ask(WebChromeClient chrome, String origin) {
        // A one-element array lets the anonymous class record the answer; the answer stays null if
        // the client neither grants nor denies.
        String[] answer = {null};
        chrome.onPermissionRequest(new PermissionRequest() {
            @Override public Uri getOrigin() { return Uri.parse(origin); }
            // Only video capture is requested, so the answer depends on the origin check alone.
            @Override public String[] getResources() { return new String[]{PermissionRequest.RESOURCE_VIDEO_CAPTURE}; }
            @Override public void grant(String[] resources) { answer[0] = "granted"; }
            @Override public void deny() { answer[0] = "denied"; }
        });
        return answer[0];
    }

    @Test
    public void fullScreenVideoHidesTheTabsUntilItEnds() {
        MainActivity main = start();
        WebChromeClient chrome = shadowOf(main.pagerAdapter.tabOne.webView).getWebChromeClient();
        View video = new View(main);
        List<String> hidden = new ArrayList<>();

        // The callback records when the client lets go of a view; the first video should be let go
        // only when full screen ends.
        chrome.onShowCustomView(video, () -> hidden.add("first"));
        assertEquals(View.GONE, main.findViewById(R.id.nav_tabs).getVisibility());
        assertEquals(video, main.fullscreenContainer.getChildAt(0));
        // A second video while one is full screen is turned away at once.
        chrome.onShowCustomView(new View(main), () -> hidden.add("second"));
        // Only the second callback has run so far, so the first video is still on screen.
        assertEquals(List.of("second"), hidden);

        chrome.onHideCustomView();
        assertEquals(View.VISIBLE, main.findViewById(R.id.nav_tabs).getVisibility());
        assertEquals(0, main.fullscreenContainer.getChildCount());
        // Hiding the custom view finally runs the first video's callback, which is why the order
        // is second, then first.
        assertEquals(List.of("second", "first"), hidden);
        // The container must also be taken off screen, not just emptied.
        assertFalse(main.fullscreenContainer.getVisibility() == View.VISIBLE);
    }
}
