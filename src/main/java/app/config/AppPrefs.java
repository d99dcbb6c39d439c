/*
 * Reads and writes the app's settings in the default SharedPreferences, one static method per key,
 * with no cached state apart from the in-memory isPasswordBypassed flag. Most getters hand their
 * fallback straight to the store, so an unset key yields that default without writing it;
 * getAppLanguage is the exception and stores the language it settles on. Setters mostly use
 * apply(), which updates the in-memory preferences at once and writes to disk later, while a few
 * use commit(), which blocks until the write finishes. Filters and bookmarks are kept as JSON
 * array strings and rebuilt on each read. Some getters consult others, such as isStoriesHidden and
 * isSessionExpired reading the power saving flag.
 */
package app.config;

import android.content.Context;
import android.media.RingtoneManager;

import androidx.preference.PreferenceManager;

import com.ixvolix.chatunseen.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static accessors over the preferences store returned by PreferenceManager.getDefaultSharedPreferences(context); each getter falls back
 * to the default written beside its key when the key is absent.
 */
public class AppPrefs {

    /**
     * Held only in memory, never in the store, so it starts false in every new process; while
     * true, isRequirePasswordOverridden returns false whatever overrideRequirePassword holds.
     */
    public static boolean isPasswordBypassed = false;

    /**
     * Two-level fallback: if currentTheme is unset the stored appTheme is used, and if that is
     * unset too, 7. The inner read of appTheme runs on every call, even when currentTheme exists,
     * because Java evaluates the argument first.
     */
    public static int getCurrentTheme(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("currentTheme", PreferenceManager.getDefaultSharedPreferences(context).getInt("appTheme", 7));
    }

