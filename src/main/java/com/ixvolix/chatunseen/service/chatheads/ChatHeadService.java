/*
 * Runs a foreground service that draws floating chat heads over other apps, each showing a WebView
 * inside a pull-to-refresh layout that getHeadView builds on first use and caches in headViews.
 * onCreate checks the overlay permission, posts the foreground notification, loads preferences and
 * settings, then builds the window container and DefaultChatHeadManager, wires the view adapter
 * and listeners, and adds head "0" in the minimized arrangement. onStartCommand reads a "start"
 * extra and either opens a head for it or hands it to LoadUrlRunnable. WebView file uploads go out
 * to UploadActivity and come back through ImageReceiver, both working on the shared
 * filePathCallback field. A media Uri passed at bind time waits in pendingShareUri for the next
 * file chooser request.
 */
package com.ixvolix.chatunseen.service.chatheads;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.listeners.ChatHeadWebViewClient;
import app.listeners.ThreadWebViewClient;
import app.util.AppHelper;

import com.bumptech.glide.RequestBuilder;
import com.flipkart.chatheads.ui.ChatHead;
import com.flipkart.chatheads.ui.ChatHeadListener;
import com.flipkart.chatheads.ui.ChatHeadRemovalListener;
import com.flipkart.chatheads.ui.ChatHeadViewAdapter;
import com.flipkart.chatheads.ui.MaximizedArrangement;
import com.flipkart.chatheads.ui.MinimizedArrangement;
import com.flipkart.chatheads.ui.container.WindowManagerContainer;

import com.flipkart.chatheads.ui.container.DefaultChatHeadManager;
import com.ixvolix.chatunseen.R;
import com.ixvolix.chatunseen.main.MessageLauncher;

