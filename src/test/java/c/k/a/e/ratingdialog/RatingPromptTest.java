/*
 * Each test launches MainActivity, takes the newest dialog as a RatingDialog and clicks its ok and
 * later buttons, checking the title text and the flags written to the "rate_pics" preferences.
 * Launches within one test share those preferences, so the answers from one launch decide whether
 * the next launch shows a prompt. A later launch that shows no prompt is detected by the newest
 * dialog still being the earlier one. freshProcess clears the static RatingHelper.dialog, starts a
 * SiteStandIn and stores isFirstOpen as false before any launch.
 */
package c.k.a.e.ratingdialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.preference.PreferenceManager;

import com.ixvolix.chatunseen.R;
import com.ixvolix.chatunseen.TestSite;
import com.ixvolix.chatunseen.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import c.k.a.rating.RatingHelper;
import site.SiteStandIn;

/** Job 27: the main screen's rating prompt walks its steps, stores each answer, rates through the store page. */
@RunWith(RobolectricTestRunner.class)
public class RatingPromptTest {

    private SiteStandIn site;
    private Context context;

    @Before
    public void freshProcess() throws Exception {
        RatingHelper.dialog = null; // a static: a new process starts without a prompt on screen
        context = RuntimeEnvironment.getApplication();
        site = TestSite.start(context, SiteStandIn.sample(2, 1, 2));
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("isFirstOpen", false).commit();
    }

    @After
    public void stopSite() {
        site.stop();
    }

    @Test
    public void likedThenRateOpensStorePageAndIsNotAskedAgain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The cast fails if the newest dialog is anything other than the rating prompt.
        RatingDialog prompt = (RatingDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals(context.getString(R.string.rating_hello), prompt.titleText.getText().toString());

        // The first ok moves from the hello step to the rate-us step and records "liked".
        prompt.findViewById(R.id.ok_button).performClick();
        assertEquals(context.getString(R.string.rating_rate_us), prompt.titleText.getText().toString());
        assertEquals("true", answers().getString("liked", null));

        prompt.findViewById(R.id.ok_button).performClick();
        // Idling lets the dismissal and the store launch run before they are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("true", answers().getString("rated", null));
        assertFalse(prompt.isShowing());
        assertNull(RatingHelper.dialog);
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + context.getPackageName(), store.getDataString());

        Robolectric.buildActivity(MainActivity.class).setup();
        // The launch after rating leaves the old prompt as the newest dialog: once rated, no
        // prompt is shown again.
        assertSame(prompt, ShadowDialog.getLatestDialog());
    }

    @Test
    public void laterAsksAgainNextStartButNotLikedEndsIt() {
        Robolectric.buildActivity(MainActivity.class).setup();
        RatingDialog first = (RatingDialog) ShadowDialog.getLatestDialog();
        first.findViewById(R.id.ok_button).performClick();
        // Later on the rate-us step records "latered" and closes the prompt without ending the
        // asking.
        first.findViewById(R.id.later_button).performClick();
        assertEquals("true", answers().getString("latered", null));
        assertFalse(first.isShowing());

        Robolectric.buildActivity(MainActivity.class).setup();
        RatingDialog second = (RatingDialog) ShadowDialog.getLatestDialog();
        // After "latered" the next launch builds a fresh prompt.
        assertTrue(second != first && second.isShowing());
        // Later on the hello step, with no ok first, is recorded as "notLiked".
        second.findViewById(R.id.later_button).performClick();
        assertEquals("true", answers().getString("notLiked", null));
        assertFalse(second.isShowing());

        Robolectric.buildActivity(MainActivity.class).setup();
        // After "notLiked" no further prompt appears.
        assertSame(second, ShadowDialog.getLatestDialog());
    }

    @Test
    public void feedbackStepStoresItsChoiceAndCallsItsListener() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        boolean[] called = {false};
        // Built with 3, which the title check shows opens on the feedback step; the lambda flags
        // the listener call.
        RatingDialog feedback = new RatingDialog(main, 3, () -> called[0] = true);
        feedback.show();
        assertEquals(context.getString(R.string.rating_feedback), feedback.titleText.getText().toString());
        feedback.findViewById(R.id.ok_button).performClick();
        assertTrue(called[0]);
        assertEquals("true", answers().getString("feedbacked", null));
        assertFalse(feedback.isShowing());
    }

    /**
     * The answers sit in their own private "rate_pics" file, not in the default preferences.
     */
    private SharedPreferences answers() {
        return context.getSharedPreferences("rate_pics", Context.MODE_PRIVATE);
    }
}
