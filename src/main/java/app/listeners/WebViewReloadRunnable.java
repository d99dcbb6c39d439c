/*
 * Loads ads for a WebViewActivity when run by calling AppHelper.loadAds with a null second
 * argument and true; as a Runnable it can be posted or delayed on a handler.
 */
package app.listeners;

import app.config.AppHelper;

import com.ixvolix.chatunseen.main.WebViewActivity;

import java.util.Objects;

// Class name: WebViewReloadRunnable
// Inherits from: Runnable
public final class WebViewReloadRunnable implements Runnable {
    public final WebViewActivity activity;

    public WebViewReloadRunnable(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    /**
     * Called when the Runnable is executed
     */
    @Override
    public final void run() {
        WebViewActivity webViewActivity = this.activity;
        // Fails fast with NullPointerException if the runnable was built with a null activity.
        Objects.requireNonNull(webViewActivity);
        AppHelper.loadAds(webViewActivity, null, true);
    }
}
