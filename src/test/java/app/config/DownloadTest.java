/*
 * Checks the page download flow end to end against a local HttpServer on the loopback address and
 * a TestMediaStore provider registered under MediaStore.AUTHORITY, whose rows and files the tests
 * read back. The server has three behaviours: /missing/ answers 404, /broken/ sends half the body
 * and then fails, and every other path sends BODY in full, slowly for .mp4 files, which stall
 * halfway until the resume latch is released. Downloads run off the main thread, so waitFor polls
 * a condition while idling the main looper to let posted results, toasts and notification updates
 * run. Each test starts its download from the listener found on the main screen's page WebView and
 * then checks notifications, toasts and media store rows.
 */
package app.config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.WebView;

import org.robolectric.RuntimeEnvironment;

import com.ixvolix.chatunseen.R;
import com.ixvolix.chatunseen.TestMediaStore;
import com.ixvolix.chatunseen.TestSite;
import com.ixvolix.chatunseen.main.LiteActivity;
import com.ixvolix.chatunseen.main.MainActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import site.SiteStandIn;

/** Job 34: a download from a page's WebView goes to the media store under a progress notification; cancel stops it. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    /**
     * Body of every served file, 20000 bytes; setUp fills it with i * 7 so a truncated or
     * reordered copy fails assertArrayEquals.
     */
    private static final byte[] BODY = new byte[20000];
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * One count: released by the cancel test once it has cancelled, or by tearDown so a stalled
     * .mp4 handler never keeps waiting.
     */
    private final CountDownLatch resume = new CountDownLatch(1);
    private SiteStandIn site;
    private HttpServer server;
    private TestMediaStore media;
    private String base;

    @Before
    public void setUp() throws Exception {
        for (int i = 0; i < BODY.length; i++) BODY[i] = (byte) (i * 7);
        site = TestSite.start(app, SiteStandIn.sample(2, 1, 2));
        // Registers the test provider under the media store authority so the app's inserts land in
        // media.rows and media.files.
        media = Robolectric.setupContentProvider(TestMediaStore.class, MediaStore.AUTHORITY);
        // Port 0 lets the system pick a free port; base is then built from the port actually
        // bound.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // A cached pool, so the stalled .mp4 handler does not hold up other requests.
        server.setExecutor(Executors.newCachedThreadPool());
        // a missing file, and one whose connection breaks after half of it
        server.createContext("/missing/", ex -> ex.sendResponseHeaders(404, -1));
        server.createContext("/broken/", ex -> {
            // Length 0 sends the body chunked with no declared size; the client gets 10000 bytes
            // and then a broken stream once the handler throws.
            ex.sendResponseHeaders(200, 0);
            ex.getResponseBody().write(BODY, 0, BODY.length / 2);
            ex.getResponseBody().flush();
            throw new java.io.IOException("connection lost");
        });
        // Catches every path the longer /missing/ and /broken/ contexts do not match, such as
        // /files/photo.png.
        server.createContext("/", ex -> {
            // Only .mp4 paths are slow: /files/clip.mp4 stalls, /files/photo.png and
            // /files/clip.webm are sent at once.
            boolean slow = ex.getRequestURI().getPath().endsWith(".mp4");
            // The full 20000-byte length is declared even for the slow file, so the client can
            // compute a percentage: after the first half it reads 10000 of 20000, that is 50.
            ex.sendResponseHeaders(200, BODY.length);
            try (OutputStream out = ex.getResponseBody()) {
                if (slow) {
                    // half the file after a second (so the progress shows), the rest once the test lets it
                    Thread.sleep(1100);
                    out.write(BODY, 0, BODY.length / 2);
                    out.flush();
                    // Waits at most 10 seconds; if nothing counts down, the rest is sent anyway.
                    resume.await(10, TimeUnit.SECONDS);
                    out.write(BODY, BODY.length / 2, BODY.length - BODY.length / 2);
                } else {
                    out.write(BODY);
                }
            } catch (InterruptedException e) {
                // Restores the interrupt flag that catching InterruptedException cleared.
                Thread.currentThread().interrupt();
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        // Released before the server stops, so a handler still waiting on the latch returns at
        // once.
        resume.countDown();
        server.stop(0);
        site.stop();
    }

    /** The download listener of the main screen's page WebView (a tab's). */
    private static DownloadListener pageDownloadListener(View view) {
        // Depth-first search of the view tree; the first WebView that has a download listener
        // wins, and null comes back if none is found.
        if (view instanceof WebView && shadowOf((WebView) view).getDownloadListener() != null) {
            return shadowOf((WebView) view).getDownloadListener();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                DownloadListener found = pageDownloadListener(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private Notification onlyNotification() {
        List<Notification> all = shadowOf((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE)).getAllNotifications();
        // Fails on zero notifications as well as on several.
        assertEquals(1, all.size());
        return all.get(0);
    }

    private static String title(Notification n) {
        // String.valueOf turns a missing title into the text "null", so assertEquals fails with a
        // message instead of an exception.
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    private DownloadListener startFromPage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the work the main screen posts during setup run before the view tree is searched.
        shadowOf(Looper.getMainLooper()).idle();
        DownloadListener listener = pageDownloadListener(activity.getWindow().getDecorView());
        // instanceof is false for null, so finding no listener also fails here.
        assertTrue(listener instanceof DownloadStarter);
        ((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE)).cancelAll();
        return listener;
    }

    private void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Up to 200 rounds of 50 ms, about 10 seconds; it never fails itself, the assertions after
        // it do.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A further 100 ms of main-looper time runs anything posted with a short delay just after
        // the condition became true.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void pageDownloadIsWrittenToMediaStoreUnderProgressNotification() throws Exception {
        startFromPage().onDownloadStart(base + "/files/photo.png", "agent", null, "image/png", BODY.length);

        Notification progress = onlyNotification();
        assertEquals(app.getString(R.string.download_in_progress), title(progress));
        // A maximum of 100 means progress is shown as a percentage.
        assertEquals(100, progress.extras.getInt(Notification.EXTRA_PROGRESS_MAX));
        // The delete intent is what cancelFromNotificationStopsTheDownload sends to cancel.
        assertNotNull(progress.deleteIntent);

        waitFor(() -> app.getString(R.string.download_complete).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(app.getString(R.string.download_complete), title(onlyNotification()));
        assertEquals(app.getString(R.string.download_complete), ShadowToast.getTextOfLatestToast());
        ContentValues row = media.rows.get(0);
        assertEquals("photo.png", row.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        // An image/png download is expected under Pictures/; the .mp4 in the cancel test goes
        // under Movies/.
        assertTrue(row.getAsString(MediaStore.MediaColumns.RELATIVE_PATH).startsWith("Pictures/"));
        // IS_PENDING 0 is expected only once the file has been written in full.
        assertEquals(0, (int) row.getAsInteger(MediaStore.MediaColumns.IS_PENDING));
        assertArrayEquals(BODY, Files.readAllBytes(media.files.get(0).toPath()));
    }

    @Test
    public void toolbarDownloadSavesTheMediaThePageReported() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LiteActivity lite = Robolectric.buildActivity(LiteActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // the page's video script logs each video's address to the console
        shadowOf(main.pagerAdapter.tabOne.webView).getWebChromeClient().onConsoleMessage(
                new ConsoleMessage(base + "/files/clip.webm", "", 1, ConsoleMessage.MessageLevel.LOG));
        shadowOf(lite.webView).getWebChromeClient().onConsoleMessage(
                new ConsoleMessage(base + "/files/lite.webm", "", 1, ConsoleMessage.MessageLevel.LOG));
        // Full alpha shows the button became active after the report.
        assertEquals(1f, main.findViewById(R.id.toolbar_download).getAlpha(), 0f);

        main.findViewById(R.id.toolbar_download).performClick();
        // The second click waits until the first row is finished, so rows 0 and 1 stay in the
        // order main screen, then light screen.
        waitFor(() -> media.rows.size() == 1 && media.rows.get(0).getAsInteger(MediaStore.MediaColumns.IS_PENDING) == 0);
        lite.findViewById(R.id.toolbar_download).performClick();
        waitFor(() -> media.rows.size() == 2 && media.rows.get(1).getAsInteger(MediaStore.MediaColumns.IS_PENDING) == 0);
        assertEquals("clip.webm", media.rows.get(0).getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        assertEquals("lite.webm", media.rows.get(1).getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        assertArrayEquals(BODY, Files.readAllBytes(media.files.get(1).toPath()));
    }

    @Test
    public void aFailedDownloadIsNotReportedComplete() throws Exception {
        NotificationManager manager = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
        // Both failures are run in turn, each waiting until every notification has gone.
        for (String url : new String[]{base + "/missing/photo.png", base + "/broken/photo.png"}) {
            startFromPage().onDownloadStart(url, "agent", null, "image/png", BODY.length);
            waitFor(() -> shadowOf(manager).getAllNotifications().isEmpty());
            assertTrue(url, shadowOf(manager).getAllNotifications().isEmpty());
            // No toast at all, since the only toast a download shows here is "complete".
            assertNull(url, ShadowToast.getTextOfLatestToast());
        }
        // the broken one left no partial file in the media store
        assertEquals(1, media.rows.size());
        assertNull(media.rows.get(0));
    }

    @Test
    public void cancelFromNotificationStopsTheDownload() throws Exception {
        startFromPage().onDownloadStart(base + "/files/clip.mp4", "agent", null, "video/mp4", BODY.length);
        Notification started = onlyNotification();
        // Waits until the first half has arrived after the 1.1 s sleep.
        waitFor(() -> onlyNotification().extras.getInt(Notification.EXTRA_PROGRESS) > 0);
        int shown = onlyNotification().extras.getInt(Notification.EXTRA_PROGRESS);
        // At most 50, since only 10000 of 20000 bytes can arrive while the latch holds.
        assertTrue("progress of the first half: " + shown, shown > 0 && shown <= 50);
        assertTrue(media.rows.get(0).getAsString(MediaStore.MediaColumns.RELATIVE_PATH).startsWith("Movies/"));

        // the user swipes the notification away: its delete intent reaches OnCancelNotifBroadcastReceiver
        started.deleteIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        // The rest of the file is released only after the cancel, so the download must stop rather
        // than simply finish.
        resume.countDown();
        NotificationManager manager = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(manager).getAllNotifications().isEmpty());
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
        assertNull(media.rows.get(0));
        // A file shorter than 20000 bytes shows that nothing past the cancel was written.
        assertTrue(media.files.get(0).length() < BODY.length);
    }
}
