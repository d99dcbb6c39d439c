/*
 * Follows a cold start from the launcher activity: it must start SplashActivity and finish itself,
 * and the splash must then start MainActivity and finish once the main looper has been advanced
 * two seconds.
 */
package com.ixvolix.chatunseen.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Job 1: the launcher icon opens the splash, which opens the main screen. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherOpensMainScreenThroughSplash() {
        MainLauncher launcher = Robolectric.buildActivity(MainLauncher.class).setup().get();
        Intent splash = shadowOf(launcher).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        assertTrue(launcher.isFinishing());

        SplashActivity splashActivity = Robolectric.buildActivity(SplashActivity.class, splash).setup().get();
        // idleFor moves the paused looper's clock forward and runs every task that falls due in
        // that time, so any delayed hand-off shorter than two seconds fires here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent main = shadowOf(splashActivity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(splashActivity.isFinishing());
    }
}
