package com.ixvolix.chatunseen.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.util.Log;
import android.webkit.CookieManager;

import androidx.core.app.NotificationCompat;

import app.util.AppHelper;

import com.ixvolix.chatunseen.R;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/*
 This class is used to fetch the badges from Facebook.
 */

public class BadgeUpdater extends Service {
    /**
     * This is static, so every instance and every fetch task share one flag. It is reset to false
     * in onCreate, stopService, onDestroy and after each fetch.
     */
    public static Boolean isFetching;
    public final Context serviceContext = this;

    // create a worker thread to do the tasks and looper to process the tasks in a queue
    public final HandlerThread handlerThread = new HandlerThread("Handler Thread");
    public final Handler handler;

    /**
     * The thread is started in the constructor because getLooper() needs a running thread before
     * the handler can be built.
     */
    public BadgeUpdater() {
        // start the thread to process the tasks
        handlerThread.start();
        // init the handle and associate it with the looper
        handler = new Handler(handlerThread.getLooper());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public final void startForegroundNotification() {
        NotificationCompat.Builder notificationBuilder;
        // create the notification channel if on Android 8 or higher
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            int channelImportance = NotificationManager.IMPORTANCE_MIN;
            String channelName = getString(R.string.app_name);
            // The channel id is the class name, so creating it again on every call reuses the same
            // channel.
            NotificationChannel notificationChannel = new NotificationChannel(BadgeUpdater.class.getName(), channelName, channelImportance);
            notificationChannel.setLightColor(AppHelper.getSurfaceColor(this));
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }

            notificationBuilder = new NotificationCompat.Builder(this, notificationChannel.getId());
        } else {
            // Before Android 8 there are no channels, so no channel id is given.
            notificationBuilder = new NotificationCompat.Builder(this, (String) null);
        }

