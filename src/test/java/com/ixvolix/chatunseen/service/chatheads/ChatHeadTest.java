/*
 * Drives the chat-head feature under Robolectric against the TestSite site. startFromMenu builds
 * ChatHeadService and registers its binder so MainActivity's bind returns this instance. It then
 * taps the chat-heads menu item and runs the start command the activity sent. Heads are keyed by
 * thread id, with "0" for the list head, and headViews maps each key to a view holding a WebView
 * tagged with that same key. The tests then open a thread head, switch arrangements from
 * FloatingActivity, route file picks through UploadActivity, and check the path taken when
 * overlays are not allowed.
 */
package com.ixvolix.chatunseen.service.chatheads;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.WebView;

import org.robolectric.RuntimeEnvironment;

import com.flipkart.chatheads.ui.ChatHead;
import com.flipkart.chatheads.ui.MaximizedArrangement;
import com.flipkart.chatheads.ui.MinimizedArrangement;
import com.ixvolix.chatunseen.R;
import com.ixvolix.chatunseen.TestSite;
import com.ixvolix.chatunseen.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import site.SiteStandIn;

/** Job 33: chat heads, from the chat-heads menu item to a thread's head, its arrangements, removal and file chooser. */
@RunWith(RobolectricTestRunner.class)
public class ChatHeadTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private SiteStandIn site;

    @Before
    public void setUp() throws Exception {
        // Two threads, so each test has its own thread to open as a head: 100001 in the first test
        // and 100002 in the file-chooser test.
        site = TestSite.start(app, new SiteStandIn.Data("100000", "Sam Sample")
                .thread("100001", "Ann Other", "hello", "10:00", true)
                .thread("100002", "Bob Person", "hi", "09:00", false));
    }

    @After
    public void tearDown() {
        site.stop();
    }

    private static void idle(long ms) {
        // idleFor moves the clock forward by ms and runs delayed work that falls due. idle(0) runs
        // only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private ServiceController<ChatHeadService> startFromMenu() {
        // Overlays must be allowed, or the service refuses and stops (see the last test).
        ShadowSettings.setCanDrawOverlays(true);
        ServiceController<ChatHeadService> controller = Robolectric.buildService(ChatHeadService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ChatHeadService.class),
                controller.get().onBind(new Intent()));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_chat_heads));
        // The menu item only sends a start intent; the service runs once that intent is fed to
        // startCommand below.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ChatHeadService.class.getName(), started.getComponent().getClassName());
        controller.withIntent(started).startCommand(0, 1);
        // Gives the service 100 ms of clock for its delayed setup.
        idle(100);
        assertTrue(activity.isServiceBound);
        assertEquals(controller.get(), activity.chatHeadService);
        return controller;
    }

    private static WebView webViewOf(ChatHeadService service, String key) {
        // The WebView carries its head's key as its view tag.
        return service.headViews.get(key).findViewWithTag(key);
    }

    @Test
    public void menuStartsHeadsAndThreadHeadMinimizesMaximizesAndCloses() throws Exception {
        ServiceController<ChatHeadService> controller = startFromMenu();
        ChatHeadService service = controller.get();
        // the list head shows the site's messages page
        assertEquals(site.baseUrl() + "/messages", shadowOf(webViewOf(service, "0")).getLastLoadedUrl());

        // The start extra holds a thread id, and startId 2 follows the 1 used by the menu start.
        controller.withIntent(new Intent().putExtra("start", "100001")).startCommand(0, 2);
        idle(100);
        ChatHead<String> head = service.chatHeadManager.findChatHeadByKey("100001");
        assertNotNull(head);
        // A newly opened thread head comes up maximized.
        assertTrue(service.chatHeadManager.getActiveArrangement() instanceof MaximizedArrangement);
        // The thread url is built from the id as /messages/read/?fbid=100001.
        assertEquals(site.baseUrl() + "/messages/read/?fbid=100001", shadowOf(webViewOf(service, "100001")).getLastLoadedUrl());
        // The avatar arrives from a background fetch, so this checks for up to 100 × 50 ms, idling
        // between checks.
        for (int i = 0; i < 100 && head.getBitmap() == null; i++) {
            Thread.sleep(50);
            idle(0);
        }
        Bitmap avatar = head.getBitmap();
        assertNotNull("avatar from the stand-in", avatar);
        // The head's picture is 60 pixels wide.
        assertEquals(60, avatar.getWidth());

        // the panel's arrangement button minimizes, then maximizes again
        FloatingActivity panel = Robolectric.buildActivity(FloatingActivity.class).setup().get();
        idle(0);
        // its buttons are labelled by what they do: one removes a head, the other reloads a head's picture
        assertEquals(app.getString(R.string.layout_remove), panel.reload.getText().toString());
        assertEquals(app.getString(R.string.layout_reload), panel.remove.getText().toString());
        // The same button toggles: minimized after the first click, maximized after the second.
        panel.levelTwo.performClick();
        assertTrue(service.chatHeadManager.getActiveArrangement() instanceof MinimizedArrangement);
        panel.levelTwo.performClick();
        assertTrue(service.chatHeadManager.getActiveArrangement() instanceof MaximizedArrangement);
        // The reference is kept so the page can be checked for destruction after its head is
        // removed.
        WebView thread = webViewOf(service, "100001");

        // the user closes the thread's head: it goes, with its page; the list head stays
        service.chatHeadManager.closeChatHead(head);
        assertNull(service.chatHeadManager.findChatHeadByKey("100001"));
        assertNull(service.headViews.get("100001"));
        assertTrue(shadowOf(thread).wasDestroyCalled());
        assertEquals(1, service.chatHeadManager.getChatHeads().size());
        // headCount counts thread heads only, so it is back to 0 while the list head remains as
        // the single head.
        assertEquals(0, service.headCount);
    }

    @Test
    public void fileChooserMinimizesAndAnswersWithThePickedFileOrNullWhenCancelled() {
        ChatHeadService service = startFromMenu().get();
        // The start command is called directly on the instance, with startId 2.
        service.onStartCommand(new Intent().putExtra("start", "100002"), 0, 2);
        idle(100);
        WebView thread = webViewOf(service, "100002");
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // There is one slot for each round, and a round whose callback gets null leaves its slot
        // null.
        Uri[][] answers = new Uri[3][];
        // a camera app is installed
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        // Making the capture intent resolvable lets the chooser offer the camera as an initial
        // intent, which the third round uses.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);

        // Three rounds: a picked file, a cancel, and a camera photo.
        for (int i = 0; i < 3; i++) {
            final int n = i;
            // Whatever array the page client hands back is stored in this round's slot. The
            // file-chooser params argument is null.
            shadowOf(thread).getWebChromeClient().onShowFileChooser(thread, value -> answers[n] = value, null);
            // Opening the chooser minimizes the heads so the picker can be seen.
            assertTrue(service.chatHeadManager.getActiveArrangement() instanceof MinimizedArrangement);
            Intent upload = shadowOf(app).getNextStartedActivity();
            assertEquals(UploadActivity.class.getName(), upload.getComponent().getClassName());
            UploadActivity picker = Robolectric.buildActivity(UploadActivity.class, upload).setup().get();
            // UploadActivity launches a system chooser and waits for its result.
            Intent chooser = shadowOf(picker).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            if (i == 0) {
                shadowOf(picker).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
            } else if (i == 1) {
                shadowOf(picker).receiveResult(chooser, Activity.RESULT_CANCELED, null);
            } else {
                // the camera writes its photo to the output it was handed (a content address, not a file one),
                // then answers with an empty intent
                Intent capture = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
                assertEquals("content", ((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getScheme());
                shadowOf(picker).receiveResult(chooser, Activity.RESULT_OK, new Intent());
                // With an empty result, the answer is the photo path UploadActivity created for
                // the camera.
                assertArrayEquals(new Uri[]{Uri.parse(picker.cameraPhotoPath)}, answers[2]);
            }
            assertTrue(picker.isFinishing());
            // After each answer the picker finishes and the heads are maximized again, so the next
            // round starts from the same state.
            assertTrue(service.chatHeadManager.getActiveArrangement() instanceof MaximizedArrangement);
        }
        assertArrayEquals(new Uri[]{picked}, answers[0]);
        assertNull(answers[1]);
    }

    @Test
    public void withoutOverlayPermissionTheServiceAsksForItAndStops() {
        ShadowSettings.setCanDrawOverlays(false);
        ServiceController<ChatHeadService> controller = Robolectric.buildService(ChatHeadService.class,
                new Intent().putExtra("start", "100001")).create();
        // Without permission the manager is never created.
        assertNull(controller.get().chatHeadManager);
        assertEquals(app.getString(R.string.chat_permission), ShadowToast.getTextOfLatestToast());
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        // After the toast and the settings screen, the service stops itself.
        assertEquals(ChatHeadService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        controller.destroy();
    }
}
