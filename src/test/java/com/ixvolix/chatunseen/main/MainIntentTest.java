/*
 * Sends each kind of incoming intent through MainLauncher, as Android would, and checks where
 * MainActivity lands. Shared text with a link, or a shared image, opens a composer in the dialog
 * WebView; viewed links and start links open PeekActivity or WebViewActivity; later intents reach
 * the running screen through newIntent. A null from dialogUrl or from getNextStartedActivity means
 * nothing was opened. setUp clears the first-open and splash flags so that the launcher goes
 * straight to MainActivity.
 */
package com.ixvolix.chatunseen.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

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
import org.robolectric.shadows.ShadowToast;

import app.listeners.BaseWebActivity;
import site.SiteStandIn;

/** Job 2: shares, views and "start" links reach the main screen through the launcher and land on their page. */
@RunWith(RobolectricTestRunner.class)
public class MainIntentTest {
    private SiteStandIn site;
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("isFirstOpen", false).putBoolean("isSplashScreenEnabled", false).commit();
        site = TestSite.start(context, SiteStandIn.sample(2, 1, 2));
    }

    @After
    public void tearDown() {
        site.stop();
    }

    /** Android delivers the intent to the launcher, which hands it on to the main screen. */
    private ActivityController<MainActivity> launch(Intent incoming) {
        // setClass keeps the action, type and extras but aims the intent at the launcher, as a
        // delivery from the system would.
        incoming.setClass(context, MainLauncher.class);
        MainLauncher launcher = Robolectric.buildActivity(MainLauncher.class, incoming).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The controller is returned, not only the activity, so that a test can deliver later
        // intents with newIntent.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static String dialogUrl(MainActivity main) {
        // The dialog WebView exists only after something has opened it, so null here means no
        // composer was shown.
        return main.dialogWebView == null ? null : shadowOf(main.dialogWebView).getLastLoadedUrl();
    }

    @Test
    public void sharedTextWithALinkOpensTheShareComposerAndPlainTextIsRefused() {
        MainActivity main = launch(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "look at https://example.com/a?b=1 today")).get();
        // The first URL is taken out of the surrounding words and percent-encoded into the
        // sharer's u parameter, so '?' becomes %3F and '=' becomes %3D.
        assertEquals("https://www.facebook.com/sharer.php?u=https%3A%2F%2Fexample.com%2Fa%3Fb%3D1", dialogUrl(main));

        main = launch(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "just some words")).get();
        // Text with no URL in it opens no composer and shows the not_url toast instead.
        assertNull(dialogUrl(main));
        assertEquals(main.getString(R.string.not_url), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharedImageOpensThePhotoComposerWithTheImage() {
        Uri image = Uri.parse("content://media/external/images/media/12");
        MainActivity main = launch(new Intent(Intent.ACTION_SEND).setType("image/jpeg")
                .putExtra(Intent.EXTRA_STREAM, image)).get();
        // The image is held in the static BaseWebActivity.pendingUploadUri while the photo
        // composer page loads in the dialog WebView.
        assertEquals(image, BaseWebActivity.pendingUploadUri);
        assertEquals("https://m.facebook.com/?pageload=composer_photo", dialogUrl(main));
    }

    @Test
    public void viewedSiteLinkOpensItsMobilePage() {
        MainActivity main = launch(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/groups/42"))).get();
        Intent peek = shadowOf(main).getNextStartedActivity();
        assertEquals(PeekActivity.class.getName(), peek.getComponent().getClassName());
        // The www host is rewritten to the mobile host, and the path is kept.
        assertEquals("https://m.facebook.com/groups/42", peek.getStringExtra("url"));

        // A view extra that is not a link starts nothing at all.
        main = launch(new Intent().putExtra("view", "not a link")).get();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void startLinksFromNotificationsAndWidgetsReachTheirPage() {
        ActivityController<MainActivity> controller = launch(new Intent()
                .putExtra("start", "https://m.facebook.com/messages/read/?tid=5"));
        MainActivity main = controller.get();
        Intent messages = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), messages.getComponent().getClassName());
        assertEquals("https://m.facebook.com/messages/read/?tid=5", messages.getStringExtra("url"));
        // A message thread link opens WebViewActivity, titled with the all_text_messages string.
        assertEquals(main.getString(R.string.all_text_messages), messages.getStringExtra("title"));

        // Later intents reach the running screen.
        controller.newIntent(new Intent(context, MainActivity.class).putExtra("start", "status"));
        // The word status, which is not a URL, opens the composer page in the dialog WebView.
        assertEquals("https://m.facebook.com/?pageload=composer", dialogUrl(main));

        controller.newIntent(new Intent(context, MainActivity.class).putExtra("start", "https://m.facebook.com/story.php?id=9"));
        Intent story = shadowOf(main).getNextStartedActivity();
        assertEquals(PeekActivity.class.getName(), story.getComponent().getClassName());
        // A story link opens in PeekActivity, with its URL unchanged.
        assertEquals("https://m.facebook.com/story.php?id=9", story.getStringExtra("url"));

        controller.newIntent(new Intent(context, MainActivity.class).setAction("ALL_NOTIFICATIONS_ACTION")
                .putExtra("start", "https://m.facebook.com/notifications.php"));
        // Idling lets the pager switch and the tab's page load run before they are checked.
        shadowOf(Looper.getMainLooper()).idle();
        // The notifications action selects tab index 5, the sixth tab, and loads its page there
        // with .php dropped from the path, instead of starting another activity.
        assertEquals(5, main.pager.getCurrentItem());
        assertEquals("https://m.facebook.com/notifications", shadowOf(main.pagerAdapter.tabSix.webView).getLastLoadedUrl());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
