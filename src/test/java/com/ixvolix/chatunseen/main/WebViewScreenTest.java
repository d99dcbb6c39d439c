/*
 * Opens WebViewActivity through LiteActivity for a messages link, a messaging-site link and a
 * message thread, then drives the page screen's actions. Each case reads the Intent that lite mode
 * started and builds the page screen from it. It then clicks header card rows, toolbar views and
 * menu items, and checks the results: clipboard, bookmarks, started intents, the loaded URL,
 * preferences and statics. The chat-heads case binds a created ChatHeadService so the menu item
 * can start it. setUp fixes the preferences and starts the local site for each test.
 */
package com.ixvolix.chatunseen.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.config.AppHelper;
import app.config.AppPrefs;
import com.ixvolix.chatunseen.service.chatheads.ChatHeadService;
import site.SiteStandIn;

/** Job 17: the single-page screen, opened from lite mode for a messages link and for a Messenger link. */
@RunWith(RobolectricTestRunner.class)
public class WebViewScreenTest {
    private Context context;
    private SiteStandIn site;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Splash screen off and power saving on, committed synchronously before any activity reads
        // them.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("isFirstOpen", false)
                .putBoolean("isSplashScreenEnabled", false)
                .putBoolean("isPowerSavingModeEnabled", true).commit();
        site = TestSite.start(context, SiteStandIn.sample(2, 1, 2));
    }

    @After
    public void tearDown() {
        site.stop();
    }

    private LiteActivity lite() {
        return lite(new Intent(context, LiteActivity.class));
    }

    /**
     * Idles after setup, so any page screen that lite mode posts is already started when the test
     * reads it.
     */
    private LiteActivity lite(Intent intent) {
        LiteActivity lite = Robolectric.buildActivity(LiteActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return lite;
    }

    @Test
    public void messagesPageLoadsAndItsActionsWork() {
        // The "start" extra gives the page that lite mode forwards to WebViewActivity.
        LiteActivity lite = lite(new Intent(context, LiteActivity.class).putExtra("start", "https://m.facebook.com/messages"));
        Intent intent = shadowOf(lite).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());

        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        String page = "https://m.facebook.com/messages";
        assertEquals(page, shadowOf(web.webView).getLastLoadedUrl());
        // The title comes from the all_text_messages string resource, not from the page.
        assertEquals(context.getString(R.string.all_text_messages), web.getSupportActionBar().getTitle().toString());

        // Shows the header card whose rows are clicked below.
        web.onOptionsItemSelected(new RoboMenuItem(R.id.action_show_header));
        web.headerCard.findViewById(R.id.header_shortcut).performClick();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(page, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(context.getString(R.string.copied_link), ShadowToast.getTextOfLatestToast());

        web.headerCard.findViewById(R.id.header_bookmark).performClick();
        // The page becomes the first bookmark stored.
        assertEquals(page, AppPrefs.loadBookmarks(context).get(0).url);

        web.headerCard.findViewById(R.id.header_page).performClick();
        Intent browser = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(page, browser.getDataString());

        web.headerCard.findViewById(R.id.action_messages).performClick();
        Intent share = shadowOf(web).getNextStartedActivity();
        // The share action starts a chooser, and the page URL is the EXTRA_TEXT of the wrapped
        // intent.
        assertEquals(page, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        // the card's Share and Full screen rows and the toolbar action
        web.headerCard.findViewById(R.id.share_menu_item).performClick();
        assertEquals(page, ((Intent) shadowOf(web).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        web.headerCard.findViewById(R.id.fullscreen).performClick();
        // Full screen hides the action bar, and a second tap shows it again.
        assertFalse(web.getSupportActionBar().isShowing());
        web.headerCard.findViewById(R.id.fullscreen).performClick();
        assertTrue(web.getSupportActionBar().isShowing());
        web.findViewById(R.id.toolbarAction).performClick();
        assertEquals(page, shadowOf(web).getNextStartedActivity().getDataString());

        web.headerCard.findViewById(R.id.header_notifications_off).performClick();
        // Turning notifications off reloads the page exactly once.
        assertEquals(1, shadowOf(web.webView).getReloadInvocations());

        // the page goes on to a photo: the bottom bar comes after a second, and download asks the page
        // for the full-size image link; another page hides the bar
        String photo = "https://m.facebook.com/photos/a.1/2/";
        // Calls the client's history hook directly, as if the page had navigated to a photo URL.
        web.webClient.doUpdateVisitedHistory(web.webView, photo, false);
        // The bar appears only after a one second delay, so the clock is advanced by that much.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, web.bottomBar.getVisibility());
        web.webView.loadUrl(photo); // Robolectric's WebView reports its last script as its address: back to the page
        web.findViewById(R.id.toolbar_download).performClick();
        // Download injects a script that clicks the full-size image link on the page.
        assertTrue(shadowOf(web.webView).getLastLoadedUrl().startsWith("javascript:document.querySelector(\"a[href*='scontent']\").click()"));
        web.webClient.doUpdateVisitedHistory(web.webView, page, false);
        assertEquals(View.GONE, web.bottomBar.getVisibility());

        // the reload dialog of the messages pages resets the Messenger session
        AppHelper.messengerCookie = "c_user=100000";
        web.onOptionsItemSelected(new RoboMenuItem(R.id.action_messages));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.messenger_reset_message), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // (Robolectric's CookieManager ignores an expired cookie instead of replacing the stored one,
        // so the expiry of the site's cookies can't be seen here; the kept session is)
        assertEquals("", AppHelper.messengerCookie);

        // Home closes the screen.
        web.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(web.isFinishing());
    }

    @Test
    public void messengerLinkGetsTheFontSizeControlsWithinTheirRange() {
        LiteActivity lite = lite();
        String link = "https://www.messenger.com/t/100001";
        // True means lite mode handles the link itself by starting WebViewActivity instead of
        // loading it.
        assertTrue(lite.webView.getWebViewClient().shouldOverrideUrlLoading(lite.webView, link));
        Intent intent = shadowOf(lite).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        // 39 is stored before the page screen is built, so it shows 39 on start.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("messengerFontSizeInt", 39).commit();

        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(link, web.pageUrl);
        TextView size = web.findViewById(R.id.fontSize);
        assertEquals("39", size.getText().toString());
        web.findViewById(R.id.increaseSize).performClick();
        web.findViewById(R.id.increaseSize).performClick(); // 40 is the largest
        assertEquals("40", size.getText().toString());
        assertEquals(40, PreferenceManager.getDefaultSharedPreferences(context).getInt("messengerFontSizeInt", 0));
        // The script sent to the page carries the stored 40 as 4.0em.
        assertTrue(shadowOf(web.webView).getLastLoadedUrl().contains("font-size: 4.0em"));
        web.findViewById(R.id.decreaseSize).performClick();
        assertEquals("39", size.getText().toString());

        // Messenger's edit mode row toggles edit mode; the bottom bar's back closes the page
        web.findViewById(R.id.edit_mode).performClick();
        // AppHelper.editModeEnabled is a static, so its value stays set after this test.
        assertTrue(AppHelper.editModeEnabled);
        web.findViewById(R.id.goBack).performClick();
        assertTrue(web.isFinishing());
    }

    @Test
    public void threadPageFromAMessageNotificationOpensItsChatHead() {
        // The thread id 100001 at the end of the link is the key looked up among the chat heads
        // below.
        String thread = "https://m.facebook.com/messages/t/100001";
        LiteActivity lite = lite(new Intent(context, LiteActivity.class).putExtra("start", thread));
        Intent intent = shadowOf(lite).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals(thread, shadowOf(web.webView).getLastLoadedUrl());

        shadowOf(Looper.getMainLooper()).idle();
        Application app = RuntimeEnvironment.getApplication();
        // Grants the overlay permission that chat heads need.
        ShadowSettings.setCanDrawOverlays(true);
        ServiceController<ChatHeadService> heads = Robolectric.buildService(ChatHeadService.class).create();
        // The created service's binder is registered, so binding to ChatHeadService reaches this
        // instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ChatHeadService.class), heads.get().onBind(new Intent()));
        assertTrue(web.profileMenuItem.isVisible()); // the chat-heads item
        shadowOf(web).clickMenuItem(R.id.action_chat_heads);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ChatHeadService.class.getName(), started.getComponent().getClassName());
        // The started intent is delivered with flags 0 and start id 1, and the idle lets the
        // service add its chat head.
        heads.withIntent(started).startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(heads.get().chatHeadManager.findChatHeadByKey("100001"));
        // Destroys the service so it does not outlive the test.
        heads.destroy();
    }
}
