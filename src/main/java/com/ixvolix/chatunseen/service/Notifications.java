package com.ixvolix.chatunseen.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.webkit.CookieManager;

import androidx.core.app.NotificationCompat;
import androidx.preference.PreferenceManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import app.config.AppHelper;
import app.config.AppPrefs;
import app.model.MessageItem;
import app.model.MessageLink;

import com.ixvolix.chatunseen.MyApplication;
import com.ixvolix.chatunseen.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Objects;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

@SuppressWarnings("Convert2Diamond")
public class Notifications extends Service {
    public static Runnable pollRunnable;
    public static String userAgent;
    /**
     * These flags are static, so every task and every service instance shares them, and they are
     * written from both the main thread and the background threads.
     */
    public static Boolean serviceRunning = false;
    public static Boolean messagesFetching = false;
    public static Boolean notificationsFetching = false;
    public final Context serviceContext = this;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Returns a new ARGB_8888 bitmap the same size as the input, showing only the part that falls
     * inside the inscribed oval. A 100x60 input gives a 100x60 ellipse, not a circle.
     */
    public static Bitmap makeCircular(Bitmap bmp) {
        Bitmap output = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();

        Rect rect = new Rect(0, 0, bmp.getWidth(), bmp.getHeight());
        RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(Color.RED);
        canvas.drawOval(rectF, paint);

        // SRC_IN keeps the source pixels only where the oval was drawn, so this order matters: the
        // oval must be on the canvas before the bitmap is drawn.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bmp, rect, rect, paint);

        return output;
    }

    /**
     * The title is passed as null, so postNotification falls back to the channel name as the
     * title.
     */
    public static void showNotification(Context context, String desc, String link,
                                           String imageUrl, boolean isMessage) {
        postNotification(context, null,  desc,  link, imageUrl, isMessage);
    }

    /**
     * Clears the message notification (id 1) and the messages flag, so the next poll may fetch
     * messages again.
     */
    public static void cancelMessageNotification() {
        NotificationManager notificationManager = (NotificationManager) MyApplication.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        Objects.requireNonNull(notificationManager);
        notificationManager.cancel(1);
        messagesFetching = false;
    }

    /**
     * Clears the general notification (id 2) and the notifications flag.
     */
    public static void cancelNotifNotification() {
        NotificationManager notificationManager = (NotificationManager) MyApplication.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        Objects.requireNonNull(notificationManager);
        notificationManager.cancel(2);
        notificationsFetching = false;
    }

    /**
     * Builds and posts the notification. When imageUrl is non-null, posting waits for the image
     * load to finish, and no notification appears if the load never delivers. Any exception thrown
     * while building is printed and swallowed.
     */
    public static void postNotification(final Context context, String title, final String desc,
                                     String link, String imageUrl, final boolean isMessage) {
        try {
            NotificationCompat.Builder builder;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                // Alerts have their own channel: the foreground notification's minimum-importance
                // channel (the class name) is created first, and the system keeps an existing
                // channel's importance when it is created again.
                String channelId = Notifications.class.getName() + ".alerts";
                CharSequence channelName = context.getString(R.string.notification_channel_name);
                NotificationChannel mChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
                mChannel.setDescription(context.getString(R.string.notification_channel_name));
                mChannel.setLightColor(app.util.AppHelper.getSurfaceColor(context));
                mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (manager != null) {
                    manager.createNotificationChannel(mChannel);
                }
                builder = new NotificationCompat.Builder(context, mChannel.getId());
            } else {
                builder = new NotificationCompat.Builder(context, (String) null);
            }

            if (title != null) {
                builder.setContentTitle(title);
            } else {
                builder.setContentTitle(context.getResources().getString(R.string.notification_channel_name));
            }
            builder.setContentText(desc);
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.bigText(desc);
            // attach the big text style and link it back to the builder
            builder.setStyle(bigTextStyle);
            builder.setColor(app.util.AppHelper.getStatusBarColor(context));
            builder.setTicker(desc);
            builder.setWhen(System.currentTimeMillis());

            // Sound, vibration and lights default to on when the preference has never been set.
            if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("isNotifSoundEnabled", true)) {
                // STREAM_DEFAULT with sonification/notification audio attributes
                builder.setSound(Uri.parse(AppPrefs.getNotificationSound(context)));
            }

