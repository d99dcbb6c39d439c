package app.config;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.amulyakhare.textdrawable.TextDrawable;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.ixvolix.chatunseen.MyApplication;
import com.ixvolix.chatunseen.R;
import com.ixvolix.chatunseen.main.LiteActivity;
import com.ixvolix.chatunseen.main.MainActivity;
import com.ixvolix.chatunseen.main.PhotoActivity;
import com.ixvolix.chatunseen.main.SplashActivity;
import com.ixvolix.chatunseen.service.chatheads.ChatHeadService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;

import c.k.a.e.ratingdialog.RatingDialog;
import c.k.a.rating.RatingHelper;

/**
 * App-wide state (session, ads, page modes) and the helpers every screen shares: web settings,
 * launch routing, permissions, downloads and dialogs. Values kept in preferences are read through
 * AppPrefs.
 */
public class AppHelper {

    public static String logTag = "ChatUnseen";

    /** Site the app builds its page URLs on. */
    public static String baseUrl = "https://m.facebook.com";

    /** Site the background fetches read and take the session cookie for: preference "siteAddress", else baseUrl. */
    public static String siteUrl(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("siteAddress", baseUrl);
    }

    /** Id of the signed-in user read from the page; "" while unknown. */
    public static String userId = "";
    /** Messenger cookie kept across an account switch. */
    public static String messengerCookie = "";
    /** Cached "messagingClient" preference: 1 is the free host, 4 the default. */
    public static int messagingClient = 4;
    /** Cached AppPrefs.getBrowserMode: how links to other sites open. */
    public static int browserMode = 0;

    /** Purchase state; nothing in this class sets it. */
    public static boolean isPro;
    public static boolean adsEnabled;
    public static boolean adsDisabled;
    public static boolean useFacebookAds;
    public static boolean showAds;
    public static boolean adPending;
    /** Seconds from remote config between ad refreshes. */
    public static double adRefreshSeconds;
    /** Seconds that must pass after lastAdShownTime before the next interstitial. */
    public static double adIntervalSeconds;
    /**
     * Milliseconds on the SystemClock.elapsedRealtime clock at the last interstitial load; 0 until
     * then, so the first unforced check measures from device boot.
     */
    public static long lastAdShownTime;
    public static com.facebook.ads.InterstitialAd facebookInterstitial;

    public static boolean editModeEnabled;
    public static boolean hidingEnabled;
    /**
     * Null until loadHidingKeywords runs.
     */
    public static String[] hidingKeywords;
    public static boolean fullscreenMode;
    /** Pull-to-refresh enabled (AppPrefs.isPullDownRefresh). */
    public static boolean notifyEnabled = true;
    public static boolean playVideoWithWebPlayer = true;
    public static boolean disableVideoAutoPlay;
    public static boolean proUnlockedCopy;
    public static boolean loadAllTabs;
    public static boolean topFeedPreferred;
    /** Set from AppPrefs.isPowerSavingModeEnabled. */
    public static boolean powerSavingMode;
    /** Messenger font size in tenths of an em ("messengerFontSizeInt"). */
    public static int pageZoom = 12;
    /** Cover photo and profile picture URLs read from the profile page. */
    public static String coverPhotoUrl;
    public static String profilePicUrl;
    /** Ids of accounts removed in the accounts list, dropped from the drawer header on resume. */
    public static ArrayList<String> removedAccountIds = new ArrayList<>();

    /**
     * Request codes; the screens that receive permission results and onActivityResult tell these
     * apart by value.
     */
    public static final int REQUEST_STORAGE = 1;
    public static final int REQUEST_LOCATION = 2;
    public static final int REQUEST_OVERLAY = 1234;

    /** Launch target used while the splash screen is on; the class is written later. */

    /** Request paths that report the read or typing state; blocked while hiding is on. */
    public static final String[] HIDING_KEYWORDS = {"mark_read", "mark_seen", "read_status", "typ.php"};

    /**
     * One shared generator for randomInt and randomBetween.
     */
    public static final Random random = new Random();

    // ---- launch and routing ----

    /** Main screen, or the light one in power saving mode. */
    public static Intent createLaunchIntent(Context context) {
        Class<?> target = AppPrefs.isPowerSavingModeEnabled(context) ? LiteActivity.class : MainActivity.class;
        return new Intent(context, target);
    }

