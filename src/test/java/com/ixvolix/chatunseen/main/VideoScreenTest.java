/*
 * Follows a video from a page to the player screen. A "Video:" console message on
 * WebViewActivity's chrome client makes it start VideoActivity. That activity is then built from
 * the same intent. Preparation and completion are triggered by hand through the ShadowVideoView
 * listeners, since Robolectric never plays media. A configuration change to landscape must keep
 * the same activity and switch its window to full screen. A second test checks that an empty URL
 * makes the player finish at once.
 */
package com.ixvolix.chatunseen.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.widget.VideoView;

import androidx.preference.PreferenceManager;

import com.ixvolix.chatunseen.TestSite;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

import site.SiteStandIn;

/** Job 20: a page's video button opens the player, which plays the URL and goes full screen in landscape. */
@RunWith(RobolectricTestRunner.class)
public class VideoScreenTest {
    private Context context;
    private SiteStandIn site;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Committed before any activity is built, so each screen starts without its first-open
        // path.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("isFirstOpen", false).commit();
        site = TestSite.start(context, SiteStandIn.sample(2, 1, 2));
    }

    @After
    public void tearDown() {
        site.stop();
    }

    @Test
    public void videoFromPagePlaysGoesFullScreenInLandscapeAndClosesAtTheEnd() {
        Intent page = new Intent(context, WebViewActivity.class).putExtra("url", "https://m.facebook.com/watch").putExtra("title", "Watch");
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        String video = site.baseUrl() + "/video/1.mp4";
        // The console message carries the video address after a "Video:" prefix; handling it
        // should start the player at once.
        shadowOf(web.webView).getWebChromeClient().onConsoleMessage(
                new ConsoleMessage("Video:" + video, "", 1, ConsoleMessage.MessageLevel.LOG));
        Intent opened = shadowOf(web).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), opened.getComponent().getClassName());

        ActivityController<VideoActivity> controller = Robolectric.buildActivity(VideoActivity.class, opened).setup();
        VideoActivity activity = controller.get();
        // The VideoView is the player's first child, and its shadow exposes the URI it was given
        // and its listeners.
        VideoView view = (VideoView) activity.player.getChildAt(0);
        ShadowVideoView shadow = shadowOf(view);
        assertEquals(video, shadow.getVideoURIString());
        // The shadow never prepares media by itself, so onPrepared is called directly to start
        // playback.
        shadow.getOnPreparedListener().onPrepared(null);
        assertTrue(activity.player.isPlaying());
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());

        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // "+land" makes resources resolve as landscape. configurationChange then either recreates
        // the activity or hands the change to it, and assertSame shows it was handed to the same
        // instance.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(landscape);
        assertSame(activity, controller.get()); // the player keeps playing through the turn
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // Must equal HIDE_NAVIGATION alone; any other system UI flag set with it fails this check.
        assertEquals(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION, activity.getWindow().getDecorView().getSystemUiVisibility());
        assertTrue(activity.player.isPlaying());

        // Completion is delivered by hand. The idle lets posted work run, after which the player
        // is finishing and no longer in the START state.
        shadow.getOnCompletionListener().onCompletion(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertNotEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
    }

    @Test
    public void emptyAddressClosesThePlayer() {
        // An empty url extra must close the screen during setup.
        Intent intent = new Intent(context, VideoActivity.class).putExtra("url", "");
        assertTrue(Robolectric.buildActivity(VideoActivity.class, intent).setup().get().isFinishing());
    }
}
