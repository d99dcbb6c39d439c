/*
 * Runs a home screen widget that holds a notifications list and a messages list, with tab buttons
 * to switch between them. onUpdate builds the full RemoteViews for each instance: click broadcasts
 * from createActionIntent, one remote adapter per list, and colors read from WidgetUtils. Those
 * broadcasts come back to onReceive. It then restarts the WidgetData service, opens a screen,
 * reruns onUpdate, or partially updates every instance to flip tabs. The enable and disable
 * callbacks both call AppHelper.hasActiveWidgets.
 */
package com.ixvolix.chatunseen.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.content.ContextCompat;

import app.prefs.WidgetUtils;
import app.util.AppHelper;

import com.ixvolix.chatunseen.R;
import com.ixvolix.chatunseen.service.WidgetData;

public class DualWidgetProvider extends AppWidgetProvider {

    /**
     * The framework calls this when the first instance of this provider is placed.
     */
    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);

        AppHelper.hasActiveWidgets(context);

        // Sends the notifications-tab action by explicit component to MessagesWidgetProvider.
        Intent notifTabClickIntent = new Intent(context, MessagesWidgetProvider.class);
        notifTabClickIntent.setAction("onNotifTabClick");
        context.sendBroadcast(notifTabClickIntent);
    }

    /**
     * The framework calls this after the last instance of this provider is removed.
     */
    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        AppHelper.hasActiveWidgets(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The superclass turns the standard widget broadcasts into the lifecycle callbacks; the
        // custom actions from createActionIntent are handled by the switch below.
        super.onReceive(context, intent);

        // Only the tab cases use these views: a partial update applies just the calls recorded on
        // it to each widget.
        final RemoteViews views = new RemoteViews(
                context.getPackageName(),
                R.layout.widget_dualview);

        assert intent.getAction() != null;
        // Actions are matched as exact strings; an action with no case here is ignored once the
        // superclass has seen it.
        switch (intent.getAction()) {

            case "onUpdateWidget":
                final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                // Finds every instance of this provider by its component name and rebuilds them
                // all.
                onUpdate(
                        context,
                        appWidgetManager,
                        appWidgetManager.getAppWidgetIds(new ComponentName(context, this.getClass()))
                );
                break;

            case "onRefreshButtonClick":
                try {
                    final Intent refreshIntent = new Intent(context, WidgetData.class);
                    refreshIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // From Android O, a start from the background must go through
                    // startForegroundService; the catch only logs a refused start, so the receiver
                    // does not crash.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        context.startForegroundService(refreshIntent);
                    } else {
                        context.startService(refreshIntent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case "onNotifTabClick":

                // The tab cases merge partial views into all instances of the component, so every
                // dual widget switches tabs together and keeps its buttons and lists.
                views.setInt(R.id.titleNotifications, "setVisibility", View.VISIBLE);
                views.setInt(R.id.titleMessages, "setVisibility", View.GONE);

                // The selected tab's icon takes the unread background color and the other icon
                // takes black_1; the two lists swap visibility the same way.
                views.setInt(
                        R.id.notificationsIcon,
                        "setColorFilter",
                        WidgetUtils.getUnreadBackgroundColor(context)
                );

                views.setInt(
                        R.id.messagesIcon,
                        "setColorFilter",
                        ContextCompat.getColor(context, R.color.black_1)
                );

                views.setInt(R.id.notificationsList, "setVisibility", View.VISIBLE);
                views.setInt(R.id.messagesList, "setVisibility", View.GONE);

                AppWidgetManager
                        .getInstance(context)
                        .partiallyUpdateAppWidget(
                                AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, DualWidgetProvider.class)),
                                views
                        );
                break;

            // Mirrors the notifications tab, with the two sets of ids swapped.
            case "onMessagesTabClick":
                views.setInt(R.id.titleMessages, "setVisibility", View.VISIBLE);
                views.setInt(R.id.titleNotifications, "setVisibility", View.GONE);

                views.setInt(
                        R.id.messagesIcon,
                        "setColorFilter",
                        WidgetUtils.getUnreadBackgroundColor(context)
                );

                views.setInt(
                        R.id.notificationsIcon,
                        "setColorFilter",
                        ContextCompat.getColor(context, R.color.black_1)
                );

                views.setInt(R.id.messagesList, "setVisibility", View.VISIBLE);
                views.setInt(R.id.notificationsList, "setVisibility", View.GONE);

                AppWidgetManager
                        .getInstance(context)
                        .partiallyUpdateAppWidget(
                                AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, DualWidgetProvider.class)),
                                views
                        );
                break;

            case "onTitleClickNotifs":
                // Title taps open the matching screen straight from the receiver's context.
                context.startActivity(AppHelper.buildNotificationsIntent(context));
                break;

            case "onTitleClickMessages":
                context.startActivity(AppHelper.buildMessagesIntent(context));
                break;
        }
    }

    /**
     * Every action goes to this provider with request code 0. Intent.filterEquals compares the
     * action, so each action string gets its own PendingIntent. All instances share it, and two
     * calls with the same action return the same one.
     */
    public final PendingIntent createActionIntent(Context context, String action) {
        Intent actionIntent = new Intent(context, getClass());
        actionIntent.setAction(action);
        return PendingIntent.getBroadcast(context, 0, actionIntent, 0);
    }

    @Override
    public void onUpdate(
            Context context,
            AppWidgetManager appWidgetManager,
            int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        try {
            // The catch is outside the loop, so an exception for one widget id leaves every later
            // id in the array without an update.
            for (int i = 0; i < appWidgetIds.length; i++) {

                Intent intent = new Intent(
                        context,
                        NotificationsWidgetService.class);
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[i]);
                // distinct data per widget so each gets its own adapter
                intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));

                Intent intent1 = new Intent(
                        context,
                        MessagesWidgetService.class);
                intent1.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[i]);
                // Gives the messages adapter intent the same per-id data as the notifications one.
                intent1.setData(Uri.parse(intent1.toUri(Intent.URI_INTENT_SCHEME)));

                final RemoteViews views = new RemoteViews(
                        context.getPackageName(),
                        R.layout.widget_dualview);

                views.setOnClickPendingIntent(
                        R.id.notificationsButton,
                        createActionIntent(context, "onNotifTabClick"));

                views.setOnClickPendingIntent(
                        R.id.messagesButton,
                        createActionIntent(context, "onMessagesTabClick"));

                views.setOnClickPendingIntent(
                        R.id.refreshButton,
                        createActionIntent(context, "onRefreshButtonClick"));

                views.setOnClickPendingIntent(
                        R.id.titleNotifications,
                        createActionIntent(context, "onTitleClickNotifs"));

                views.setOnClickPendingIntent(
                        R.id.titleMessages,
                        createActionIntent(context, "onTitleClickMessages"));

                // Each list is filled by its own RemoteViewsService, named in the intents built
                // above.
                views.setRemoteAdapter(R.id.notificationsList, intent);
                views.setRemoteAdapter(R.id.messagesList, intent1);

                // When a row is tapped, its fill-in intent is merged into this template.
                views.setPendingIntentTemplate(
                        R.id.notificationsList,
                        AppHelper.getNotificationsPendingIntent(
                                context,
                                appWidgetIds[i] - 1
                        )
                );

                views.setPendingIntentTemplate(
                        R.id.messagesList,
                        AppHelper.getMessagesPendingIntent(
                                context,
                                appWidgetIds[i]
                        )
                );

                views.setInt(
                        R.id.mainContainer,
                        "setBackgroundColor",
                        WidgetUtils.getIconTintColor(context)
                );

                views.setInt(
                        R.id.notificationsList,
                        "setBackgroundColor",
                        WidgetUtils.getTitleColor(context)
                );

                views.setInt(
                        R.id.messagesList,
                        "setBackgroundColor",
                        WidgetUtils.getTitleColor(context)
                );

                views.setTextColor(
                        R.id.titleNotifications,
                        WidgetUtils.getInverseAccentColor(context)
                );

                views.setTextColor(
                        R.id.titleMessages,
                        WidgetUtils.getInverseAccentColor(context)
                );

                views.setInt(
                        R.id.refreshButton,
                        "setColorFilter",
                        WidgetUtils.getAccentColor(context)
                );

                // Theme positions 11 and 12 pick the white border color for the empty-text view;
                // every other position picks the black one.
                int themePosition = WidgetUtils.getWidgetTheme(context);
                views.setInt(
                        R.id.emptyTextNot,
                        "setBackgroundColor",
                        (themePosition == 11
                                || themePosition == 12)
                                ? ContextCompat.getColor(context, R.color.white_border)
                                : ContextCompat.getColor(context, R.color.black_border)
                );

                // Asks each list's factory to reload, so a rerun of onUpdate also refreshes the
                // rows.
                appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds[i], R.id.notificationsList);
                appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds[i], R.id.messagesList);

                // This replaces the instance's whole view, so tab changes made by earlier partial
                // updates are not kept.
                appWidgetManager.updateAppWidget(appWidgetIds[i], views);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
