/*
 * Opens PeekActivity the way UrlUtils.openUrl does and walks one peek through going full screen,
 * the header card, the comments panel and closing, then checks that a login address is refused.
 * The intent openUrl started on the application is handed to a new PeekActivity controller, and
 * loads, the clipboard, toasts and reloads are read back through Robolectric shadows. setUp clears
 * the first-open flag and the static AppHelper.adPending, since static state carries over between
 * tests in the same process.
 */
package com.ixvolix.chatunseen.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.cardview.widget.CardView;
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
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.config.AppHelper;
import app.config.UrlUtils;
import site.SiteStandIn;

/** Job 18: the peek window over another screen. */
@RunWith(RobolectricTestRunner.class)
public class PeekScreenTest {
    private Context context;
    private SiteStandIn site;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("isFirstOpen", false).commit();
        site = TestSite.start(context, SiteStandIn.sample(2, 1, 2));
        AppHelper.adPending = false; // a pending ad from an earlier screen would recreate the peek after half a second
    }

    @After
    public void tearDown() {
        site.stop();
    }

    @Test
    public void peekOpensSwitchesToFullScreenShowsCommentsAndCloses() {
        // the peek as a link of a chat head or the language setting opens it: not full screen
        UrlUtils.openUrl(context, "https://m.facebook.com/groups/7/?ref=bookmarks", false, false, "Group");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        PeekActivity peek = Robolectric.buildActivity(PeekActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The page loaded has the ?ref=bookmarks query dropped from the link.
        String page = "https://m.facebook.com/groups/7/";
        assertEquals(page, shadowOf(peek.webView).getLastLoadedUrl());
        assertEquals("Group", peek.getSupportActionBar().getTitle().toString());

        View fab = peek.findViewById(R.id.fab);
        assertEquals(View.VISIBLE, fab.getVisibility());
        // The fab switches the peek to full screen: it hides itself, and the card's corner radius
        // drops to 0.
        fab.performClick();
        assertEquals(View.GONE, fab.getVisibility());
        assertEquals(0f, ((CardView) peek.findViewById(R.id.card)).getRadius(), 0f);

        // the footer's menu button opens the card
        peek.findViewById(R.id.menuButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, peek.headerCard.getVisibility());
        peek.findViewById(R.id.header_shortcut).performClick();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(page, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The peek's copy toast uses link_copied, a different string from the main screen's
        // copied_link.
        assertEquals(context.getString(R.string.link_copied), ShadowToast.getTextOfLatestToast());
        peek.findViewById(R.id.header_notifications_off).performClick();
        // The notifications-off row leaves exactly one reload of the page.
        assertEquals(1, shadowOf(peek.webView).getReloadInvocations());

        // a photo page brings up the comments panel after a second
        peek.webClient.doUpdateVisitedHistory(peek.webView, "https://m.facebook.com/photo.php?fbid=9", false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, peek.commentsLayout.getVisibility());
        // the panel's close button hides it, the footer's comments button shows it again
        peek.findViewById(R.id.closeCommentsButton).performClick();
        assertEquals(View.GONE, peek.commentsLayout.getVisibility());
        peek.findViewById(R.id.commentsButton).performClick();
        assertEquals(View.VISIBLE, peek.commentsLayout.getVisibility());

        // The left footer button closes the peek.
        peek.findViewById(R.id.leftButton).performClick();
        assertTrue(peek.isFinishing());
    }

    @Test
    public void loginLinkIsNotShownInAPeek() {
        // Even with fullscreen set, a login.php address makes the peek finish during setup.
        Intent intent = new Intent(context, PeekActivity.class).putExtra("url", "https://m.facebook.com/login.php?next=x").putExtra("fullscreen", true);
        assertTrue(Robolectric.buildActivity(PeekActivity.class, intent).setup().get().isFinishing());
    }
}