    public static Boolean isCollapseToolbarEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("isCollapseToolbarEnabled", true);
    }

    public static Boolean isConfirmCloseEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("isConfirmCloseEnabled", true);
    }

    public static Boolean isFabEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("isFabEnabled", false);
    }

    public static Boolean isFingerprintLockEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("isFingerprintLockEnabled", false);
    }

    public static Boolean isForegroundSyncEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("isForegroundSyncEnabled", true);
    }

    /**
     * Defaults to true, so a fresh install starts with this mode on until setUnseenModeEnabled
     * stores false.
     */
    public static Boolean isUnseenModeEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("isUnseenModeEnabled", true);
    }

    public static Boolean isImageBlockEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("isImageBlockEnabled", false);
    }

    public static Boolean isLocationAccessEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("isLocationAccessEnabled", false);
    }

    public static Boolean isMaterialEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("isMaterialEnabled", true);
    }

    /**
     * Written through setMessagesEnabled, which also refreshes the notification service; writing
     * this key directly through the store does not make that call from here.
     */
    public static Boolean isMessagesEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("isMessagesEnabled", false);
    }

    public static Boolean isMessagesOptimized(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("isMessagesOptimized", false);
    }

    public static Boolean isMessagesShortcutEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("isMessagesShortcutEnabled", false);
    }

    public static Boolean isNightThemeEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("isNightThemeEnabled", false);
    }

    /**
     * Written through setNotifsEnabled, which likewise refreshes the notification service after
     * storing.
     */
    public static Boolean isNotifsEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("isNotifsEnabled", false);
    }

    public static Boolean isNotifsShortcutEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("isNotifsShortcutEnabled", false);
    }

    public static Boolean isPeekEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("isPeekEnabled", true);
    }

    public static Boolean isPowerSavingModeEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("isPowerSavingModeEnabled", false);
    }

    public static Boolean isPullDownRefresh(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("isPullDownRefresh", true);
    }

    /**
     * True only when isPasswordBypassed is false and overrideRequirePassword is stored true; the
     * && short-circuits, so the store is not read at all while bypassed. This key is separate from
     * requirePassword, which setRequirePassword writes.
     */
    public static Boolean isRequirePasswordOverridden(Context context) {
        return !isPasswordBypassed
                && PreferenceManager.getDefaultSharedPreferences(context).getBoolean("overrideRequirePassword", false);
    }

    public static Boolean isTypingBoxRemoved(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("isTypingBoxRemoved", false);
    }

    public static Boolean isSecurityLockEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("isSecurityLockEnabled", false);
    }

    public static Boolean isSplashScreenEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("isSplashScreenEnabled", true);
    }

    /**
     * With power saving on this returns false even when isStoriesHidden is stored true; the stored
     * value is left as it is and takes effect again once power saving is turned off.
     */
    public static Boolean isStoriesHidden(Context context) {
        //Disable hiding stories if saving mode is enabled
        return isPowerSavingModeEnabled(context) ? false
                : PreferenceManager.getDefaultSharedPreferences(context).getBoolean("isStoriesHidden", false);
    }

    public static Boolean isVideoDefaultPlayer(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("isVideoDefaultPlayer", true);
    }

    public static Boolean isVideoDisableAutoPlay(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("isVideoDisableAutoPlay", false);
    }

    /**
     * With no stored value the default depends on the screen: DisplayMetrics reports raw pixels in
     * the current orientation, so a width of 540 gives true and 1080 gives false, and the same
     * device can get different defaults in portrait and landscape.
     */
    public static Boolean isWebViewZoomedOut(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("isWebViewZoomedOut",
                context.getResources().getDisplayMetrics().widthPixels < 600);
    }

    public static int getMessagingClient(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("messagingClient", 4);
    }

    /**
     * With notifSound unset, the system's default notification sound URI is looked up and turned
     * into a string on each call.
     */
    public static String getNotificationSound(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("notifSound",
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION).toString());
    }

    public static int getNotificationSyncFrequency(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("notifSyncFrequency", 3600000);
    }

    /**
     * Measures the idle gap since timeLastOpened, which setTimeLastOpened writes. A stored 0 means
     * the time was never recorded, and that never counts as expired, so a first launch is not
     * treated as a timeout. Power saving widens the window: last opened 20 minutes ago gives false
     * with power saving (20 is under 30) and true without it (20 is over 15). The test is strictly
     * greater, so exactly 15 minutes is not yet expired.
     */
    public static boolean isSessionExpired(Context context) {
        int sessionDuration;

        if (isPowerSavingModeEnabled(context)) {
            sessionDuration = 30 * 60 * 1000; // 30 minutes
        } else {
            sessionDuration = 15 * 60 * 1000; // 15 minutes
        }

        long timeCurrent = System.currentTimeMillis();
        long timeLastOpened = PreferenceManager.getDefaultSharedPreferences(context).getLong("timeLastOpened", 0);

        // If the clock has moved back so that timeCurrent is earlier than timeLastOpened, the
        // difference is negative and the session counts as still live.
        return timeLastOpened != 0 && (timeCurrent-timeLastOpened) > sessionDuration;
    }

    /**
     * Parses userFilters as a JSON array of strings; an unset key becomes "[]" and so an empty
     * list. If the stored text is not a valid array, the JSONException is printed and an empty
     * list is returned instead of failing.
     */
    public static ArrayList<String> getUserFilters(Context context) {
        String json = PreferenceManager.getDefaultSharedPreferences(context).getString("userFilters", "[]");
        ArrayList<String> filters = new ArrayList<>();
        try {
            JSONArray filtersJson = new JSONArray(json);
            for (int i = 0; i < filtersJson.length(); i++) {
                // Each element is cast to String and appended, so the list keeps the array's order
                // and any duplicates.
                String filter = (String) filtersJson.get(i);
                filters.add(filter);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return filters;
    }

    /**
     * Reads the shape saveBookmarks writes: an array of objects, each with title and url. Entries
     * are added in array order; if one lacks either field, getString throws, the loop stops, and
     * the bookmarks read before it are still returned, so a bad third entry yields the first two.
     */
    public static ArrayList<Bookmark> loadBookmarks(Context context) {
        String json = PreferenceManager.getDefaultSharedPreferences(context).getString("userBookmarks", "[]");
        ArrayList<Bookmark> bookmarks = new ArrayList<>();
        try {
            JSONArray bookmarksJson = new JSONArray(json);
            for (int i = 0; i < bookmarksJson.length(); i++) {
                JSONObject bookmarkJson = bookmarksJson.getJSONObject(i);
                Bookmark bookmark = new Bookmark();
                bookmark.title = bookmarkJson.getString("title");
                bookmark.url = bookmarkJson.getString("url");
                bookmarks.add(bookmark);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return bookmarks;
    }

    /**
     * Does no check against R.array.app_languages; getAppLanguage treats a stored value missing
     * from that list as unset and replaces it. getAppLanguage also calls this to store the
     * language it resolves.
     */
    public static void setAppLanguage(Context context, String appLanguage) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("appLanguage", appLanguage).apply();
    }

    public static void setClearCacheEnabled(Context context, Boolean isClearCacheTrue) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("isClearCacheTrue", isClearCacheTrue).apply();
    }

    /**
     * Uses commit(), which writes synchronously and returns only after the value is on disk,
     * unlike the apply() setters around it.
     */
    public static void setFingerprintLockEnabled(Context context, Boolean isFingerprintLockEnabled) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("isFingerprintLockEnabled", isFingerprintLockEnabled).commit();
    }

    public static void setUnseenModeEnabled(Context context, Boolean isUnseenModeEnabled) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("isUnseenModeEnabled", isUnseenModeEnabled).apply();
    }

    public static void setImageBlockEnabled(Context context, Boolean isImageBlockEnabled) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("isImageBlockEnabled", isImageBlockEnabled).apply();
    }

    public static void setLoggedIn(Context context, Boolean isLoggedIn) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("isLoggedIn", isLoggedIn).apply();
    }

    /**
     * The flag is stored before AppHelper.updateNotificationService runs; apply() updates the
     * in-memory preferences immediately, so a read during that call already sees the new value
     * even if the disk write is still pending.
     */
    public static void setMessagesEnabled(Context context, Boolean isMessagesEnabled) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("isMessagesEnabled", isMessagesEnabled).apply();
        AppHelper.updateNotificationService(context);
    }

    /**
     * Same order as setMessagesEnabled: store the flag first, then update the notification
     * service.
     */
    public static void setNotifsEnabled(Context context, Boolean isNotifsEnabled) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("isNotifsEnabled", isNotifsEnabled).apply();
        AppHelper.updateNotificationService(context);
    }

    public static void setOverrideRequirePassword(Context context, Boolean overrideRequirePassword) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("overrideRequirePassword", overrideRequirePassword).apply();
    }

    public static void setPro(Context context, boolean isPro) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("isPro", isPro).commit();
    }

    /**
     * Stored under the key proVerionCounter exactly as spelled, so any reader must use that same
     * key; written with commit().
     */
    public static void setProVersionCounter(Context context, int proVerionCounter) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("proVerionCounter", proVerionCounter).commit();
    }

    public static void setRequirePassword(Context context, Boolean requirePassword) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("requirePassword", requirePassword).apply();
    }

    /**
     * isStoriesHidden and isSessionExpired read this flag on every call, so a change takes effect
     * on their next call.
     */
    public static void setPowerSavingModeEnabled(Context context, Boolean isPowerSavingModeEnabled) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("isPowerSavingModeEnabled",
                isPowerSavingModeEnabled).apply();
    }

    /**
     * Written with commit(), like setFingerprintLockEnabled and setSecurityPin, so the value is on
     * disk when this returns.
     */
    public static void setSecurityLockEnabled(Context context, Boolean isSecurityLockEnabled) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("isSecurityLockEnabled", isSecurityLockEnabled).commit();
    }

    public static void setSecurityPin(Context context, String securityPIN) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("securityPIN", securityPIN).commit();
    }

    public static void setSplashScreenEnabled(Context context, Boolean isSplashScreenEnabled) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("isSplashScreenEnabled", isSplashScreenEnabled).apply();
    }

    public static void setShouldRelaunch(Context context, Boolean shouldRelaunch) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("shouldRelaunch", shouldRelaunch).apply();
    }

    public static void setShouldRestart(Context context, Boolean shouldRestart) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("shouldRestart", shouldRestart).apply();
    }

    /**
     * Records the current time in milliseconds since the epoch; isSessionExpired measures the idle
     * gap from this value, so each call restarts the session window.
     */
    public static void setTimeLastOpened(Context context) {
        long timeCurrent = System.currentTimeMillis();
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("timeLastOpened", timeCurrent).apply();
    }

    /**
     * Writes each bookmark as an object with title and url, in list order, and replaces the whole
     * userBookmarks value; an empty list stores "[]". The try sits inside the loop, so a
     * JSONException on one entry is printed and that object is still appended with whatever fields
     * were put before the failure.
     */
    public static void saveBookmarks(Context context, ArrayList<Bookmark> bookmarks) {
        JSONArray bookmarksJson = new JSONArray();
        for (Bookmark bookmark : bookmarks) {
            JSONObject bookmarkJson = new JSONObject();
            try {
                bookmarkJson.put("title", bookmark.title);
                bookmarkJson.put("url", bookmark.url);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            bookmarksJson.put(bookmarkJson);
        }

        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("userBookmarks", bookmarksJson.toString())
                .apply();
    }

    /**
     * Fixed array of 24 strings, qh1 to qh24 in ascending order.
     */
    public static final String[] qhIds = {"qh1", "qh2", "qh3", "qh4", "qh5", "qh6", "qh7", "qh8", "qh9",
            "qh10", "qh11", "qh12", "qh13", "qh14", "qh15", "qh16", "qh17", "qh18", "qh19",
            "qh20", "qh21", "qh22", "qh23", "qh24"};

    /**
     * Resolves a language code in steps: a stored appLanguage that appears in
     * R.array.app_languages wins; otherwise the system locale's bare language code is tried, then
     * language and country joined by an underscore; if neither is listed, en. Whatever the
     * fallback picks is stored, so the next call normally takes the first branch, and a stored
     * value that is not in the list is overwritten.
     */
    public static String getAppLanguage(Context context) {
        String[] langIDs = context.getResources().getStringArray(R.array.app_languages);
        String appLanguage = PreferenceManager.getDefaultSharedPreferences(context).getString("appLanguage", null);
        if (appLanguage != null && !Arrays.asList(langIDs).contains(appLanguage)) {
            appLanguage = null;
        }
        // The store is read again here; the value returned is the same one just checked against
        // the list, so the "en" default cannot take effect on this path.
        if (appLanguage != null) {
            // User previously selected a specific language, let's honor his preference
            return PreferenceManager.getDefaultSharedPreferences(context).getString("appLanguage", "en");
        } else {
            // Follow system language where possible
            String locLang = Locale.getDefault().getLanguage();
            // getCountry() gives an empty string when the locale has no country, so this becomes a
            // value like "de_", which matches only if such an entry is listed.
            String locConc = Locale.getDefault().getLanguage() +
                    "_" + Locale.getDefault().getCountry();
            String locale = null;

            // The bare language is tried first, so if both "zh" and "zh_TW" were listed, a zh_TW
            // system would resolve to "zh".
            if (Arrays.asList(langIDs).contains(locLang)) {
                locale = locLang;
            } else if (Arrays.asList(langIDs).contains(locConc)) {
                locale = locConc;
            }
            if (locale != null) {
                setAppLanguage(context, locale);
                return locale;
            } else {
                // Storing "en" means later calls keep it even if the system locale later changes
                // to a listed one, as long as "en" is itself in the list; if it is not, this
                // fallback runs again each time.
                setAppLanguage(context, "en");
                return "en";
            }
        }
    }

    public static int getBrowserMode(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("openLinksWith", 0);
    }

    public static Boolean isStyleFixesEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("isStyleFixesEnabled", true);
    }

    public static Boolean isMessengerNavigationHidden(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("isMessengerNavigationHidden", false);
    }

    public static void setFirstOpenDefault(Context context, Boolean isFirstOpenDefault) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("isFirstOpenDefault", isFirstOpenDefault).apply();
    }

    public static void setLanguageChanged(Context context, boolean isLanguageChanged) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("isLanguageChanged", isLanguageChanged).apply();
    }

    public static void setPeekActive(Context context, boolean isPeekActive) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("isPeekActive", isPeekActive).apply();
    }

    public static void setSettingsChanged(Context context, boolean isSettingsChanged) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("isSettingsChanged", isSettingsChanged).apply();
    }

    public static Boolean isSwipeTabsEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("isSwipeTabsEnabled", true);
    }

    public static Boolean isTopFeedPreferred(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("isTopFeedPreferred", false);
    }

    public static Boolean isLoadAllTabsEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("isLoadAllTabsEnabled", false);
    }

    public static Boolean isComposerHidden(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("isComposerHidden", false);
    }

    public static Boolean isPeopleHidden(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("isPeopleHidden", false);
    }

    public static Boolean isSponsoredPostsHidden(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("isSponsoredPostsHidden", true);
    }

    public static Boolean isTextSelectable(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("isTextSelectable", true);
    }

    public static Boolean isNotifSoundEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("isNotifSoundEnabled", true);
    }

    public static Boolean isNotifVibrationEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("isNotifVibrationEnabled", true);
    }

    public static Boolean isNotifLedEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("isNotifLedEnabled", true);
    }

    public static Boolean isNotifFiltersEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("isNotifFiltersEnabled", false);
    }

    public static Boolean isQuietHoursEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("isQuietHoursEnabled", false);
    }

    /**
     * Same key and default as the fallback in getCurrentTheme, so the two agree whenever
     * currentTheme is unset.
     */
    public static int getAppTheme(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("appTheme", 7);
    }

    public static int getNightTheme(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("nightTheme", 1);
    }

    /**
     * Returned as a String rather than an int, so a leading zero, as in the "0600" end default, is
     * kept.
     */
    public static String getNightThemeStart(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("nightThemeHoursStart", "1800");
    }

    public static String getNightThemeEnd(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("nightThemeHoursEnd", "0600");
    }

    public static int getLookFeel(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("lookFeel", 2);
    }

    public static int getFontSize(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("fontSize", 100);
    }
}
