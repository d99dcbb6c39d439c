/*
 * Tests the three home-screen widgets under Robolectric by playing the home screen's part.
 * ShadowAppWidgetManager inflates each widget, and refresh() taps its refresh button and runs the
 * WidgetData service it starts until that service stops itself. showRows() builds the rows from
 * the widget's RemoteViewsService factory into a plain ListView. Rows can be added to data between
 * refreshes, and settings tests reach WidgetSettingsActivity from SettingsActivity and answer its
 * dialogs with choose(). The tests then check which page, browser intent or service a tap reaches,
 * the theme and images, and the resync alarm.
 */
package com.ixvolix.chatunseen.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import com.android.internal.appwidget.IAppWidgetService;
import com.ixvolix.chatunseen.R;
import com.ixvolix.chatunseen.TestSite;
import com.flipkart.chatheads.ui.ChatHead;
import com.ixvolix.chatunseen.main.MainLauncher;
import com.ixvolix.chatunseen.main.SettingsActivity;
import com.ixvolix.chatunseen.main.WidgetSettingsActivity;
import com.ixvolix.chatunseen.service.WidgetData;
import com.ixvolix.chatunseen.service.chatheads.ChatHeadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.prefs.WidgetUtils;
import site.SiteStandIn;

/** Job 32: the three home-screen widgets, filled from the site's stand-in through WidgetData, and their settings screen (from the app's settings). */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    Application app;
    /**
     * Kept as a field so a test can add threads or notifications after the site has started; the
     * next refresh shows them.
     */
    SiteStandIn.Data data;
    SiteStandIn site;
    /**
     * The shadow creates widgets from a provider class and layout, and returns the views the home
     * screen would show.
     */
    ShadowAppWidgetManager widgets;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Android's runtime sets it; WidgetData sends it as the user agent.
        System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15)");
        data = new SiteStandIn.Data("100000", "Sam Sample")
                .thread("100001", "Alice Archer", "Hello there", "12:00", true)
                .thread("100002", "Bob Baker", "See you tomorrow", "11:30", false)
                .notification("100002", "Bob Baker", "commented on your post.", "/notifications/read/?id=1", "5 mins", true)
                .notification("100003", "Carol Carter", "likes your photo.", "/notifications/read/?id=2", "9 mins", false);
        site = TestSite.start(app, data);
        widgets = shadowOf(AppWidgetManager.getInstance(app));
    }

    @After
    public void tearDown() {
        site.stop();
        System.clearProperty("http.agent");
    }

    @Test
    public void messagesWidgetShowsSiteRowsRefreshesAndOpensPages() throws Exception {
        // createWidget returns the new widget's id, and getViewFor inflates its current views.
        View widget = widgets.getViewFor(widgets.createWidget(MessagesWidgetProvider.class, R.layout.widget_messages));
        refresh(widget);
        ListView list = showRows(widget, R.id.yttuberView, MessagesWidgetService.class);
        // Both threads give one row each.
        assertEquals(2, list.getChildCount());
        assertEquals("Alice Archer", text(list, 0, R.id.widget_item_title));
        assertEquals("Hello there", text(list, 0, R.id.widget_item_text));
        // The second row is Bob Baker's thread, at 11:30.
        assertEquals("11:30", text(list, 1, R.id.widget_item_time));

        // The added thread shows up as a third row, last in the list, after the next refresh.
        data.thread("100003", "Carol Carter", "New photo!", "12:05", true);
        refresh(widget);
        list = showRows(widget, R.id.yttuberView, MessagesWidgetService.class);
        assertEquals(3, list.getChildCount());
        assertEquals("New photo!", text(list, 2, R.id.widget_item_text));

        // A row tap goes through MainLauncher with that thread's url as its start extra.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainLauncher.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://m.facebook.com/messages/read/?fbid=100001", opened.getStringExtra("start"));

        tap(widget.findViewById(R.id.widgetTitle));
        opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainLauncher.class.getName(), opened.getComponent().getClassName());
        // The pattern accepts any of the three message-page urls the title can open.
        assertTrue(opened.getStringExtra("start").matches("https://(www\\.messenger\\.com/t/|(m|free)\\.facebook\\.com/messages)"));
    }

    @Test
    public void dualWidgetSwitchesTabsAndOpensNotifications() throws Exception {
        // Routes provider-wide and partial updates to this widget. Without this, the tab switch
        // below would not change the views that getViewFor returns.
        forwardProviderUpdates(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(DualWidgetProvider.class, R.layout.widget_dualview);
        View widget = widgets.getViewFor(id);
        refresh(widget);
        // The notifications list is the one shown first.
        ListView notifications = showRows(widget, R.id.notificationsList, NotificationsWidgetService.class);
        assertEquals(2, notifications.getChildCount());
        assertEquals("Bob Baker commented on your post.", text(notifications, 0, R.id.widget_item_text).trim());
        // The second notification's age is shown as is.
        assertEquals("9 mins", text(notifications, 1, R.id.widget_item_time));

        tap(widget.findViewById(R.id.messagesButton));
        widget = widgets.getViewFor(id); // the views as the home screen now shows them
        assertEquals(View.GONE, widget.findViewById(R.id.notificationsList).getVisibility());
        assertEquals(View.VISIBLE, widget.findViewById(R.id.messagesList).getVisibility());
        assertEquals(View.VISIBLE, widget.findViewById(R.id.titleMessages).getVisibility());
        assertEquals(2, showRows(widget, R.id.messagesList, MessagesWidgetService.class).getChildCount());

        tap(widget.findViewById(R.id.notificationsButton));
        widget = widgets.getViewFor(id);
        assertEquals(View.VISIBLE, widget.findViewById(R.id.notificationsList).getVisibility());
        assertEquals(View.GONE, widget.findViewById(R.id.messagesList).getVisibility());
        notifications = showRows(widget, R.id.notificationsList, NotificationsWidgetService.class);
        // Tapping the second row opens that notification's link, id=2.
        notifications.performItemClick(notifications.getChildAt(1), 1, 1);
        assertEquals("https://m.facebook.com/notifications/read/?id=2", shadowOf(app).getNextStartedActivity().getStringExtra("start"));
        tap(widget.findViewById(R.id.titleNotifications));
        // The notifications title opens the full notifications page.
        assertEquals("https://m.facebook.com/notifications.php", shadowOf(app).getNextStartedActivity().getStringExtra("start"));
    }

    @Test
    public void refreshWithAnExpiredSessionKeepsTheRows() throws Exception {
        View widget = widgets.getViewFor(widgets.createWidget(NotificationsWidgetProvider.class, R.layout.widget_notifications));
        refresh(widget);
        // A new notification is added, then the session cookie is set to an expired value before
        // the next refresh.
        data.notification("100004", "Dan Dixon", "shared a link.", "/notifications/read/?id=3", "1 min", true);
        CookieManager.getInstance().setCookie(site.baseUrl(), "xs=expired");
        refresh(widget);
        ListView list = showRows(widget, R.id.yttuberView, NotificationsWidgetService.class);
        // Only the two rows from the first refresh remain, so the failed fetch neither added the
        // new notification nor cleared the old rows.
        assertEquals(2, list.getChildCount());
        // The message rows from the first refresh are kept as well.
        assertEquals(2, showRows(widget, R.id.yttuberView, MessagesWidgetService.class).getChildCount());
    }

    @Test
    public void settingsOpenWithChoicesSteerItemAndTitleTaps() throws Exception {
        View messages = widgets.getViewFor(widgets.createWidget(MessagesWidgetProvider.class, R.layout.widget_messages));
        View notifications = widgets.getViewFor(widgets.createWidget(NotificationsWidgetProvider.class, R.layout.widget_notifications));
        refresh(messages);
        WidgetSettingsActivity settings = openWidgetSettings();
        // Item 6 of the messages choices and item 2 of the notifications choices both read
        // Browser/Other, as the assertions below show.
        choose(settings, R.id.openMessagesWithRow, 6, DialogInterface.BUTTON_POSITIVE);
        choose(settings, R.id.openNotificationsWithRow, 2, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Browser/Other", settings.openMessagesText.getText().toString());
        assertEquals("Browser/Other", settings.openNotificationsText.getText().toString());

        ListView list = showRows(messages, R.id.yttuberView, MessagesWidgetService.class);
        // The second row is Bob Baker's thread, 100002.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // A plain VIEW intent with no component leaves it to any app that handles the url, rather
        // than MainLauncher.
        assertNull(opened.getComponent());
        assertEquals("https://m.facebook.com/messages/read/?fbid=100002", opened.getDataString());

        tap(messages.findViewById(R.id.widgetTitle));
        // With the browser choice, the title taps open the page urls directly as intent data.
        assertEquals("https://m.facebook.com/messages", shadowOf(app).getNextStartedActivity().getDataString());
        tap(notifications.findViewById(R.id.widgetTitle));
        assertEquals("https://m.facebook.com/notifications.php", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void settingsThemeAndImageBlockReachTheWidgetAndCancelKeepsTheTheme() throws Exception {
        View messages = widgets.getViewFor(widgets.createWidget(MessagesWidgetProvider.class, R.layout.widget_messages));
        refresh(messages);
        WidgetSettingsActivity settings = openWidgetSettings();
        // Theme item 2 turns the list background black.
        choose(settings, R.id.appThemeRow, 2, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Color.BLACK, ((ColorDrawable) messages.findViewById(R.id.yttuberView).getBackground()).getColor());
        // Picking item 11 and pressing the negative button discards the pick. Pressing positive
        // with no pick then keeps the saved theme, so it is still 2.
        choose(settings, R.id.appThemeRow, 11, DialogInterface.BUTTON_NEGATIVE);
        choose(settings, R.id.appThemeRow, -1, DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, WidgetUtils.getWidgetTheme(app));

        ListView list = showRows(messages, R.id.yttuberView, MessagesWidgetService.class);
        // Before the block, the first row shows its image.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.widget_item_image).getVisibility());
        // Clicking the row toggles the switch on.
        settings.findViewById(R.id.imageBlockSwitchRow).performClick();
        idle();
        assertTrue(settings.imageBlockSwitch.isChecked());
        // The rows are rebuilt so the factory reads the new setting.
        list = showRows(messages, R.id.yttuberView, MessagesWidgetService.class);
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.widget_item_image).getVisibility());
    }

    @Test
    public void settingsSyncFrequencyReschedulesWidgetData() {
        widgets.createWidget(MessagesWidgetProvider.class, R.layout.widget_messages);
        WidgetSettingsActivity settings = openWidgetSettings();
        // Item 1 is 15 minutes, stored as 900000 ms.
        choose(settings, R.id.syncFrequencyRow, 1, DialogInterface.BUTTON_POSITIVE);
        assertEquals(15 * 60 * 1000, PreferenceManager.getDefaultSharedPreferences(app).getInt("notifSyncFrequencyWidget", 0));
        assertTrue(settings.syncFrequencyText.getText().toString().endsWith("15 minutes"));

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // The last scheduled alarm is the one set by this change.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().get(alarms.getScheduledAlarms().size() - 1);
        assertEquals(15 * 60 * 1000, alarm.getIntervalMs());
        // Firing the alarm starts WidgetData, just as the refresh button does.
        alarms.fireAlarm(alarm);
        assertEquals(WidgetData.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void chatHeadsChoiceOpensTheRowsThreadAsAHeadWithItsPicture() throws Exception {
        View widget = widgets.getViewFor(widgets.createWidget(MessagesWidgetProvider.class, R.layout.widget_messages));
        refresh(widget);
        choose(openWidgetSettings(), R.id.openMessagesWithRow, 1, DialogInterface.BUTTON_POSITIVE); // "Chat Heads"
        ListView list = showRows(widget, R.id.yttuberView, MessagesWidgetService.class);
        list.performItemClick(list.getChildAt(0), 0, 0);
        // With chat heads chosen, a row tap starts ChatHeadService instead of an activity.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(ChatHeadService.class.getName(), start.getComponent().getClassName());

        ShadowSettings.setCanDrawOverlays(true);
        ServiceController<ChatHeadService> heads = Robolectric.buildService(ChatHeadService.class, start).create().startCommand(0, 1);
        // Gives the service 100 ms of clock for its delayed setup.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // the list head goes to the row's thread, which its page client hands to a head of its own
        WebView listHead = heads.get().getHeadView("0").findViewWithTag("0");
        // The list head is loaded with the row's thread url.
        String thread = shadowOf(listHead).getLastLoadedUrl();
        assertEquals("https://m.facebook.com/messages/read/?fbid=100001", thread);
        shadowOf(listHead).getWebViewClient().doUpdateVisitedHistory(listHead, thread, false);
        // The new head is keyed by the fbid value from the url.
        ChatHead<String> head = heads.get().chatHeadManager.findChatHeadByKey("100001");
        assertNotNull(head);
        // The picture comes from a background fetch, so this checks for up to 100 × 50 ms.
        for (int i = 0; i < 100 && head.getBitmap() == null; i++) {
            Thread.sleep(50);
            idle();
        }
        assertNotNull("the picture from the stand-in", head.getBitmap());
        // Destroying the service releases its heads and views before the next test.
        heads.destroy();
    }

    /** The widget settings, as the user reaches them: the settings screen's row. */
    WidgetSettingsActivity openWidgetSettings() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Clicking the row starts the widget settings; the started intent is read from the shadow.
        settings.findViewById(R.id.settings_widgets_row).performClick();
        Intent opened = shadowOf(settings).getNextStartedActivity();
        assertEquals(WidgetSettingsActivity.class.getName(), opened.getComponent().getClassName());
        // The activity is started with the same intent the settings screen sent.
        return Robolectric.buildActivity(WidgetSettingsActivity.class, opened).setup().get();
    }

    /** Opens a widget-settings row's dialog, picks an item (none when negative) and presses a button. */
    static void choose(WidgetSettingsActivity settings, int rowId, int item, int button) {
        settings.findViewById(rowId).performClick();
        // Clicking the row shows the dialog, which the shadow records as its latest.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = dialog.getListView();
        if (item >= 0) {
            // getView builds the row view for the click because the dialog's list is not laid out.
            // The index is passed as the position and also as the id.
            items.performItemClick(items.getAdapter().getView(item, null, items), item, item);
        }
        dialog.getButton(button).performClick();
        // Idling runs what the button's handler posted, such as the widget updates.
        idle();
    }

    /**
     * The system's part of updateAppWidget(provider, views) and partiallyUpdateAppWidget(ids, views), left out by
     * Robolectric: a full update replaces the views of each widget of the provider, a partial one merges into them.
     */
    static void forwardProviderUpdates(final AppWidgetManager manager) {
        final Object service = ReflectionHelpers.getField(manager, "mService");
        // A proxy on the service interface catches the two update calls and passes everything else
        // through.
        ReflectionHelpers.setField(manager, "mService", Proxy.newProxyInstance(IAppWidgetService.class.getClassLoader(),
                new Class<?>[]{IAppWidgetService.class}, (proxy, method, args) -> {
                    if (method.getName().equals("updateAppWidgetProvider")) {
                        // For a full update, args[0] is the provider and args[1] the views.
                        // Recreating views makes the new views replace the old ones for every
                        // widget of that provider. The flag is reset afterwards so other updates
                        // still merge.
                        shadowOf(manager).setAlwaysRecreateViewsDuringUpdate(true);
                        manager.updateAppWidget(manager.getAppWidgetIds((ComponentName) args[0]), (RemoteViews) args[1]);
                        shadowOf(manager).setAlwaysRecreateViewsDuringUpdate(false);
                        return null;
                    }
                    if (method.getName().equals("partiallyUpdateAppWidgetIds")) {
                        // For a partial update, args[1] holds the ids and args[2] the views. It is
                        // applied with recreation off, so it merges into the existing views.
                        manager.updateAppWidget((int[]) args[1], (RemoteViews) args[2]);
                        return null;
                    }
                    // Other calls go to the original service, or return null if there was none.
                    return service == null ? null : method.invoke(service, args);
                }));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap on the widget: its PendingIntent goes out and the provider's broadcast runs. */
    static void tap(View view) {
        // performClick sends the view's PendingIntent, and the idle then runs the provider's
        // broadcast.
        view.performClick();
        idle();
    }

    /** The refresh button: its broadcast starts WidgetData, run here as Android runs it, until it stops itself. */
    void refresh(View widget) throws InterruptedException {
        tap(widget.findViewById(R.id.refreshButton));
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(WidgetData.class.getName(), start.getComponent().getClassName());
        // Runs the service as the system would: create, then startCommand with startId 1.
        WidgetData service = Robolectric.buildService(WidgetData.class, start).create().startCommand(0, 1).get();
        // Waits for up to 300 × 50 ms (15 seconds) for the background fetch to end with stopSelf.
        for (int i = 0; i < 300 && !shadowOf(service).isStoppedBySelf(); i++) {
            Thread.sleep(50);
        }
        assertTrue(shadowOf(service).isStoppedBySelf());
        // Idling runs the widget updates the service posted before stopping.
        idle();
    }

    /** What the home screen does for a list: binds the widget's service, and lays out the rows of its factory. */
    ListView showRows(View widget, int listId, Class<? extends RemoteViewsService> serviceClass) {
        // Builds the widget's service, as the home screen binds to it, and asks it for the row
        // factory.
        RemoteViewsService.RemoteViewsFactory factory = Robolectric.buildService(serviceClass).create().get()
                .onGetViewFactory(new Intent(app, serviceClass));
        factory.onCreate();
        // onCreate comes first and onDataSetChanged second, matching the order the home screen
        // uses; the rows come from the data loaded then.
        factory.onDataSetChanged();
        ListView list = widget.findViewById(listId);
        final List<View> rows = new ArrayList<>();
        for (int i = 0; i < factory.getCount(); i++) {
            RemoteViews row = factory.getViewAt(i);
            // Marks each row as a collection child, as the home screen does for list items, so its
            // fill-in click intent applies in that way.
            row.addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD);
            rows.add(row.apply(app, list));
        }
        // The adapter hands back the prebuilt rows and ignores convertView.
        list.setAdapter(new BaseAdapter() {
            @Override public int getCount() { return rows.size(); }
            @Override public Object getItem(int position) { return rows.get(position); }
            @Override public long getItemId(int position) { return position; }
            @Override public View getView(int position, View convertView, ViewGroup parent) { return rows.get(position); }
        });
        // A fixed 480 × 4000 size lays out every row as a child, because getChildCount and
        // getChildAt only see rows that were laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list;
    }

    static String text(ListView list, int row, int id) {
        // The row index counts laid-out children, which here are all rows.
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }
}
