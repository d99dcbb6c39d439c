/*
 * Checks the path from a photo link to a saved file: WebViewActivity's client intercepts the image
 * address and starts PhotoActivity, which shows the image and, on the download button, writes it
 * through MediaStore and posts a completion notification. The image load and the save finish
 * asynchronously, so each step is awaited with waitFor, which polls while draining the main
 * looper. TestMediaStore is registered under MediaStore.AUTHORITY, so the inserted rows, the
 * target collections and the written files collect in its lists where the test can read them.
 */
package com.ixvolix.chatunseen.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.preference.PreferenceManager;

import com.ixvolix.chatunseen.R;
import com.ixvolix.chatunseen.TestMediaStore;
import com.ixvolix.chatunseen.TestSite;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import site.SiteStandIn;

/** Job 19: a photo link on a page opens the photo screen, which shows the image and downloads it. */
@RunWith(RobolectricTestRunner.class)
public class PhotoScreenTest {
    private Context context;
    private SiteStandIn site;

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

    @Test
    public void photoLinkShowsTheImageAndDownloadSavesIt() throws Exception {
        // Registered before any activity is built so PhotoActivity's inserts reach this provider.
        TestMediaStore media = Robolectric.setupContentProvider(TestMediaStore.class, MediaStore.AUTHORITY);
        Intent page = new Intent(context, WebViewActivity.class).putExtra("url", "https://m.facebook.com/groups/1").putExtra("title", "Group");
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        String image = site.baseUrl() + "/avatar/100001.png";
        // true means the client took the load over from the WebView; the image address lies under
        // the site's own base URL.
        assertTrue(web.webClient.shouldOverrideUrlLoading(web.webView, image));
        Intent opened = shadowOf(web).getNextStartedActivity();
        assertEquals(PhotoActivity.class.getName(), opened.getComponent().getClassName());

        PhotoActivity photo = Robolectric.buildActivity(PhotoActivity.class, opened).setup().get();
        // The bitmap arrives asynchronously, so the test polls until the ImageView holds a
        // drawable.
        waitFor(() -> photo.imageView.getDrawable() != null);
        assertTrue(photo.imageView.getDrawable() instanceof BitmapDrawable);

        photo.findViewById(R.id.photo_download).performClick();
        // IS_PENDING back at 0 marks the insert finished after its bytes are written; waiting only
        // for the row would race the write.
        waitFor(() -> media.rows.size() == 1 && media.rows.get(0).getAsInteger(MediaStore.MediaColumns.IS_PENDING) == 0);
        ContentValues row = media.rows.get(0);
        // The display name keeps the image's file name, 100001, followed by an extension, and the
        // file goes under Pictures/.
        assertTrue(row.getAsString(MediaStore.MediaColumns.DISPLAY_NAME).startsWith("100001."));
        assertTrue(row.getAsString(MediaStore.MediaColumns.RELATIVE_PATH).startsWith("Pictures/"));
        // The insert targets the images collection on external_primary.
        assertEquals("content://media/external_primary/images/media", media.collections.get(0));
        byte[] served;
        // The image is fetched again straight from the site so the saved bytes can be compared
        // with what it serves.
        try (InputStream in = new URL(image).openStream()) {
            served = in.readAllBytes();
        }
        assertArrayEquals(served, Files.readAllBytes(media.files.get(0).toPath()));
        waitFor(() -> downloadNotification() != null);
        assertEquals(context.getString(R.string.download_complete),
                downloadNotification().extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        // Nothing to show: the screen closes at once.
        assertTrue(Robolectric.buildActivity(PhotoActivity.class, new Intent(context, PhotoActivity.class)).setup().get().isFinishing());
    }

    /**
     * Searches every posted notification for the download_complete title and returns null until
     * one is posted.
     */
    private Notification downloadNotification() {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            CharSequence title = n.extras.getCharSequence(Notification.EXTRA_TITLE);
            if (title != null && title.toString().equals(context.getString(R.string.download_complete))) return n;
        }
        return null;
    }

    /**
     * Polls up to 100 times with a 50 ms sleep between checks, about five seconds in all, draining
     * the main looper each round so callbacks posted from background work run; the final
     * assertTrue fails the test if the condition never held.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
