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

    /** Start of the head picture address; the id and "/picture" follow. */
    public static String prefix = "https://graph.facebook.com/";

    public static SharedPreferences preferences;

    /** Site base and messaging client the heads use, read from preferences. */
    public static String[] appSettings;

    public static void loadAppSettings() {
        appSettings = new String[]{app.config.AppHelper.baseUrl,
                String.valueOf(preferences.getInt("messagingClient", 4))};
    }

    /** Picture as a head: a circle for radius 0, rounded corners otherwise. */
    public static Drawable toDrawable(Bitmap bitmap, int radius) {
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(null, bitmap);
        if (radius == 0) {
            drawable.setCircular(true);
        } else {
            drawable.setCornerRadius(radius);
        }
        return drawable;
    }
}