        notificationBuilder.setPriority(NotificationCompat.PRIORITY_MIN);
        notificationBuilder.setSmallIcon(R.mipmap.stat_notifying);
        notificationBuilder.setAutoCancel(true);
        // create a pending intent which will be triggered when the user clicks on the notification
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, app.config.AppHelper.createLaunchIntent(this), 0);
        notificationBuilder.setContentIntent(contentIntent);

        Notification finalNotification = notificationBuilder.build();
        finalNotification.flags = finalNotification.flags | Notification.FLAG_FOREGROUND_SERVICE;
        // Always uses the same id, so each call replaces the existing foreground notification
        // instead of adding another.
        startForeground(3840, finalNotification);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // create a default badge fetching state
        isFetching = false;
        // show the foreground notification
        startForegroundNotification();
    }

    @Override
    public boolean stopService(Intent name) {
        // set the is fetching state to false so the lingering badge fetch task can stop
        isFetching = false;
        try {
            // Any failure while stopping is ignored so that the flag reset and the superclass call
            // still run.
            getApplicationContext().stopService(new Intent(getApplicationContext(), BadgeUpdater.class));
        } catch (Exception e) {
        }
        // stop this instance of the service
        return super.stopService(name);
    }

    @Override
    public void onDestroy() {
        try {
            getApplicationContext().stopService(new Intent(getApplicationContext(), BadgeUpdater.class));
        } catch (Exception e) {
        }
        super.onDestroy();
        isFetching = false;
        // notify() may only be called while holding the handler's monitor. Without the
        // synchronized block it throws IllegalMonitorStateException.
        synchronized (handler) {
            handler.notify();
        }
        // Pending fetch posts are dropped before the looper quits, so none start after the service
        // is destroyed.
        handler.removeCallbacksAndMessages(null);
        handlerThread.quit();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startForegroundNotification();
        // check if the badges are currently being fetched. If they aren't, start a fetch
        Runnable badgeFetcher = new BadgeFetchRunnable();
        handler.post(badgeFetcher);
        // The intent is null when the system restarts the service after a kill.
        return (intent == null) ? START_STICKY_COMPATIBILITY : START_STICKY;
    }

    public class BadgeFetchRunnable implements Runnable {
        @Override
        public void run() {
            // The flag is checked on the handler thread but set on a pool thread in
            // doInBackground, so two posts in quick succession can both start a task.
            if (!isFetching) {
                (new BadgeFetchTask()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }

        public class BadgeFetchTask extends AsyncTask<Void, Void, Intent> {
            /**
             * Limits the early error broadcast to one per task, even when all three attempts fail.
             */
            public boolean errorBroadcastSent = false;

            @Override
            public Intent doInBackground(Void[] objects) {
                // set the is fetching state as true while the fetcher is active
                isFetching = true;
                // make up to three attempts
                int tries = 0;
                Document badgesHtml = null;
                // The result starts as a failure intent, so it is what gets returned if no attempt
                // gets a page.
                Intent result = buildFailureIntent();

                // The post-increment allows tries 0, 1 and 2, which is three attempts. The loop
                // ends early once a page has been parsed.
                while (tries++ < 3 && badgesHtml == null) {
                    Log.i("Getting badges from", app.config.AppHelper.siteUrl(serviceContext) + "/search");
                    try {
                        // request the HTML from the badges page
                        badgesHtml = Jsoup.connect(app.config.AppHelper.siteUrl(serviceContext) + "/search").
                                // max out the buffer size so nothing is missed
                                        maxBodySize(0).
                                // add a desktop user agent
                                        userAgent("Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/41.0.2228.0 Safari/537.36").
                                // set a 10 seconds timeout for the connection
                                        timeout(10000).
                                // add the authenticating cookies
                                        header("Cookie", CookieManager.getInstance().getCookie(app.config.AppHelper.siteUrl(serviceContext))).
                                // send the request and wait for the response
                                        get();
                    } catch (IllegalArgumentException e) {
                        // send the error intent (only once)
                        if (!errorBroadcastSent) {
                            // This failure broadcast is sent right away. The final result is still
                            // broadcast again in onPostExecute.
                            getApplicationContext().sendBroadcast(buildFailureIntent());
                            errorBroadcastSent = true;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // if the connection failed don't try to get badges
                    if (badgesHtml != null) {
                        // create an intent to save the new badges in it
                        result = new Intent("onBadgeUpdate");
                        // add a key-value pair denoting that there was no error loading the badges
                        result.putExtra("success", true);

                        // If parsing throws, the result falls back to a failure intent. Because
                        // badgesHtml is already set, the loop does not retry.
                        try {
                            // retrieve the feed badge if it exists
                            String feedBadge = badgesHtml.select("div#feed_jewel").select("span._59tg").text();
                            // Jsoup's text() returns an empty string when nothing matches, so a
                            // missing badge is sent as "" rather than left out.
                            if (feedBadge != null) {
                                result.putExtra("feedBadge", feedBadge);
                            }
                            // retrieve the friend requests badge if it exists
                            String friendRequestsBadge = badgesHtml.select("div#requests_jewel").select("span._59tg").text();
                            if (friendRequestsBadge != null) {
                                result.putExtra("requestsBadge", friendRequestsBadge);
                            }
                            // retrieve the notifications badge if it exists
                            String notifsBadge = badgesHtml.select("div#notifications_jewel").select("span._59tg").text();
                            if (notifsBadge != null) {
                                result.putExtra("notificationsBadge", notifsBadge);
                            }
                            // retrieve the messages badge if it exists
                            String messagesBadge = badgesHtml.select("div#messages_jewel").select("span._59tg").text();
                            if (messagesBadge != null) {
                                result.putExtra("messagesBadge", messagesBadge);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.i("Getting badges", "Sync failed");
                            // create a new intent, without any badge data
                            result = buildFailureIntent();
                        }
                    }
                }
                return result;
            }

            @Override
            public void onPostExecute(Intent result) {
                // set is fetching state to false so that next fetch task can start
                isFetching = false;
                // send the results back to the application
                serviceContext.sendBroadcast(result);
                startForegroundNotification();
                // stop the service if android version below Oreo
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    stopForeground(true);
                } else {
                    stopSelf();
                }
            }

            /**
             * Builds a fresh intent each time, with success set to false, so callers never share
             * or change one instance.
             */
            public final Intent buildFailureIntent() {
                // create an intent to save the new badges in it
                Intent result = new Intent("onBadgeUpdate");
                // add a key-value pair denoting that there was a connection error when loading the badges
                result.putExtra("success", false);
                return result;
            }
        }
    }
}
