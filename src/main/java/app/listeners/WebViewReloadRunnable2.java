/*
 * Runnable that calls AppHelper.loadAds for the bound WebViewActivity with null and false as its
 * other arguments. A missing activity fails with NullPointerException before that call.
 */
package app.listeners;

import com.ixvolix.chatunseen.main.WebViewActivity;

import java.util.Objects;

import app.config.AppHelper;

public final class WebViewReloadRunnable2 implements Runnable {
    public final WebViewActivity activity;

    @Override
    public final void run() {
        WebViewActivity activity = this.activity;
        Objects.requireNonNull(activity);
        AppHelper.loadAds(activity, null, false);
    }

    public WebViewReloadRunnable2(WebViewActivity safeActivity) {
        this.activity = safeActivity;
    }
}
