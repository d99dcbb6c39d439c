/*
 * Checks that the main screen's first open hands off to the HowToUse intro, that the intro's five
 * slides show their headers in order with Skip hidden, that Done finishes it, and that a second
 * main screen does not start it again. The test site is started before any activity is built and
 * is stopped after the test. Three static helpers walk the view tree: all flattens it parent
 * first, button finds a Button by its label, and texts collects the visible text that is not on a
 * button.
 */
package com.ixvolix.chatunseen.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ixvolix.chatunseen.R;
import com.ixvolix.chatunseen.TestSite;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import site.SiteStandIn;

/** Job 26: the first open starts the intro, whose slides run to Done; later opens skip it. */
@RunWith(RobolectricTestRunner.class)
public class IntroTest {

    private SiteStandIn site;

    @After
    public void stopSite() {
        // The field stays null if TestSite.start threw, so this check keeps a second exception
        // from hiding the first.
        if (site != null) site.stop();
    }

    @Test
    public void firstOpenRunsIntroToDoneOnce() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        site = TestSite.start(context, SiteStandIn.sample(2, 1, 2));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // getNextStartedActivity takes the next intent from the queue of started activities, and
        // the first one after setup must be the intro.
        Intent intro = shadowOf(main).getNextStartedActivity();
        assertEquals(HowToUse.class.getName(), intro.getComponent().getClassName());

        // Building the intro from the captured intent starts it the way Android would, with the
        // same extras.
        HowToUse howTo = Robolectric.buildActivity(HowToUse.class, intro).setup().get();
        Button skip = button(howTo, "Skip");
        // Skip is hidden for the whole run shown at first open, so only Next and Done can move
        // through the slides.
        assertEquals(View.GONE, skip.getVisibility());
        int[] titles = {R.string.welcomeScreenHeader1, R.string.howtouse_quickaccess_header,
                R.string.howtouse_permissionsneeded_header, R.string.howtouse_recentdownloads_header,
                R.string.welcomeScreenHeader4};
        for (int i = 0; i < titles.length; i++) {
            // Idling runs posted work, such as fragment transactions, before the slide is read;
            // the test treats the first fragment as the slide now showing.
            shadowOf(Looper.getMainLooper()).idle();
            View slide = howTo.getSupportFragmentManager().getFragments().get(0).getView();
            // The first visible non-button text of a slide is its header, and the headers must
            // follow the order in titles.
            assertEquals(context.getString(titles[i]), texts(slide).get(0));
            assertFalse(howTo.isFinishing());
            // Slides 0 to 3 are left with Next; at index 4 the button must read Done, and pressing
            // it is expected to finish the activity.
            button(howTo, i == titles.length - 1 ? "Done" : "Next").performClick();
        }
        assertTrue(howTo.isFinishing());

        // A second main screen must not start the intro; a null intent, meaning nothing was
        // started, also passes.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(again).getNextStartedActivity();
        assertTrue(next == null || !HowToUse.class.getName().equals(next.getComponent().getClassName()));
    }

    private static Button button(HowToUse activity, String text) {
        for (View view : all(activity.getWindow().getDecorView())) {
            // contentEquals compares the label against the CharSequence from getText, so the label
            // does not need to be a String.
            if (view instanceof Button && text.contentEquals(((Button) view).getText())) return (Button) view;
        }
        // Throwing AssertionError fails the test with the missing label, rather than with a
        // NullPointerException further on.
        throw new AssertionError("no button " + text);
    }

    private static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        for (View view : all(root)) {
            // Button extends TextView, so buttons are excluded explicitly; isShown drops views
            // hidden by themselves or by an ancestor.
            if (view instanceof TextView && !(view instanceof Button) && view.isShown()) texts.add(((TextView) view).getText().toString());
        }
        return texts;
    }

    private static List<View> all(View root) {
        List<View> views = new ArrayList<>();
        // Each parent is added before its children, which gives a pre-order list, so a slide's
        // header comes before the text below it.
        views.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) views.addAll(all(((ViewGroup) root).getChildAt(i)));
        }
        return views;
    }
}