    /**
     * Starts the main screen for the intent the caller received (the splash first when enabled),
     * carrying the action and extras over; a plain share or view from another app becomes the
     * "share" / "view" extra the screens read. Then finishes the caller.
     */
    public static void handleIncomingIntent(Activity activity) {
        Intent incoming = activity.getIntent();
        Intent intent = createLaunchIntent(activity);
        if (AppPrefs.isSplashScreenEnabled(activity)) {
            // Only the target class changes; the action and extras set below reach the splash
            // unchanged.
            intent.setClass(activity, SplashActivity.class);
        }
        if (incoming != null) {
            intent.setAction(incoming.getAction());
            if (incoming.getExtras() != null) {
                // Copied first, so the "share" or "view" extra set below replaces a key of the
                // same name the caller sent.
                intent.putExtras(incoming.getExtras());
            }
            // A share without text, or a view without data, passes on only the copied action and
            // extras.
            if (Intent.ACTION_SEND.equals(incoming.getAction()) && incoming.getStringExtra(Intent.EXTRA_TEXT) != null) {
                intent.putExtra("share", incoming.getStringExtra(Intent.EXTRA_TEXT));
            } else if (Intent.ACTION_VIEW.equals(incoming.getAction()) && incoming.getData() != null) {
                intent.putExtra("view", incoming.getData().toString());
            }
        }
        activity.startActivity(intent);
        // Finished after the start so the routing screen does not stay in the back stack.
        activity.finish();
    }

