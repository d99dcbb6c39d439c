/*
 * Runs a single-list widget that shows messages. onUpdate builds each instance's RemoteViews:
 * refresh and title buttons that broadcast back to this provider, a remote adapter backed by
 * MessagesWidgetService, and colors from WidgetUtils. onReceive answers those broadcasts by
 * restarting the WidgetData service or opening the messages screen. On onUpdateWidget it reruns
 * onUpdate for every instance.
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
import android.widget.RemoteViews;

import app.prefs.WidgetUtils;
import app.util.AppHelper;

import com.ixvolix.chatunseen.R;
import com.ixvolix.chatunseen.service.WidgetData;

public class MessagesWidgetProvider extends AppWidgetProvider {

    /**
     * Called when the first instance is placed; onDisabled runs after the last one is removed, and
     * both call AppHelper.hasActiveWidgets.
     */
    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        AppHelper.hasActiveWidgets(context);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        AppHelper.hasActiveWidgets(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The superclass sends the standard widget broadcasts to the callbacks before the custom
        // actions below are checked.
        super.onReceive(context, intent);
        assert intent.getAction() != null;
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

            case "onTitleClick":
                context.startActivity(AppHelper.buildMessagesIntent(context));
                break;

            case "onRefreshButtonClick":
                try {
                    // Android O and later need startForegroundService for a start from the
                    // background; if the start is refused, the exception is only logged.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        context.startForegroundService(new Intent(context, WidgetData.class));
                    } else {
                        context.startService(new Intent(context, WidgetData.class));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onUpdate(
            Context context,
            AppWidgetManager appWidgetManager,
            int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        // Each id gets its own views and adapter intent, but the two click PendingIntents are the
        // same for every id.
        for (int i = 0; i < appWidgetIds.length; i++) {
            final Intent intent = new Intent(
                    context,
                    MessagesWidgetService.class);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[i]);
            // distinct data per widget so each gets its own adapter
            intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));

            final RemoteViews views = new RemoteViews(
                    context.getPackageName(),
                    R.layout.widget_messages);

            // Request code 0 with two different actions still gives two separate PendingIntents,
            // because Intent.filterEquals compares the action. Every instance shares them, so a
            // tap on any instance sends the same broadcast.
            final Intent refreshButtonIntent = new Intent(context, getClass());
            refreshButtonIntent.setAction("onRefreshButtonClick");
            final PendingIntent refreshButtonsPendingIntent = PendingIntent.getBroadcast(
                    context,
                    0,
                    refreshButtonIntent,
                    0);
            views.setOnClickPendingIntent(R.id.refreshButton, refreshButtonsPendingIntent);

            final Intent titleClickIntent = new Intent(context, getClass());
            titleClickIntent.setAction("onTitleClick");
            final PendingIntent titleClickPendingIntent = PendingIntent.getBroadcast(
                    context,
                    0,
                    titleClickIntent,
                    0);
            views.setOnClickPendingIntent(R.id.widgetTitle, titleClickPendingIntent);

            // MessagesWidgetService supplies the rows of yttuberView.
            views.setRemoteAdapter(R.id.yttuberView, intent);

            // When a row is tapped, its fill-in intent is merged into this template for the
            // instance.
            views.setPendingIntentTemplate(
                    R.id.yttuberView,
                    AppHelper.getMessagesPendingIntent(context, appWidgetIds[i]));

            views.setInt(
                    R.id.mainContainer,
                    "setBackgroundColor",
                    WidgetUtils.getIconTintColor(context));

            views.setInt(
                    R.id.refreshButton,
                    "setColorFilter",
                    WidgetUtils.getAccentColor(context));

            views.setInt(
                    R.id.yttuberView,
                    "setBackgroundColor",
                    WidgetUtils.getTitleColor(context));

            views.setTextColor(
                    R.id.widgetTitle,
                    WidgetUtils.getInverseAccentColor(context));

            // Prompts the factory to reload, so onUpdateWidget also refreshes the list contents,
            // not just the colors.
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds[i], R.id.yttuberView);
            appWidgetManager.updateAppWidget(appWidgetIds[i], views);
        }
    }
}
