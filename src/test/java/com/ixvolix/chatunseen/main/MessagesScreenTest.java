/*
 * Follows the messages page from MainActivity's toolbar button to MessagesActivity and checks that
 * screen: it loads the messages address, shows a warning tip that records a counter when
 * confirmed, reloads on pull to refresh and stops the spinner at full progress, and handles long
 * presses on links by their URL. Robolectric records started intents but does not launch them, so
 * the intent MainActivity started is fed into a new MessagesActivity controller.
 */
package com.ixvolix.chatunseen.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import site.SiteStandIn;

/** Job 21: the messages page, opened by the main screen's messages button. */
@RunWith(RobolectricTestRunner.class)
public class MessagesScreenTest {
    private Context context;
    private SiteStandIn site;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        site = TestSite.start(context, SiteStandIn.sample(2, 1, 2));
    }

    @After
    public void tearDown() {
        site.stop();
    }

    @Test
    public void messagesPageWithTipRefreshAndLongPress() {
        // Written before MainActivity is built so it does not open its intro screen.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("isFirstOpen", false).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.toolbarButton.performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(MessagesActivity.class.getName(), opened.getComponent().getClassName());
        MessagesActivity activity = Robolectric.buildActivity(MessagesActivity.class, opened).setup().get();
        assertEquals("https://m.facebook.com/messages", shadowOf(activity.webView).getLastLoadedUrl());

        // the tip until confirmed
        AlertDialog tip = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.messages_warning), ((TextView) tip.findViewById(android.R.id.message)).getText().toString());
        tip.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming the tip leaves 3 stored under messagesTipsInt.
        assertEquals(3, PreferenceManager.getDefaultSharedPreferences(context).getInt("messagesTipsInt", 0));

        // pull to refresh reloads; the page at 100 % stops the spinner
        activity.swipeRefresh.setRefreshing(true);
        activity.onRefresh();
        assertEquals(1, shadowOf(activity.webView).getReloadInvocations());
        // Progress goes straight to the chrome client the activity registered, as the WebView
        // would report it at the end of a load.
        shadowOf(activity.webView).getWebChromeClient().onProgressChanged(activity.webView, 100);
        // Drained so anything the progress callback posted has run before isRefreshing is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.swipeRefresh.isRefreshing());

        // a long press on a like link is swallowed; on a thread it opens the link menu
        Dialog before = ShadowDialog.getLatestDialog();
        shadowOf(activity.webView).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, "https://m.facebook.com/a/like.php?id=1"));
        // true means the press was consumed; the latest dialog is unchanged, so nothing was shown
        // for the like link.
        assertTrue(shadowOf(activity.webView).getOnLongClickListener().onLongClick(activity.webView));
        assertSame(before, ShadowDialog.getLatestDialog());
        String thread = "https://m.facebook.com/messages/read/?tid=cid.c.100000%3A100001";
        shadowOf(activity.webView).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, thread));
        assertTrue(shadowOf(activity.webView).getOnLongClickListener().onLongClick(activity.webView));
        // A new dialog whose title is the thread's full URL is the link menu.
        Dialog menu = ShadowDialog.getLatestDialog();
        assertNotSame(before, menu);
        assertEquals(thread, ((TextView) menu.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
    }
}