    public static void openPhoto(Context context, String imageUrl, String pageUrl) {
        Intent intent = new Intent();
        intent.setClass(context, PhotoActivity.class);
        intent.putExtra("imageUrl", imageUrl);
        intent.putExtra("pageUrl", pageUrl);
        // Starting an activity from a context outside an Activity without NEW_TASK throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Shows the chat head of the thread the URL points at ("tid=cid.c.a%3Ab", "/messages/t/id" or "fbid=id"). */
    public static void openThreadFromUrl(ChatHeadService service, String url) {
        if (url == null) return;
        String id = null;
        if (url.contains("tid=")) {
            // Example: "...?tid=cid.c.100%3A200&x=1" gives "cid.c.100%3A200", which decodes to
            // "100:200" once the prefix is dropped; getThreadId then returns whichever of the two
            // ids is not the signed-in user.
            String tid = url.substring(url.indexOf("tid=") + 4);
            if (tid.contains("&")) tid = tid.substring(0, tid.indexOf("&"));
            tid = Uri.decode(tid).replace("cid.c.", "");
            String[] ids = tid.split(":");
            // A tid without ":" is taken as the id itself.
            id = ids.length > 1 ? UrlUtils.getThreadId(service, ids[0], ids[1]) : ids[0];
        } else if (url.contains("/messages/t/")) {
            // 12 is the length of "/messages/t/"; the id ends at the next "/" or "?".
            id = url.substring(url.indexOf("/messages/t/") + 12);
            if (id.contains("/")) id = id.substring(0, id.indexOf("/"));
            if (id.contains("?")) id = id.substring(0, id.indexOf("?"));
        } else if (url.contains("fbid=")) {
            // 5 is the length of "fbid="; the id ends at the next "&".
            id = url.substring(url.indexOf("fbid=") + 5);
            if (id.contains("&")) id = id.substring(0, id.indexOf("&"));
        }
        // A URL matching none of the forms, or giving an empty id, shows nothing.
        if (id != null && !id.isEmpty()) {
            service.showChatHead(id);
        }
    }

    /** Opens the store page of a package: the store app, else the web store. */
    public static void openPlayStore(String packageName, Context context) {
        try {
            // market: needs the store app; without one, ActivityNotFoundException leads to the web
            // page.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    public static void sendFeedback(Activity activity, String subject, String title) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // message/rfc822 keeps the chooser to mail apps; no recipient is set.
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        activity.startActivity(Intent.createChooser(intent, title));
    }

    public static void sendBugReport(Activity activity) {
        sendFeedback(activity, activity.getResources().getString(R.string.app_name) + " - Bug Report", "Submit Bug Report");
    }

    // ---- web settings ----

    /** Settings every page WebView uses; also refreshes the cached page flags from preferences. */
    public static void configureWebSettings(Context context, WebSettings settings) {
        // The flags are refreshed first because setMediaPlaybackRequiresUserGesture below reads
        // disableVideoAutoPlay.
        notifyEnabled = AppPrefs.isPullDownRefresh(context);
        playVideoWithWebPlayer = AppPrefs.isVideoDefaultPlayer(context);
        disableVideoAutoPlay = AppPrefs.isVideoDisableAutoPlay(context);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        // With autoplay off, playback waits for a tap.
        settings.setMediaPlaybackRequiresUserGesture(disableVideoAutoPlay);
        // Wide viewport and overview mode follow the same preference, so a zoomed-out page is laid
        // out wide and fitted to the screen.
        settings.setUseWideViewPort(AppPrefs.isWebViewZoomedOut(context));
        settings.setLoadWithOverviewMode(AppPrefs.isWebViewZoomedOut(context));
        // Text zoom in percent; the default of 100 is normal size.
        settings.setTextZoom(PreferenceManager.getDefaultSharedPreferences(context).getInt("fontSize", 100));
        applyPrivacySettings(context, settings);
    }

    /** Image blocking and location access as the privacy options say. */
    public static void applyPrivacySettings(Context context, WebSettings settings) {
        boolean blockImages = AppPrefs.isImageBlockEnabled(context);
        // Both are set, so network images are neither fetched nor drawn while blocking is on.
        settings.setBlockNetworkImage(blockImages);
        settings.setLoadsImagesAutomatically(!blockImages);
        settings.setGeolocationEnabled(AppPrefs.isLocationAccessEnabled(context));
    }

    /** After a theme change: recolours the refresh spinner and reloads the page in the new theme. */
    public static void configureRefresh(Activity activity, WebView webView, SwipeRefreshLayout refreshLayout,
                                        Object host, int currentTheme, int savedTheme) {
        if (refreshLayout != null) {
            // Fully qualified: app.util.AppHelper is a different class with the same simple name.
            refreshLayout.setColorSchemeColors(app.util.AppHelper.getStatusBarColor(activity));
            refreshLayout.setProgressBackgroundColorSchemeColor(app.util.AppHelper.getBackgroundColor(activity));
        }
        // Reloads only when the theme changed; otherwise only the colours are updated.
        if (webView != null && currentTheme != savedTheme) {
            webView.reload();
        }
    }

    /**
     * Sets each pair of a "a=1; b=2" string on url separately; blank parts are skipped and null
     * does nothing. With flush, the store is written to disk now instead of later.
     */
    public static void setCookies(Context context, String url, String cookies, boolean flush) {
        if (cookies == null) return;
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        for (String cookie : cookies.split(";")) {
            if (!cookie.trim().isEmpty()) {
                cookieManager.setCookie(url, cookie.trim());
            }
        }
        if (flush) {
            cookieManager.flush();
        }
    }

    public static void setDownloadHandler(Activity activity, WebView webView) {
        webView.setDownloadListener(new DownloadStarter(activity));
    }

    public static void animateScrollToTop(WebView webView) {
        if (webView == null) return;
        // Animates scrollY from the current position to 0 over 500 ms.
        ObjectAnimator.ofInt(webView, "scrollY", webView.getScrollY(), 0).setDuration(500).start();
    }

    public static void loadHidingKeywords() {
        // Hiding uses this fixed list, not a preference.
        hidingKeywords = HIDING_KEYWORDS;
    }

    // ---- checks ----

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // With nothing focused, the decor view's window token still lets the keyboard be closed.
        if (view == null) view = activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // False when there is no connectivity service or no active network.
        if (cm == null) return false;
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isPackageInstalled(String packageName, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean hasFirstOpenDefault() {
        // Only the key's presence counts; the stored value is never read.
        return PreferenceManager.getDefaultSharedPreferences(MyApplication.appContext).contains("isFirstOpenDefault");
    }

    /** Whether now falls in the night-theme hours ("HHmm", the window may pass midnight). */
    public static boolean isNightThemeTime(Context context) {
        if (!AppPrefs.isNightThemeEnabled(context)) return false;
        int start = toMinutes(AppPrefs.getNightThemeStart(context));
        int end = toMinutes(AppPrefs.getNightThemeEnd(context));
        Calendar now = Calendar.getInstance();
        int minutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        // Example: start "2200" (1320) and end "0600" (360) pass midnight, so 23:00 (1380) and
        // 05:00 (300) are night and 12:00 is not. Equal start and end give an empty window.
        if (start <= end) {
            return minutes >= start && minutes < end;
        }
        return minutes >= start || minutes < end;
    }

    public static int toMinutes(String hhmm) {
        // Digits only; anything else throws NumberFormatException. "0730" parses to 730, giving 7
        // * 60 + 30 = 450.
        int value = Integer.parseInt(hhmm);
        return (value / 100) * 60 + value % 100;
    }

    /** "en", "pt_BR", "pt-BR" or "pt-rBR" to a Locale. */
    public static Locale parseLocale(String language) {
        if (language == null || language.isEmpty()) return Locale.getDefault();
        // "pt-rBR" splits to ["pt", "rBR"]; parts after the second are ignored.
        String[] parts = language.split("[-_]");
        if (parts.length < 2) return new Locale(parts[0]);
        String region = parts[1];
        // Drops the resource-qualifier "r" only from a three-letter region, so "rBR" becomes "BR".
        if (region.length() == 3 && region.startsWith("r")) region = region.substring(1);
        return new Locale(parts[0], region);
    }

    public static String readRawResource(Context context, int rawId) {
        try (InputStream in = context.getResources().openRawResource(rawId)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            // Any read failure yields an empty string, not null.
            return "";
        }
    }

    /** Sync runs while either message or notification alerts are on. */
    public static void updateNotificationService(Context context) {
        // Passes false only when both kinds of alerts are off.
        app.util.AppHelper.scheduleNotificationSync(context,
                AppPrefs.isNotifsEnabled(context) || AppPrefs.isMessagesEnabled(context));
    }

    /** Whole number from min to max, both included. */
    public static int randomInt(int min, int max) {
        // max must not be below min, because nextInt throws for a bound of 0 or less. randomInt(3,
        // 5) is 3 + nextInt(3), so 3, 4 or 5.
        return min + random.nextInt(max - min + 1);
    }

    public static double randomBetween(int min, int max) {
        // From min up to but not including max.
        return min + random.nextDouble() * (max - min);
    }

    // ---- permissions ----

    public static boolean canDrawOverlays(Context context) {
        // Before Android 6 the overlay permission comes with the install.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    public static void requestOverlayPermission(Context context) {
        if (canDrawOverlays(context)) return;
        // The package: URI opens this app's own entry in the overlay settings.
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
        // Only an activity gets the result back under REQUEST_OVERLAY; other contexts need
        // NEW_TASK and get no result.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, REQUEST_OVERLAY);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /** Starts the chat heads on the messages page once the overlay permission is there. */
    public static void requestChatHeadPermission(Activity activity) {
        if (!canDrawOverlays(activity)) {
            requestOverlayPermission(activity);
            // Nothing starts now; the caller has to call again once the permission is given.
            return;
        }
        Intent intent = new Intent(activity, ChatHeadService.class);
        intent.putExtra("start", messagingClient == 1 ? "https://free.facebook.com/messages" : baseUrl + "/messages");
        // From Android 8 a background start has to be a foreground service start, and the service
        // must then call startForeground within the platform's time limit.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            activity.startForegroundService(intent);
        } else {
            activity.startService(intent);
        }
    }

    /** Saving into MediaStore needs no permission from Android 10 on. */
    public static boolean hasStoragePermission(Activity activity) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                || ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestStoragePermission(Activity activity) {
        if (!hasStoragePermission(activity)) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE);
        }
    }

    public static boolean hasLocationPermission(Activity activity) {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestLocationPermission(Activity activity) {
        if (!hasLocationPermission(activity)) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
        }
    }

    // ---- session ----

    /** Signs out: removes the session's cookies and web storage and forgets the signed-in user. */
    public static void logout(Activity activity) {
        CookieManager cookieManager = CookieManager.getInstance();
        // Null: no callback is wanted when removal finishes.
        cookieManager.removeAllCookies(null);
        cookieManager.flush();
        // Clears localStorage and the other web storage of every origin.
        WebStorage.getInstance().deleteAllData();
        userId = "";
        coverPhotoUrl = null;
        profilePicUrl = null;
        AppPrefs.setLoggedIn(activity, false);
    }

    /** Expires every cookie of the messenger site. */
    public static void clearMessengerCookies(Activity activity) {
        CookieManager cookieManager = CookieManager.getInstance();
        String url = "https://.messenger.com";
        String cookies = cookieManager.getCookie(url);
        if (cookies != null) {
            for (String cookie : cookies.split(";")) {
                // The name is the text before the first "=": "a=1; b=2" gives "a" and "b".
                String name = cookie.split("=")[0].trim();
                // A past expiry date makes the cookie manager drop the cookie.
                cookieManager.setCookie(url, name + "=; Expires=Thu, 01 Jan 1970 00:00:00 GMT");
            }
            cookieManager.flush();
        }
        // Cleared even when the site had no cookies.
        messengerCookie = "";
    }

    // ---- downloads ----

    public static void downloadFile(Activity activity, String url, String fileName) {
        // The download does not start after the request; it has to be started again.
        if (!hasStoragePermission(activity)) {
            requestStoragePermission(activity);
            return;
        }
        // A file counts as video by its extension, or by ".mp4" anywhere in the URL; everything
        // else goes to Pictures.
        boolean video = fileName.endsWith(".mp4") || fileName.endsWith(".3gp") || fileName.endsWith(".webm") || url.contains(".mp4");
        String folder = video ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_PICTURES;
        // The public Movies or Pictures folder plus the file name.
        String path = Environment.getExternalStoragePublicDirectory(folder) + File.separator + fileName;
        new DownloadTask(activity, path, fileName, video ? DownloadTask.videoType : DownloadTask.imageType, fileName).execute(url);
    }

    public static void downloadImage(Activity activity, String url) {
        // Name and type come from startDownload's guess, with video false.
        UrlUtils.startDownload(activity, null, url, false);
    }

    // ---- dialogs ----

    /** The rating prompt, until the user has answered it once. */
    public static void showRateDialog(Activity activity) {
        // A separate preference file; any one of the three answers ends the prompts for good.
        SharedPreferences answers = activity.getSharedPreferences("rate_pics", Context.MODE_PRIVATE);
        if (answers.contains("rated") || answers.contains("notLiked") || answers.contains("feedbacked")
                || RatingHelper.dialog != null) {
            return;
        }
        RatingHelper.dialog = new RatingDialog(activity, 1, () -> sendBugReport(activity));
        RatingHelper.dialog.show();
    }

    /** Asks to rate the app and opens its store page. */
    public static void showRateDialog(Activity activity, String appName, String storeUrl) {
        new AlertDialog.Builder(activity)
                .setTitle(appName)
                .setMessage(R.string.rating_rate_us_desc)
                .setPositiveButton(R.string.rating_rate_us_button, (dialog, which) ->
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl))))
                .setNegativeButton(android.R.string.cancel, DismissListener.INSTANCE)
                .show();
    }

    public static void showMessageDialog(Activity activity, String title, String message) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, DismissListener.INSTANCE)
                .show();
    }

    /** The messages tip, shown at most three times ("messagesTipsInt"). */
    public static void showDialogIfNeeded(Activity activity) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        int shown = prefs.getInt("messagesTipsInt", 0);
        // The count is only spent when the dialog can be shown; a finishing activity shows
        // nothing.
        if (shown >= 3 || activity.isFinishing()) return;
        // Counted before showing, so each display counts even if it is dismissed at once.
        prefs.edit().putInt("messagesTipsInt", shown + 1).apply();
        showMessageDialog(activity, activity.getResources().getString(R.string.messages),
                activity.getResources().getString(R.string.messages_warning));
    }

    /** The user confirmed the messages tip: it is not shown again. */
    public static void messageLongClickConfirm(Activity activity) {
        // 3 is the limit showDialogIfNeeded checks, so the tip is not shown again.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("messagesTipsInt", 3).apply();
    }

    // ---- ads and views ----

    /**
     * Loads the banner when one is given; without one, loads an interstitial once
     * adIntervalSeconds have passed since the last (force skips the wait). Nothing loads for the
     * purchased version.
     */
    public static void loadAds(Activity activity, AdView adView, boolean force) {
        // The purchased version loads nothing, not even with force.
        if (isPro) return;
        if (adView != null) {
            // The banner ignores showAds and the interval.
            adView.loadAd(new AdRequest.Builder().build());
            return;
        }
        // Integer seconds, so 2900 ms counts as 2.
        long elapsedSeconds = (SystemClock.elapsedRealtime() - lastAdShownTime) / 1000;
        if (showAds && (force || elapsedSeconds >= adIntervalSeconds)) {
            // Stamped when the load starts, so a load that fails still starts a new wait.
            lastAdShownTime = SystemClock.elapsedRealtime();
            InterstitialAd interstitialAd = new InterstitialAd(activity);
            // The app's unit id, the one InterstitialAdManager loads its interstitials with.
            interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            interstitialAd.setAdListener(new InterstitialAdListener2(interstitialAd));
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    public static void slideInFromLeft(View view) {
        slideIn(view, -1);
    }

    public static void slideInFromRight(View view) {
        slideIn(view, 1);
    }

    public static void slideIn(View view, int side) {
        view.setVisibility(View.VISIBLE);
        // Starts one view width off to the side (-1 left, 1 right) and slides into place over 500
        // ms; a view not yet laid out has width 0 and does not move.
        TranslateAnimation animate = new TranslateAnimation(side * view.getWidth(), 0, 0, 0);
        animate.setDuration(500);
        view.startAnimation(animate);
    }

    /** Round letter avatar. */
    public static TextDrawable createTextDrawable(String text, int color) {
        return TextDrawable.builder().buildRound(text, color);
    }
}