import c.k.a.f.listeners.BackKeyListener;
import c.k.a.f.listeners.ChatHeadParams;
import c.k.a.f.listeners.DownloadHandler;
import c.k.a.f.listeners.LoadUrlRunnable;
import c.k.a.f.listeners.LongClickListener;
import lib.chat.core.util.Utils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ChatHeadService extends Service {
    /**
     * Gives convenient access to methods and attributes
     * by allowing clients to bind to this service
     */
    public class LocalBinder extends Binder {
        /**
         * Bound clients cast the returned IBinder to LocalBinder and read this field to reach the
         * running service instance, as FloatingActivity does.
         */
        public ChatHeadService service = ChatHeadService.this;
    }

    /**
     * WebChromeClient subclass that forwards the WebView's console messages
     * and handles its file chooser requests
     */
    public class ChatWebChromeClient extends WebChromeClient {
        public WebView webView;

        public ChatWebChromeClient(Context context, WebView webView) {
            this.webView = webView;
            String APP_NAME = getString(R.string.app_name).replace(" ", "");
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            // Passes the message text and its WebView to UrlUtils, then still returns the
            // superclass result, so default console handling is kept.
            app.config.UrlUtils.forwardConsoleMessage(ChatHeadService.this, webView, consoleMessage.message());
            return super.onConsoleMessage(consoleMessage);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> fcp, FileChooserParams fileChooserParams) {
            // Only one chooser callback can be pending. An earlier unanswered one gets null, which
            // the page sees as a cancel, before it is replaced.
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
            }
            filePathCallback = fcp;
            // A Uri shared at bind time skips the picker. It is delivered at once and both fields
            // are cleared, so it is used only once.
            if (pendingShareUri != null) {
                filePathCallback.onReceiveValue(new Uri[]{pendingShareUri});
                filePathCallback = null;
                pendingShareUri = null;
            } else {
                // Heads switch to the minimized arrangement while UploadActivity is shown.
                // ImageReceiver.onReceiveResult switches them back to the maximized one.
                setAlternateLayout();
                Intent intent = new Intent(getApplicationContext(), UploadActivity.class);
                // UploadActivity.finish reads this receiver back under the same "KEY_RECEIVER" key
                // and sends its result through it.
                intent.putExtra("KEY_RECEIVER", new ImageReceiver());
                // NEW_TASK is required because the activity is started from a Service context, not
                // from an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, NO_FLAGS);
                try {
                    // If sending fails, the error is only logged and filePathCallback stays
                    // pending until the next chooser request answers it with null.
                    pendingIntent.send();
                } catch (PendingIntent.CanceledException e) {
                    e.printStackTrace();
                }
            }
            // Returning true tells the WebView the request is handled and the callback will be
            // invoked later.
            return true;
        }
    }

    /**
     * Carries UploadActivity's outcome back into this service. Because it is built with a null
     * Handler, results are delivered without being posted to a looper.
     */
    public class ImageReceiver extends ResultReceiver {
        public ImageReceiver() {
            super(null);
        }

        @Override
        public void onReceiveResult(int resultCode, Bundle resultData) {
            // These keys match those written by UploadActivity.finish, and requestCode 1 is the
            // code it passes to startActivityForResult.
            int requestCode = resultData.getInt("REQUEST_CODE");
            String data = resultData.getString("KEY_DATA");
            String cameraPhotoPath = resultData.getString("CAMERA_PHOTO_PATH");
            // The maximized layout is restored before any check, so heads come back even when the
            // result is ignored.
            setDefaultLayout();
            if (requestCode == 1 && filePathCallback != null) {
                Uri[] results = null;
                // A result other than RESULT_OK leaves results null, which the WebView treats as a
                // cancel. A picked URI such as a gallery item wins. If KEY_DATA is null, the
                // camera path ("file:" plus …/IMG_<millis>.jpg) is used instead.
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null && Uri.parse(data) != null) {
                        results = new Uri[]{Uri.parse(data)};
                    } else if (cameraPhotoPath != null) {
                        results = new Uri[]{Uri.parse(cameraPhotoPath)};
                    }
                }
                filePathCallback.onReceiveValue(results);
                // Clearing the field stops a later chooser request from answering this
                // already-answered callback a second time.
                filePathCallback = null;
            }
        }
    }

    /**
     * Empty flag set
     */
    public static final int NO_FLAGS = 0;
    /**
     * Binder given to clients
     */
    public final IBinder binder = new LocalBinder();
    /**
     * Manager to handle chat head views
     */
    public DefaultChatHeadManager<String> chatHeadManager;
    /**
     * Chat head layout window adapter
     */
    public WindowManagerContainer chatHeadWindow;
    /**
     * Pending file chooser callback of the WebView
     */
    public ValueCallback<Uri[]> filePathCallback;
    /**
     * Counter of chat heads, also used as a chat head key
     */
    public int headCount = 0;
    /**
     * Chat head views by key
     */
    public Map<String, View> headViews = new HashMap<>();
    /**
     * Stores media to be send via WebView
     */
    public Uri pendingShareUri = null;

    /**
     * Add the chat head if it is not mapped yet, then activate it
     */
    public void showChatHead(String chatHeadId) {
        // A head is added only when the key is not yet mapped. An existing head is just brought to
        // the front and expanded below.
        if (chatHeadManager.findChatHeadByKey(chatHeadId) == null) {
            // Head "0" (the messages list) is added first, with different flags than thread heads,
            // whenever headCount is still 0.
            if (headCount == 0) {
                chatHeadManager.addChatHead("0", true, true);
            }

            if (!chatHeadId.equals("0")) {
                if (chatHeadId.contains("%3A")) {
                    // A "%3A"-joined pair such as "123%3A456" is split into "123" and "456", and
                    // UrlUtils resolves the pair to the key used from here on, including the
                    // lookup below.
                    String[] ids = chatHeadId.split("%3A");
                    chatHeadId = app.config.UrlUtils.getThreadId(this, ids[0], ids[1]);
                }

                chatHeadManager.addChatHead(chatHeadId, false, true);
                String prefix = Utils.prefix;
                // The avatar URL is the prefix read in onCreate plus the id, e.g. prefix +
                // "100001" + "/picture?type=normal".
                String iconUrl = prefix + chatHeadId + "/picture?type=normal";
                RequestBuilder<Bitmap> request = com.bumptech.glide.Glide.with(getApplicationContext()).asBitmap();
                request = request.load(iconUrl);
                // A final copy is needed for the anonymous target, because chatHeadId is
                // reassigned above.
                final String id = chatHeadId;
                // In Glide, Integer.MIN_VALUE for both sizes means the bitmap is loaded at its
                // original size.
                request.into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>(Integer.MIN_VALUE, Integer.MIN_VALUE) {
                    @Override
                    public void onResourceReady(Bitmap loaded, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                        // The bitmap is stored on the head so getChatHeadDrawable can rebuild the
                        // icon later. If the head is gone by the time the load finishes, the
                        // lookup fails and the exception is caught and logged.
                        if (loaded != null) {
                            try {
                                Drawable drawable = Utils.toDrawable(loaded, 0);
                                com.flipkart.chatheads.ui.ChatHead<String> head = chatHeadManager.findChatHeadByKey(id);
                                head.setBitmap(loaded);
                                head.setImageDrawable(drawable);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        }
        // This runs for both new and existing heads. With no active arrangement the head is not
        // brought forward, and the layout ends up maximized either way.
        com.flipkart.chatheads.ui.ChatHead<String> chatHead = chatHeadManager.findChatHeadByKey(chatHeadId);
        com.flipkart.chatheads.ui.ChatHeadArrangement arrangement = chatHeadManager.getActiveArrangement();
        if (arrangement != null) {
            arrangement.bringToFront(chatHead);
        }
        setDefaultLayout();
    }

    /**
     * Ensure that we have the SYSTEM_ALERT_WINDOW permission to draw a window, or ask for it to the user otherwise
     * @return false if we don't (and we ask for it to the user), true otherwise
     */
    public final boolean ensureOverlayPermission() {
        // Check if the system flags contains the system alert window permission
        if (!app.config.AppHelper.canDrawOverlays(this)) {
            // Notify user
            Toast.makeText(this, getString(R.string.chat_permission), Toast.LENGTH_LONG).show();
            // Goto settings and ask for the permission
            app.config.AppHelper.requestOverlayPermission(this);
            // Without the permission the service tears itself down: it leaves the foreground,
            // cancels a notification, asks the system to stop it, and returns false so onCreate
            // and onStartCommand return early.
            stopForeground(true);
            try {
                NotificationManager mNotificationManager = (NotificationManager)
                        getSystemService(Context.NOTIFICATION_SERVICE);
                assert mNotificationManager != null;
                mNotificationManager.cancel(1);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            try {
                Context serviceContext = getApplicationContext();
                Intent stopIntent = new Intent(serviceContext, ChatHeadService.class);
                serviceContext.stopService(stopIntent);
            } catch (Exception e) {
                // ignored
            }
            // On O and later only stopForeground runs here, and stopSelf runs only on older
            // versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                stopForeground(true);
            } else {
                stopSelf();
            }
            return false;
        }
        return true;
    }

    /**
     * Set the default arrangement
     */
    public void setDefaultLayout() {
        // The instanceof check skips setArrangement when MaximizedArrangement is already active,
        // so it is not applied again.
        if (!(chatHeadManager.getActiveArrangement() instanceof MaximizedArrangement)) {
            chatHeadManager.setArrangement(MaximizedArrangement.class, null, true);
        }
    }

    /**
     * Set the alternate arrangement
     */
    public void setAlternateLayout() {
        if (!(chatHeadManager.getActiveArrangement() instanceof MinimizedArrangement)) {
            chatHeadManager.setArrangement(MinimizedArrangement.class, null, true);
        }
    }

    /**
     * Minimize the chat heads (the alternate arrangement), e.g. before another screen opens
     */
    public void minimize() {
        setAlternateLayout();
    }

    /**
     * Content view of a chat head, made the first time it is asked for: a WebView in a pull-to-refresh
     * layout. Head "0" shows the messages list (loadUrl puts the start page there), whose threads open as
     * heads of their own; any other head shows the thread of its id.
     */
    public View getHeadView(String key) {
        // Each key keeps one view until the adapter's removeView drops it, so detaching and
        // reattaching a head reuses the same WebView and its loaded page.
        View view = headViews.get(key);
        if (view == null) {
            SwipeRefreshLayout refreshLayout = new SwipeRefreshLayout(this);
            WebView webView = new WebView(this);
            // The key tag lets the adapter's removeView find this WebView with findViewWithTag and
            // destroy it.
            webView.setTag(key);
            refreshLayout.addView(webView);
            app.config.AppHelper.configureWebSettings(this, webView.getSettings());
            webView.setWebChromeClient(new ChatWebChromeClient(this, webView));
            webView.setOnKeyListener(new BackKeyListener(this, webView));
            webView.setOnLongClickListener(new LongClickListener(this, webView));
            webView.setDownloadListener(new DownloadHandler(this));
            // appSettings index 0 is the base URL. onCreate reloads the settings when fewer than
            // two entries are present.
            String listUrl = Utils.appSettings[0] + "/messages";
            if (key.equals("0")) {
                // The list head gets ThreadWebViewClient. Thread heads get ChatHeadWebViewClient
                // with the manager and their own URL, e.g. key "100001" loads listUrl +
                // "/read/?fbid=100001".
                webView.setWebViewClient(new ThreadWebViewClient(this, refreshLayout, webView, listUrl));
                webView.loadUrl(listUrl);
            } else {
                String threadUrl = listUrl + "/read/?fbid=" + key;
                webView.setWebViewClient(new ChatHeadWebViewClient(this, refreshLayout, webView, listUrl, chatHeadManager, threadUrl));
                webView.loadUrl(threadUrl);
            }
            // The refresh layout, not the WebView, is what gets cached and attached to the head
            // container.
            view = refreshLayout;
            headViews.put(key, view);
        }
        return view;
    }

    /**
     * Start the service in foreground with a notification
     */
    public final void startForegroundWithNotification() {
        NotificationCompat.Builder builder;
        // On O and later a channel is required. It uses the class name as its id and minimum
        // importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String NOTIFICATION_CHANNEL_ID = ChatHeadService.class.getName();
            NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                    getString(R.string.chat_service_name), NotificationManager.IMPORTANCE_MIN);
            channel.setDescription(getString(R.string.app_name));
            channel.setLightColor(AppHelper.getSurfaceColor(this));
            channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
            builder = new NotificationCompat.Builder(this, channel.getId());
        } else {
            builder = new NotificationCompat.Builder(this, (String) null);
        }

        builder.setPriority(Notification.PRIORITY_MIN);
        builder.setSmallIcon(R.drawable.ic_chat_service);
        builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
        builder.setContentTitle(getResources().getString(R.string.app_name));
        builder.setContentText(getResources().getString(R.string.chat_service_detail));
        builder.setAutoCancel(false);
        // Tapping the notification opens MessageLauncher.
        builder.setContentIntent(PendingIntent.getActivity(this, 0, new Intent(this, MessageLauncher.class), NO_FLAGS));

        Notification notification = builder.build();
        notification.flags |= Notification.FLAG_FOREGROUND_SERVICE;
        // onCreate and every onStartCommand that has a mode call this with the same id 664, so
        // repeat calls update one notification rather than stacking new ones.
        startForeground(664, notification);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A shared stream Uri in the bind intent waits for the next file chooser request. Without
        // the extra, any earlier pending Uri is kept. Every client gets the same binder.
        if (intent.getParcelableExtra(Intent.EXTRA_STREAM) != null) {
            pendingShareUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        }
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // An early return leaves chatHeadWindow and chatHeadManager null, and onDestroy checks the
        // window for exactly this case.
        if (!ensureOverlayPermission()) return;
        startForegroundWithNotification();

        // These static settings must be set before showChatHead below builds avatar URLs from
        // Utils.prefix.
        Utils.preferences = androidx.preference.PreferenceManager.getDefaultSharedPreferences(this);
        Utils.prefix = Utils.preferences.getString("pictureAddress", "https://graph.facebook.com/");

        String[] appSettings = Utils.appSettings;
        if (appSettings == null || appSettings.length < 2) {
            Utils.loadAppSettings();
        }

        chatHeadWindow = new WindowManagerContainer(this);

        ChatHeadParams chatHeadParams = new ChatHeadParams(getApplicationContext());

        chatHeadManager = new DefaultChatHeadManager<>(this, chatHeadWindow, chatHeadParams);

        chatHeadManager.setViewAdapter(new ChatHeadViewAdapter<String>() {
            @Override
            public View attachView(String key, ChatHead<? extends Serializable> chatHead, ViewGroup parent) {
                // The content view is created on first attach through getHeadView and taken from
                // the cache afterwards.
                View view = getHeadView(key);
                parent.addView(view);
                return view;
            }

            @Override
            public void detachView(String key, ChatHead<? extends Serializable> chatHead, ViewGroup parent) {
                // Detaching only takes the view out of its parent, and the cached WebView
                // survives.
                parent.removeView(headViews.get(key));
            }

            @Override
            public void removeView(String key, ChatHead<? extends Serializable> chatHead, ViewGroup parent) {
                // Removal drops the view from the cache and destroys its WebView, so if the key is
                // shown again its page is built afresh.
                View view = headViews.remove(key);
                if (view != null) {
                    parent.removeView(view);
                    ((WebView) view.findViewWithTag(key)).destroy();
                }
            }

            @Override
            public Drawable getChatHeadDrawable(String key) {
                // The avatar once loaded (showChatHead), the app's messenger icon until then
                ChatHead<String> chatHead = chatHeadManager.findChatHeadByKey(key);
                // The stored avatar bitmap is turned back into a drawable each time; without it
                // the messenger icon is used.
                if (chatHead != null && chatHead.getBitmap() != null) {
                    return Utils.toDrawable(chatHead.getBitmap(), 0);
                }
                return ContextCompat.getDrawable(ChatHeadService.this, R.drawable.facebook_messenger_icon);
            }
        });

        chatHeadManager.chatHeadListener = new ChatHeadListener<String>() {
            @Override
            public void onChatHeadClosed(com.flipkart.chatheads.ui.ChatHead<String> head) {
                String id = head.getKey();
                // Closing a head removes it from the manager by its key, with the second flag set
                // to true.
                chatHeadManager.removeChatHead(id, true);
            }

            @Override
            public void onChatHeadAdded(com.flipkart.chatheads.ui.ChatHead<String> head) {
                // headCount stays the same when headCount + 1 already equals the number of heads,
                // and goes up by one otherwise. For example, headCount 0 with 1 head stays 0,
                // while headCount 0 with 2 heads becomes 1.
                headCount = headCount + 1 == chatHeadManager.getChatHeads().size() ? headCount : headCount + 1;
            }
        };

        chatHeadManager.removalListener = new ChatHeadRemovalListener() {
            @Override
            public void onAllChatHeadsRemoved() {

            }

            @Override
            public boolean onChatHeadRemoved(View removedChatHeadView, com.flipkart.chatheads.ui.ChatHead removedChatHead) {
                // The count drops by one but never below 0, and it is forced back to 0 once no
                // heads remain.
                headCount = headCount - 1 == -1 ? headCount : headCount - 1;

                if (chatHeadManager.getChatHeads().size() == 0) {
                    headCount = 0;
                }
                return false;
            }
        };

        // showChatHead ends maximized, so the minimized arrangement is set after it and the
        // service starts as collapsed heads.
        showChatHead("0");
        setAlternateLayout();
    }

    @Override
    public void onDestroy() {
        // Tear down the chat head window
        WindowManagerContainer window = chatHeadWindow;
        // Without the overlay permission onCreate built no window, so there is nothing to tear down.
        if (window == null) {
            super.onDestroy();
            return;
        }
        // The receiver and views registered by the container must be removed by hand, or the
        // overlay windows would stay on screen after the service dies.
        BroadcastReceiver receiver = window.closeSystemDialogsReceiver;
        if (receiver != null) {
            window.context.unregisterReceiver(receiver);
        }
        View overlayView = window.motionCaptureView;
        // The motion capture view is removed only when it is attached (has a window token),
        // because removeViewImmediate throws for a view that is not attached.
        if (overlayView != null && overlayView.getWindowToken() != null) {
            window.windowManager.removeViewImmediate(window.motionCaptureView);
        }
        window.windowManager.removeViewImmediate(window.frameLayout);
        try {
            Context serviceContext = getApplicationContext();
            Intent stopIntent = new Intent(serviceContext, ChatHeadService.class);
            serviceContext.stopService(stopIntent);
        } catch (Exception e) {
            // ignored
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Without the permission the return value is START_STICKY when an intent was delivered,
        // and START_STICKY_COMPATIBILITY otherwise.
        if (!ensureOverlayPermission())
            return intent != null ? START_STICKY : START_STICKY_COMPATIBILITY;

        final String mode = intent != null ? intent.getStringExtra("start") : null;

        // Intents without a "start" extra, such as FloatingActivity's, do nothing beyond what
        // onCreate already did.
        if (mode == null) return START_STICKY_COMPATIBILITY;

        startForegroundWithNotification();

        Handler handler = new Handler(Looper.getMainLooper());
        // A digit string of 6 to 19 characters, e.g. "100001234", opens a chat head. Anything
        // else, such as "12345" or a URL, goes to LoadUrlRunnable. Both run on the main looper
        // after a 100 ms delay.
        if (TextUtils.isDigitsOnly(mode) && mode.length() < 20 && mode.length() > 5) {
            handler.postDelayed(() -> showChatHead(mode), 100);
        } else {
            handler.postDelayed(new LoadUrlRunnable(this, mode), 100);
        }
        return START_STICKY;
    }
}
