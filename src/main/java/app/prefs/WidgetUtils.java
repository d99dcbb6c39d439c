package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import com.google.gson.Gson;

import java.util.ArrayList;

import app.model.MessageItem;
import com.ixvolix.chatunseen.R;

/**
 * The home-screen widgets' stored data and the options WidgetSettingsActivity saves: the widget theme (the
 * order of its dialog: the app's eleven theme colours, then Transparent Light and Transparent Dark) and the
 * colours it gives the widget's parts.
 */
public class WidgetUtils {

    // The app theme colours, in the order of the widget theme dialog (as AppHelper.getSurfaceColor).
    private static final int[] THEME_COLORS = {R.color.theme_default_surface, R.color.text_on_light, R.color.theme_gray_background, R.color.theme_calm_surface, R.color.theme_natural_surface,
            R.color.theme_yellow_surface, R.color.theme_orange_surface, R.color.theme_warm_surface, R.color.theme_rosy_surface, R.color.theme_purple_surface, R.color.theme_candy_surface};

    /**
     * The default shared preferences, so values WidgetSettingsActivity saves there are read here.
     */
    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static int getWidgetTheme(Context context) {
        // 0 when never set, which is the first entry of THEME_COLORS.
        return prefs(context).getInt("widgetTheme", 0);
    }

    public static boolean isImageBlockEnabled(Context context) {
        return prefs(context).getBoolean("isImageBlockEnabledWidget", false);
    }

    /** The widget's frame, behind its title bar. */
    public static int getIconTintColor(Context context) {
        int theme = getWidgetTheme(context);
        // Transparent Light and Dark are themes 11 and 12: white or black at half opacity (128 of
        // 255).
        if (theme == 11) return Color.argb(128, 255, 255, 255);
        if (theme == 12) return Color.argb(128, 0, 0, 0);
        // Any other value is clamped into 0..10: -3 gives the default surface and 15 the candy
        // surface.
        return ContextCompat.getColor(context, THEME_COLORS[Math.max(0, Math.min(theme, THEME_COLORS.length - 1))]);
    }

    /** The lists' background: dark for the dark themes, light otherwise, see-through for the transparent ones. */
    public static int getTitleColor(Context context) {
        // Only themes 1 and 2 get dark lists. 11 and 12 get white or black at quarter opacity (64
        // of 255). Every other value, including out-of-range ones, gets white.
        switch (getWidgetTheme(context)) {
            case 1: return Color.rgb(48, 48, 48);
            case 2: return Color.BLACK;
            case 11: return Color.argb(64, 255, 255, 255);
            case 12: return Color.argb(64, 0, 0, 0);
            default: return Color.WHITE;
        }
    }

    /** Text and icons on the frame: black on Transparent Light, white on every other frame. */
    public static int getInverseAccentColor(Context context) {
        return getWidgetTheme(context) == 11 ? Color.BLACK : Color.WHITE;
    }

    /** The refresh button, on the frame. */
    public static int getAccentColor(Context context) {
        return getInverseAccentColor(context);
    }

    /** The selected tab's icon on the dual widget, on the frame. */
    public static int getUnreadBackgroundColor(Context context) {
        return getInverseAccentColor(context);
    }

    /** Stores the parsed message threads for the messages widget, as parseNotifications stores its items. */
    public static void saveUserMessages(Context context, ArrayList<MessageItem> messages) {
        // Replaces the whole stored list; MessagesRemoteViewsFactory reads it back under the same
        // key.
        prefs(context).edit().putString("userMessagesWidget", new Gson().toJson(messages)).apply();
    }

    /** The text between the first open and the next close after it, or null (as commons-lang's). */
    public static String substringBetween(String str, String open, String close) {
        return org.apache.commons.lang3.StringUtils.substringBetween(str, open, close);
    }
}
