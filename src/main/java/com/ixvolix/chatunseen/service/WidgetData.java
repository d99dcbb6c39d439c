package com.ixvolix.chatunseen.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.webkit.CookieManager;

import androidx.core.app.NotificationCompat;
import androidx.preference.PreferenceManager;

import app.util.AppHelper;

import com.ixvolix.chatunseen.R;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * Refreshes the widgets' data: fetches the messages and notifications pages (as Notifications
 * does), parses them with the parser the widget settings choose ("messagingClientWidgetWidget":
 * 0 = the messages page, 1 = the mbasic workaround), which store the items and update the
 * widgets, then stops. Started by the widgets' refresh buttons (a foreground service on O+) and
 * by AppHelper.scheduleWidgetSync's alarm.
 */
public class WidgetData extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is refused; the service is only started.
        return null;
    }

    /**
     * The small low-priority notification a foreground service must show, on the channel of
     * Notifications' own foreground notification, with its own id (4) so that the two services
     * do not remove each other's.
     */
    public final void startForegroundNotification() {
        NotificationCompat.Builder builder;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // The channel id is Notifications' class name, so both services share one channel;
            // creating a channel that already exists only updates its name and description.
            NotificationChannel mChannel = new NotificationChannel(Notifications.class.getName(), getString(R.string.monitoring_notification), NotificationManager.IMPORTANCE_MIN);
            mChannel.setDescription(getString(R.string.notification_channel_name));
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.createNotificationChannel(mChannel);
            }
            builder = new NotificationCompat.Builder(this, mChannel.getId());
        } else {
            // Before O, notifications have no channel, so no id is given.
            builder = new NotificationCompat.Builder(this, (String) null);
        }
        builder.setPriority(Notification.PRIORITY_MIN);
        builder.setSmallIcon(R.mipmap.stat_notifying);
        startForeground(4, builder.build());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Called in onCreate and on every start, because after startForegroundService the service
        // must call startForeground within a few seconds or the system stops the app.
        startForegroundNotification();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startForegroundNotification();
        // The pages are fetched on a worker thread, because network access on the main thread
        // throws; startId is passed on so the worker can stop the service when it finishes.
        new Thread(new WidgetFetchRunnable(this, startId)).start();
        // A killed service is not restarted; the next alarm or refresh button starts a new fetch.
        return START_NOT_STICKY;
    }

    public class WidgetFetchRunnable implements Runnable {

        public final Context context;
        public final int startId;

        public WidgetFetchRunnable(Context context, int startId) {
            this.context = context;
            this.startId = startId;
        }

        @Override
        public void run() {
            // Without a valid session the site answers its login page, which parseMessageList
            // turns down (it throws) and which has no notifications_list, so the stored lists stay;
            // each page is tried on its own, so one failure leaves the other list refreshed.
            try {
                // Setting 1 sends the device's own user agent; any other value sends the fixed
                // browser user agent below.
                if (PreferenceManager.getDefaultSharedPreferences(context).getInt("messagingClientWidgetWidget", 0) == 1) {
                    // maxBodySize(0) lifts jsoup's default body size limit, so a long messages
                    // page is not cut short; the Cookie header reuses the WebView's session for
                    // the site. The timeout is 10000 ms, or ten seconds.
                    Document messagesDoc = Jsoup.connect(app.config.AppHelper.siteUrl(context) + "/messages")
                            .maxBodySize(0)
                            .userAgent(System.getProperty("http.agent"))
                            .timeout(10000)
                            .header("Cookie", CookieManager.getInstance().getCookie(app.config.AppHelper.siteUrl(context)))
                            .get();
                    AppHelper.parseMessagesWorkaround(context, messagesDoc);
                } else {
                    Document messagesDoc = Jsoup.connect(app.config.AppHelper.siteUrl(context) + "/messages")
                            .maxBodySize(0)
                            .userAgent("Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/41.0.2228.0 Safari/537.36")
                            .timeout(10000)
                            .header("Cookie", CookieManager.getInstance().getCookie(app.config.AppHelper.siteUrl(context)))
                            .get();
                    AppHelper.parseMessageList(context, messagesDoc);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                Document notificationsDoc = Jsoup.connect(app.config.AppHelper.siteUrl(context) + "/notifications.php")
                        .header("Accept-Encoding", "gzip,deflate,sdch")
                        .userAgent(System.getProperty("http.agent"))
                        .timeout(10000)
                        .header("Cookie", CookieManager.getInstance().getCookie(app.config.AppHelper.siteUrl(context)))
                        .get();
                // first() is null when the list is missing, and then the stored notifications are
                // left as they were.
                Element notificationsList = notificationsDoc.select("div#notifications_list").first();
                if (notificationsList != null) {
                    AppHelper.parseNotifications(context, notificationsList);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Stops only when no later start is still fetching.
            stopSelf(startId);
        }
    }
}
