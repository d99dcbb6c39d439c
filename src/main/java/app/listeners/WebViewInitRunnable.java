/*
 * Runnable that calls AppHelper.showDialogIfNeeded with the WebViewActivity given at construction,
 * once for each time it is run.
 */
package app.listeners;

import com.ixvolix.chatunseen.main.WebViewActivity;

import app.config.AppHelper;

public final class WebViewInitRunnable implements Runnable {
    public final WebViewActivity activity;

    public WebViewInitRunnable(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        WebViewActivity activity = this.activity;
        AppHelper.showDialogIfNeeded(activity);
    }
}
