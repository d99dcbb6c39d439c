/*
 * Dismiss handler that releases the activity's dialog WebView: it blanks the page, stops loading,
 * clears history and cache (disk files included), destroys the view and clears its children.
 */
package app.listeners;

import android.content.DialogInterface;
import android.webkit.WebView;

/**
 * Dismissing this dialog destroys the activity's WebView and nulls it, so later code must
 * null-check activity.dialogWebView.
 */
public final class WebViewDismissListener implements DialogInterface.OnDismissListener {
    public final BaseWebActivity activity;

    public WebViewDismissListener(BaseWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        BaseWebActivity activity = this.activity;
        WebView view = activity.dialogWebView;
        if (view != null) {
            view.loadUrl("about:blank");
            activity.dialogWebView.stopLoading();
            activity.dialogWebView.clearHistory();
            activity.dialogWebView.clearCache(true);
            activity.dialogWebView.destroy();
            activity.dialogWebView.removeAllViews();
            activity.dialogWebView = null;
        }
        // Runs even when there was no WebView, and only asks the VM to collect garbage without
        // forcing it.
        System.gc();
    }
}
