package app.listeners;

import android.content.DialogInterface;

import com.ixvolix.chatunseen.main.WebViewActivity;

import java.util.Objects;

import app.config.AppHelper;

/**
 * Dialog button handler that clears messenger cookies through the bound WebView activity, whatever
 * button index it is given, then reloads its page.
 */
public final class WebViewDialogClickListener implements DialogInterface.OnClickListener {
    public final WebViewActivity activity;

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        WebViewActivity activity = this.activity;
        // Fails fast with a NullPointerException if constructed with a null activity.
        Objects.requireNonNull(activity);
        AppHelper.clearMessengerCookies(activity);
        if (activity.webView != null) {
            activity.webView.reload();
        }
    }

    public WebViewDialogClickListener(WebViewActivity safeActivity) {
        this.activity = safeActivity;
    }
}
