package c.k.a.rating;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.config.AppHelper;

/**
 * Opens an app's store page (rate us, the promoted apps) or a link.
 */
public class AppLauncher {

    public static void openApp(Context context, String packageName) {
        AppHelper.openPlayStore(packageName, context);
    }

    /** A link opens in its viewer; a bare package name (the promo image passes one) opens its store page. */
    public static void openUrl(Context context, String url) {
        Uri uri = Uri.parse(url);
        // A bare package such as "a.b.c" parses with no scheme, so it goes to its store page.
        if (uri.getScheme() == null) {
            openApp(context, url);
            return;
        }
        // Anything with a scheme goes to whichever app handles it.
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
}
