/*
 * Tests of where links tapped or long-pressed in a page go, driven through the light screen's own
 * WebViewClient and long-click listener instead of real taps. Each test opens LiteActivity with
 * power saving on and clears what opening it started, so next() returns only what the test's own
 * action launched. Results are read from started intents, the latest dialog's list, the clipboard,
 * toasts and notifications. After each test the site is stopped and the static
 * AppHelper.browserMode is set back to 0, since one test switches it to 1.
 */
package app.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;
import org.robolectric.RuntimeEnvironment;

import com.ixvolix.chatunseen.R;
import com.ixvolix.chatunseen.TestSite;
import com.ixvolix.chatunseen.main.LiteActivity;
import com.ixvolix.chatunseen.main.PhotoActivity;
import com.ixvolix.chatunseen.main.VideoActivity;
import com.ixvolix.chatunseen.main.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import site.SiteStandIn;

/**
 * Rules of app.config.UrlUtils: where a link tapped in a page goes, and the long-press menu, both
 * taken through the light screen's own web client and long-click listener.
 */
@RunWith(RobolectricTestRunner.class)
public class UrlUtilsRulesTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private SiteStandIn site;
    private LiteActivity lite;
    private WebViewClient client;

    @Before
    public void openLite() throws Exception {
        site = TestSite.start(context, SiteStandIn.sample(2, 1, 2));
        // Power saving mode is set before the activity is built, as the other tests do when they
        // open the light screen.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("isPowerSavingModeEnabled", true).commit();
        lite = Robolectric.buildActivity(LiteActivity.class).setup().get();
        client = shadowOf(lite.webView).getWebViewClient();
        // Drops the activities started while opening, so the first next() in a test sees only its
        // own result.
        shadowOf(lite).clearNextStartedActivities();
    }

    @After
    public void stopSite() {
        site.stop();
        // browserMode is static; without this reset, mode 1 would carry into the next test.
        AppHelper.browserMode = 0;
    }

    /**
     * Returns null when nothing was started, which the tests use to show a link stayed in the
     * WebView.
     */
    private Intent next() {
        return shadowOf(lite).getNextStartedActivity();
    }

    /** Pages of the site stay in the WebView; a message thread opens in its own page. */
    @Test
    public void siteLinksStayButThreadsOpenTheirPage() {
        assertFalse(client.shouldOverrideUrlLoading(lite.webView, "https://m.facebook.com/groups/42"));
        assertFalse(client.shouldOverrideUrlLoading(lite.webView, "https://www.facebook.com/groups/42"));
        assertNull(next());

        String thread = "https://www.facebook.com/messages/t/100001";
        // true means the client handled the link itself, here by starting WebViewActivity with the
        // thread in its "url" extra.
        assertTrue(client.shouldOverrideUrlLoading(lite.webView, thread));
        Intent page = next();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(thread, page.getStringExtra("url"));
    }

    /**
     * Other sites open in the browser (browserMode 0) or the chooser (1), the site's redirect link
     * unwrapped; once the WebView has already gone there, it goes back first.
     */
    @Test
    public void otherSitesOpenBrowserOrChooserPerBrowserMode() {
        // With the default browserMode 0 another site opens as a plain ACTION_VIEW of that
        // address.
        assertTrue(client.shouldOverrideUrlLoading(lite.webView, "https://example.org/news"));
        Intent browser = next();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("https://example.org/news"), browser.getData());

        AppHelper.browserMode = 1;
        ShadowWebView webView = shadowOf((WebView) lite.webView);
        webView.setCanGoBack(true);
        client.doUpdateVisitedHistory(lite.webView, "https://l.facebook.com/l.php?u=https%3A%2F%2Fexample.org%2Fpost&h=x", false);
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.parse("https://example.org/post"), target.getData());
        assertEquals(1, webView.getGoBackInvocations());
    }

    /** Photo pages and image files open the photo viewer, videos the video player. */
    @Test
    public void photoAndVideoLinksOpenTheirViewers() {
        // A photo page is passed as "pageUrl" with no "imageUrl"; a direct image file below goes
        // as "imageUrl".
        assertTrue(client.shouldOverrideUrlLoading(lite.webView, "https://www.facebook.com/photo.php?fbid=5"));
        Intent photoPage = next();
        assertEquals(PhotoActivity.class.getName(), photoPage.getComponent().getClassName());
        assertEquals("https://www.facebook.com/photo.php?fbid=5", photoPage.getStringExtra("pageUrl"));
        assertNull(photoPage.getStringExtra("imageUrl"));

        assertTrue(client.shouldOverrideUrlLoading(lite.webView, "https://scontent.xx.fbcdn.net/v/p.jpg"));
        assertEquals("https://scontent.xx.fbcdn.net/v/p.jpg", next().getStringExtra("imageUrl"));

        assertTrue(client.shouldOverrideUrlLoading(lite.webView,
                "https://www.facebook.com/video_redirect/?src=https%3A%2F%2Fvideo.xx.fbcdn.net%2Fv.mp4"));
        Intent video = next();
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("https://video.xx.fbcdn.net/v.mp4", video.getStringExtra("url"));
    }

    /**
     * Sets what the long press hit, runs the long-click listener, asserts it consumed the event
     * and returns the menu labels in order.
     */
    private List<String> longPress(int type, String url) {
        shadowOf((WebView) lite.webView).setHitTestResult(ShadowWebView.createHitTestResult(type, url));
        assertTrue(shadowOf(lite.webView).getOnLongClickListener().onLongClick(lite.webView));
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        List<String> items = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) items.add(list.getAdapter().getItem(i).toString());
        return items;
    }

    private void choose(int which) {
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Clicks the item at position which with no view; idling then runs what the choice posted.
        list.performItemClick(null, which, which);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A link's menu: open (other site to the browser), copy to the clipboard, share through the chooser. */
    @Test
    public void linkLongPressOpensCopiesAndShares() {
        String link = "https://example.org/story";
        // A link's menu has these three items in this order; indices 0, 1 and 2 below pick them.
        assertEquals(Arrays.asList(lite.getString(R.string.open_link), lite.getString(android.R.string.copyUrl),
                lite.getString(R.string.share)), longPress(WebView.HitTestResult.SRC_ANCHOR_TYPE, link));
        choose(0);
        assertEquals(Uri.parse(link), next().getData());

        // The menu is opened again before each choice, since choose reads the latest dialog.
        longPress(WebView.HitTestResult.SRC_ANCHOR_TYPE, link);
        choose(1);
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(lite.getString(R.string.link_copied), ShadowToast.getTextOfLatestToast());

        longPress(WebView.HitTestResult.SRC_ANCHOR_TYPE, link);
        choose(2);
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(link, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** An image's menu adds download, which saves it through DownloadTask; open shows it in the photo viewer. */
    @Test
    public void imageLongPressOpensAndDownloads() throws Exception {
        String image = site.baseUrl() + "/avatar/100000.png";
        List<String> items = longPress(WebView.HitTestResult.IMAGE_TYPE, image);
        // An image's menu has a fourth item, download, at index 3.
        assertEquals(4, items.size());
        assertEquals(lite.getString(R.string.download), items.get(3));
        choose(0);
        Intent photo = next();
        assertEquals(PhotoActivity.class.getName(), photo.getComponent().getClassName());
        assertEquals(image, photo.getStringExtra("imageUrl"));

        longPress(WebView.HitTestResult.IMAGE_TYPE, image);
        choose(3);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String done = context.getString(R.string.download_complete);
        Notification notification = null;
        // Polls up to 100 times at 100 ms and reads the newest notification, since a progress
        // notification may come before the complete one; if the title never matches, the
        // assertions below fail.
        for (int i = 0; i < 100; i++) {
            List<Notification> all = shadowOf(manager).getAllNotifications();
            notification = all.isEmpty() ? null : all.get(all.size() - 1);
            if (notification != null && done.equals(notification.extras.getString(Notification.EXTRA_TITLE))) break;
            Thread.sleep(100);
        }
        // The text is expected to be the file name, the last segment of the image address.
        assertEquals("100000.png", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(done, notification.extras.getString(Notification.EXTRA_TITLE));
    }
}
