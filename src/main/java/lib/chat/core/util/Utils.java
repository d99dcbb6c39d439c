package lib.chat.core.util;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

/**
 * State the chat-head service keeps: its preferences, the settings read from them, and the round
 * head pictures.
 */
public class Utils {

    /**
     * Where the head pictures are asked for (id + "/picture"): set as the service starts, from the
     * preference "pictureAddress", else the graph address.
     */
    public static String prefix;

    /**
     * Must be set before loadAppSettings runs, which reads from it.
     */
    public static SharedPreferences preferences;

    /** Site base (as app.config.AppHelper.siteUrl) and messaging client the heads use, read from preferences. */
    public static String[] appSettings;

    public static void loadAppSettings() {
        // Index 0 is the site address (default baseUrl), index 1 the messaging client as text
        // (default "4").
        appSettings = new String[]{preferences.getString("siteAddress", app.config.AppHelper.baseUrl),
                String.valueOf(preferences.getInt("messagingClient", 4))};
    }

    /** Picture as a head: a circle for radius 0, rounded corners otherwise. */
    public static Drawable toDrawable(Bitmap bitmap, int radius) {
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(null, bitmap);
        if (radius == 0) {
            drawable.setCircular(true);
        } else {
            // The radius is in pixels.
            drawable.setCornerRadius(radius);
        }
        return drawable;
    }
}