            if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("isNotifVibrationEnabled", true)) {
                long[] vibPatt = {500, 500};
                builder.setVibrate(vibPatt);
            }

            if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("isNotifLedEnabled", true)) {
                builder.setLights(Color.BLUE, 500, 2000);
            }
            builder.setAutoCancel(true);
            builder.setPriority(Notification.PRIORITY_HIGH);
            final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Messages use id 1 and request code 1, and other notifications use id 2 and request
            // code 2, so the two kinds never replace each other.
            if (isMessage) {
                builder.setSmallIcon(R.drawable.ic_stat_notify_group);
                switch (AppHelper.messagingClient) {
                    case 4:
                        builder.setSmallIcon(R.drawable.ic_stat_notify_messenger);
                        break;
                    case 5: {
                        Intent intent;
                        try {
                            // getPackageInfo throws when the app is not installed, which sends the
                            // user to its store page instead.
                            context.getPackageManager().getPackageInfo("com.facebook.orca", 0);
                            intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(link));
                        } catch (Exception e) {
                            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.facebook.orca"));
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        }
                        builder.setContentIntent(PendingIntent.getActivity(context, 1,
                                intent, PendingIntent.FLAG_CANCEL_CURRENT));
                        builder.setSmallIcon(R.drawable.ic_stat_notify_messenger);
                        break;
                    }
                    case 6: {
                        Intent intent;
                        try {
                            // If the package has no launch intent, the copy constructor fails on
                            // null and the store fallback is used.
                            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage("com.disa");
                            intent = new Intent(launchIntent);
                        } catch (Exception e) {
                            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.disa"));
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        }
                        builder.setContentIntent(PendingIntent.getActivity(context, 1,
                                intent, PendingIntent.FLAG_CANCEL_CURRENT));
                        builder.setSmallIcon(R.drawable.ic_stat_notify_flow);
                        break;
                    }
                    case 7: {
                        Intent intent;
                        try {
                            context.getPackageManager().getPackageInfo("com.facebook.mlite", 0);
                            intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(link));
                        } catch (Exception e) {
                            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.facebook.mlite"));
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        }
                        builder.setContentIntent(PendingIntent.getActivity(context, 1,
                                intent, PendingIntent.FLAG_CANCEL_CURRENT));
                        builder.setSmallIcon(R.drawable.ic_stat_notify_messenger);
                        break;
                    }
                    default:
                        break;
                }

                // The app's launch intent opens the link, unless the switch above chose another app
                // or its store page.
                Intent intent = AppHelper.createLaunchIntent(context);
                intent.putExtra("start", link);

                if (AppHelper.messagingClient < 5 || AppHelper.messagingClient > 7) {
                    builder.setContentIntent(PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_CANCEL_CURRENT));
                }

                if (imageUrl != null) {
                    RequestBuilder<Bitmap> request = Glide.with(context.getApplicationContext()).asBitmap();
                    request = request.load(imageUrl);
                    // MIN_VALUE for both sizes is taken to mean the original image size. The tap
                    // action is added inside the callback, so it only exists when the image loads.
                    request.into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>(Integer.MIN_VALUE, Integer.MIN_VALUE) {
                                @Override
                                public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.transition.Transition<? super Bitmap> glideAnimation) {
                                    // The "all messages" action is shown only for messaging
                                    // clients below 4.
                                    if (AppHelper.messagingClient < 4) {
                                        Intent intent2 = AppHelper.createLaunchIntent(context);
                                        intent2.putExtra("start", "https://m.facebook.com/messages#");
                                        intent2.setAction("ALL_MESSAGES_ACTION");

                                        builder.mActions.add(new NotificationCompat.Action(
                                                R.drawable.ic_stat_notify_group,
                                                context.getString(R.string.all_messages_title),
                                                PendingIntent.getActivity(context, 1, intent2, 0))
                                        );
                                    }
                                    // If circular cropping fails, the uncropped bitmap is used so
                                    // that the notification is still posted.
                                    try {
                                        builder.setLargeIcon(makeCircular(bitmap));
                                    } catch (Exception e) {
                                        builder.setLargeIcon(bitmap);
                                    }
                                    Objects.requireNonNull(notificationManager);
                                    notificationManager.notify(1, builder.build());
                                }
                            });

                } else {
                    Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher_eye);
                    builder.setLargeIcon(bm);
                    Objects.requireNonNull(notificationManager);
                    notificationManager.notify(1, builder.build());
                }

            } else {

                Intent intent = AppHelper.createLaunchIntent(context);
                intent.putExtra("start", link);
                // FLAG_CANCEL_CURRENT drops the previous intent for request code 2, so the newest
                // link wins.
                builder.setContentIntent(PendingIntent.getActivity(context, 2, intent,
                        PendingIntent.FLAG_CANCEL_CURRENT));

                Intent intent2 = AppHelper.createLaunchIntent(context);
                intent2.putExtra("start", "https://m.facebook.com/notifications");
                intent2.setAction("ALL_NOTIFICATIONS_ACTION");

                // This action is added to every non-message notification, including ones with no
                // image.
                builder.mActions.add(new NotificationCompat.Action(
                        R.drawable.ic_stat_notify,
                        context.getString(R.string.all_notifications_title),
                        PendingIntent.getActivity(context, 2, intent2, 0)));

                builder.setSmallIcon(R.drawable.ic_stat_notify);

                if (imageUrl != null) {

                    RequestBuilder<Bitmap> request = Glide.with(context.getApplicationContext()).asBitmap();
                    request = request.load(imageUrl);
                    request.into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>(Integer.MIN_VALUE, Integer.MIN_VALUE) {

                                @Override
                                public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.transition.Transition<? super Bitmap> glideAnimation) {
                                    try {
                                        builder.setLargeIcon(makeCircular(bitmap));
                                    } catch (Exception e) {
                                        builder.setLargeIcon(bitmap);
                                    }
                                    Objects.requireNonNull(notificationManager);
                                    notificationManager.notify(2, builder.build());
                                }
                            });

                } else {
                    builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher_eye));
                    Objects.requireNonNull(notificationManager);
                    notificationManager.notify(2, builder.build());
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the ongoing low-priority notification with id 3 and enters the foreground state. It is
     * called on create, on every start command and after each fetch.
     */
    public final void startForegroundNotification() {
        NotificationCompat.Builder builder;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            String channelId = Notifications.class.getName();
            CharSequence channelName = getString(R.string.monitoring_notification);
            NotificationChannel mChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_MIN);
            mChannel.setDescription(getString(R.string.notification_channel_name));
            mChannel.setLightColor(app.util.AppHelper.getSurfaceColor(this));
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.createNotificationChannel(mChannel);
            }
            builder = new NotificationCompat.Builder(this, mChannel.getId());
        } else {
            builder = new NotificationCompat.Builder(this, (String) null);
        }
        builder.setPriority(Notification.PRIORITY_MIN);
        builder.setSmallIcon(R.mipmap.stat_notifying);
        builder.setAutoCancel(true);
        // The flags value 0 gives a mutable PendingIntent, which newer platform levels reject at
        // creation time.
        builder.setContentIntent(PendingIntent.getActivity(this, 0, AppHelper.createLaunchIntent(this), 0));
        Notification notification = builder.build();
        notification.flags |= Notification.FLAG_FOREGROUND_SERVICE;
        startForeground(3, notification);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        serviceRunning = true;
        // Resets the flags that a previous service instance may have left set.
        messagesFetching = notificationsFetching = false;
        startForegroundNotification();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        messagesFetching = notificationsFetching = false;
        // Broadcasts the sync action so that PollReceiver can reschedule or restart the service.
        serviceRunning = false;
        Intent intent = new Intent(this, PollReceiver.class);
        intent.setAction("com.ixvolix.SYNC_NOTIFS");
        sendBroadcast(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startForegroundNotification();
        // A poll is scheduled only when neither fetch is in progress. Each start command that
        // passes this check posts a new poll.
        if (!messagesFetching && !notificationsFetching) {
            pollRunnable = new PollRunnable();
            new Handler(Looper.getMainLooper()).post(pollRunnable);
        }
        // A null intent means the system restarted the service after killing it.
        if (intent == null) {
            return START_STICKY_COMPATIBILITY;
        }

        return START_STICKY;
    }

    public class PollRunnable implements Runnable {

        public void run() {

            // Sync is skipped when the main screen is visible and foreground sync is off, or
            // during a quiet hour.
            Boolean sync = true;

            // The return value is discarded here.
            AppPrefs.getNotificationSyncFrequency(serviceContext);

            if (!AppPrefs.isForegroundSyncEnabled(serviceContext) &&
                    PreferenceManager.getDefaultSharedPreferences(serviceContext).getBoolean("isMainActivityvisible", false)) {
                sync = false;
            }

            if (PreferenceManager.getDefaultSharedPreferences(serviceContext).getBoolean("isQuietHoursEnabled", false)) {
                // quiet-hour flags are looked up by the previous hour of the day
                int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) - 1;
                if (PreferenceManager.getDefaultSharedPreferences(serviceContext).getBoolean(AppPrefs.qhIds[hour == -1 ? 23 : hour], false)) {
                    sync = false;
                }
            }

            if (sync && AppHelper.isNetworkAvailable(serviceContext)) {

                userAgent = System.getProperty("http.agent");

                // commit() writes synchronously on the main thread before the tasks start.
                PreferenceManager.getDefaultSharedPreferences(serviceContext).edit()
                        .putLong("notifsLastChecked", System.currentTimeMillis()).commit();

                if (AppPrefs.isNotifsEnabled(serviceContext)) {
                    // The flag is only set once doInBackground runs, so two quick polls can both
                    // start a task.
                    if (!notificationsFetching) new NotificationsFetchTask(serviceContext)
                            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }

                if (AppPrefs.isMessagesEnabled(serviceContext)) {
                    if (!messagesFetching) new MessagesFetchTask(serviceContext)
                            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        }
    }

    @Override
    public boolean stopService(Intent name) {
        messagesFetching = notificationsFetching = false;
        try {
            getApplicationContext().stopService(new Intent(getApplicationContext(), Notifications.class));
        } catch (Exception ignored) {
        }
        return super.stopService(name);
    }

    public class MessagesFetchTask extends AsyncTask<Void, Void, Document> {

        public Context context;
        public boolean argumentErrorSeen = false;

        public MessagesFetchTask(Context context) {
            this.context = context;
        }

        @Override
        public Document doInBackground(Void... params) {
            messagesFetching = true;
            Document messagesDoc = null;

            int tries = 0;

            // At most two attempts are made. A failure on the second attempt returns null.
            while (tries < 2 && messagesDoc == null) {
                try {
                    messagesDoc = Jsoup.connect(AppHelper.siteUrl(context) + "/messages")
                            .maxBodySize(0)
                            .userAgent("Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/41.0.2228.0 Safari/537.36")
                            .timeout(10000)
                            .header("Cookie", CookieManager.getInstance().getCookie(AppHelper.siteUrl(context)))
                            .get();
                } catch (IllegalArgumentException ane) {
                    // The flag is set here but never read.
                    if (!argumentErrorSeen) {
                        argumentErrorSeen = true;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                tries++;
            }

            return messagesDoc;

        }

        @Override
        public void onPostExecute(Document messagesDoc) {
            messagesFetching = false;

            if (messagesDoc != null) {

                try {
                    ArrayList<MessageItem> newList = app.util.AppHelper.parseMessageList(context, messagesDoc);

                    MessageItem m;
                    if (newList.isEmpty()) {
                        m = null;
                    } else {
                        m = newList.get(0);
                    }


                    String messagesBadge = messagesDoc.select("div#viewport").select("div#page")
                            .select("div._129-").select("#messages_jewel")
                            .select("span._59tg").html();

                    // Only a signed integer badge is parsed. A count below 1, or badge text that
                    // is not numeric, posts nothing.
                    if (messagesBadge.matches("^[+-]?\\d+$")) {
                        final int messageCount = Integer.parseInt(messagesBadge);
                        if (messageCount < 1) return;
                        // When no message item could be parsed, a generic count notification is
                        // posted instead.
                        if (m == null) {
                            if (messageCount == 1) {
                                Notifications.showNotification(context,
                                        context.getString(R.string.one_unread_message_title),
                                        "https://m.facebook.com/messages#", null, true);

                            } else if (messageCount > 1) {
                                Notifications.showNotification(context,
                                        String.format(context.getString(R.string.num_unread_messages_title),
                                                String.valueOf(messageCount)),
                                        "https://m.facebook.com/messages#", null, true);
                            }
                        } else {
                            try {
                                String deepLink = m.getReadUrl(context);
                                // Client 4 is checked on the static field, but clients 5 and 6 are
                                // checked on the stored preference.
                                if (AppHelper.messagingClient == 4 ||
                                        AppPrefs.getMessagingClient(context) == 5 ||
                                        AppPrefs.getMessagingClient(context) == 6) {
                                    deepLink = "https://www.facebook.com/messages/t/" + m.userId;
                                }
                                Notifications.postNotification(context, m.title, m.description,
                                        deepLink, m.imageUrl, true);
                            } catch (Exception e) {
                                // If building the deep link fails, the generic count notification
                                // is posted instead.
                                e.printStackTrace();
                                if (messageCount == 1) {
                                    Notifications.showNotification(context,
                                            context.getString(R.string.one_unread_message_title),
                                            "https://m.facebook.com/messages#", null, true);
                                } else if (messageCount > 1) {
                                    Notifications.showNotification(context,
                                            String.format(context.getString(R.string.num_unread_messages_title),
                                                    String.valueOf(messageCount)),
                                            "https://m.facebook.com/messages#", null, true);
                                }
                            }
                        }
                    }
                } catch (Exception nse) {
                }
            }
            // The foreground notification is re-posted and then removed at once. On older platform
            // levels the service stops itself instead.
            startForegroundNotification();
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                stopForeground(true);
            } else {
                stopSelf();
            }
        }
    }

    public class NotificationsFetchTask extends AsyncTask<Void, Void, Element> {

        public Context context;
        public boolean argumentErrorSeen = false;

        public NotificationsFetchTask(Context context) {
            this.context = context;
        }

        @Override
        public Element doInBackground(Void... params) {
            notificationsFetching = true;
            Element notificationsList = null;

            int tries = 0;

            // Retries until the notifications_list div is found, for at most two attempts.
            while (tries < 2 && notificationsList == null) {
                try {
                    Connection connection = Jsoup.connect(AppHelper.siteUrl(context) + "/notifications.php")
                            .header("Accept-Encoding", "gzip,deflate,sdch")
                            .userAgent(userAgent)
                            .timeout(600000)
                            .header("Cookie", CookieManager.getInstance().getCookie(AppHelper.siteUrl(context)));
                    Document notificationsDoc = connection.get();
                    notificationsList = notificationsDoc.select("div#notifications_list").first();
                } catch (IllegalArgumentException ane) {
                    if (!argumentErrorSeen) {
                        argumentErrorSeen = true;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                tries++;
            }

            return notificationsList;
        }

        @Override
        public void onPostExecute(Element notificationsList) {

            notificationsFetching = false;


            try {
                // The parsed list may be null when both fetches failed. The NullPointerException
                // that follows is caught below, and the foreground step still runs.
                ArrayList<MessageLink> newList = app.util.AppHelper.parseNotifications(context, notificationsList);
                MessageLink n;
                if (newList.isEmpty()) {
                    n = null;
                } else {
                    n = newList.get(0);
                }


                if (n != null && n.description != null && !n.isRead) {
                    String mDesc = n.description;
                    String mLink = n.getLink();
                    String mImageUrl = n.imageUrl;

                    // The same text as the last one posted is never shown twice in a row. The
                    // default "nothing" means the first notification always passes this check.
                    if (!PreferenceManager.getDefaultSharedPreferences(context)
                            .getString("notifsLastText", "nothing").equals(mDesc)) {
                        boolean not_filtered = true;
                        if (PreferenceManager.getDefaultSharedPreferences(context)
                                .getBoolean("isNotifFiltersEnabled", false)) {
                            ArrayList<String> userFilters = AppPrefs.getUserFilters(context);
                            if (!userFilters.isEmpty()) {
                                // With notifiedOnly set, the filters act as an allow list;
                                // otherwise they act as a block list. Matching is a
                                // case-insensitive substring test.
                                if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("notifiedOnly", false)) {
                                    not_filtered = false;
                                    for (String t : userFilters) {
                                        if (mDesc.toLowerCase().contains(t.toLowerCase())) {
                                            not_filtered = true;
                                        }
                                    }
                                } else {
                                    not_filtered = true;
                                    for (String t : userFilters) {
                                        if (mDesc.toLowerCase().contains(t.toLowerCase())) {
                                            not_filtered = false;
                                        }
                                    }
                                }
                            }
                        }
                        if (not_filtered) {
                            try {
                                // The text is recorded before posting, so a failed post is not
                                // retried for the same text.
                                PreferenceManager.getDefaultSharedPreferences(context).edit()
                                        .putString("notifsLastText", mDesc).commit();
                                Notifications.showNotification(context, mDesc,
                                        mLink, mImageUrl, false);
                            } catch (RuntimeException re) {
                            }
                        }
                    }
                }
            } catch (NullPointerException load) {
            }
            startForegroundNotification();
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                stopForeground(true);
            } else {
                stopSelf();
            }
        }
    }

}
