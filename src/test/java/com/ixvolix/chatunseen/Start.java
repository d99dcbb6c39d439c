package com.ixvolix.chatunseen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.time.Duration;

import site.SiteStandIn;

/**
 * The start: Robolectric is this app's host here. Launches an activity of the app (MainLauncher unless
 * activity=... names another) with an intent from the command line, follows the activities that get started
 * until one stays, prints what that screen shows and saves a PNG screenshot of it.
 *
 * Arguments, each key=value: activity (class name), action, data (a URI), type, wait (seconds each screen
 * runs before the next is followed, default 3), follow (false: stay on the first screen), site (the site's
 * stand-in's sample data: threads,unread,notifications, default 3,2,3; none starts no stand-in), out (the PNG's path, default target/screen.png); any other
 * key is a string extra (start, share, view, ...).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    /**
     * Runs the test outside a build tool; the exit code is 0 only when show() passed.
     */
    public static void main(String[] args) {
        // The sandbox loads its own copy of this class: the arguments go over as a system property.
        System.setProperty("start.args", String.join("\n", args));
        Result result = JUnitCore.runClasses(Start.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void show() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String activity = "com.ixvolix.chatunseen.main.MainLauncher";
        String out = "target/screen.png";
        long wait = 3;
        boolean follow = true;
        String siteData = "3,2,3";
        Intent intent = new Intent();
        // One key=value per line. With no arguments the property is "", which yields one empty
        // entry without '=' that is skipped.
        for (String arg : System.getProperty("start.args", "").split("\n")) {
            // Only the first '=' splits, so values such as data URIs may contain '='.
            int eq = arg.indexOf('=');
            if (eq < 0) continue;
            String key = arg.substring(0, eq), value = arg.substring(eq + 1);
            switch (key) {
                case "activity": activity = value; break;
                case "action": intent.setAction(value); break;
                case "data": intent.setData(Uri.parse(value)); break;
                case "type": intent.setType(value); break;
                case "out": out = value; break;
                case "wait": wait = Long.parseLong(value); break;
                case "follow": follow = Boolean.parseBoolean(value); break;
                case "site": siteData = value; break;
                // Unknown keys become string extras, e.g. start=1 puts "1" under "start".
                default: intent.putExtra(key, value);
            }
        }
        // Set after parsing, so activity= may appear anywhere among the arguments.
        intent.setClassName(context, activity);
        if (!siteData.equals("none")) {
            // The site's stand-in with sample data (threads, of them unread, notifications), signed in.
            String[] n = siteData.split(",");
            SiteStandIn site = TestSite.start(context, SiteStandIn.sample(
                    Integer.parseInt(n[0]), Integer.parseInt(n[1]), Integer.parseInt(n[2])));
            System.out.println("site stand-in: " + site.baseUrl());
        }

        Activity shown = null;
        // At most 10 hops, so activities that keep starting one another still end.
        for (int hop = 0; intent != null && hop < 10; hop++) {
            System.out.println("started: " + intent);
            shown = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
            // Each screen gets wait seconds of main-looper time for its posted work before the
            // next one is followed.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(wait));
            intent = follow ? shadowOf(shown).getNextStartedActivity() : null;
        }
        if (shown == null) return;

        System.out.println("screen: " + shown.getClass().getName() + (shown.isFinishing() ? " (finishing)" : ""));
        System.out.println("title: " + shown.getTitle());
        View decor = shown.getWindow().getDecorView();
        printTexts(decor);
        Application app = shown.getApplication();
        // Drains the queue of started services, printing each one.
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
            System.out.println("service: " + service);
        }
        if (ShadowToast.shownToastCount() > 0) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            System.out.println("notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + " / " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
        }

        // A window that was never laid out reports 0. The fallback of 1080×1920 gives createBitmap
        // positive sizes.
        int width = decor.getWidth() > 0 ? decor.getWidth() : 1080;
        int height = decor.getHeight() > 0 ? decor.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream png = new FileOutputStream(out)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.println("screenshot: " + out);
    }

    private static void printTexts(View view) {
        // A hidden view and everything under it is skipped.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof WebView) {
            // A WebView's content is not made of text views, so only its last loaded address is
            // printed.
            System.out.println("webview loaded: " + shadowOf((WebView) view).getLastLoadedUrl());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
