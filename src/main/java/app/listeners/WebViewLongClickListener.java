/*
 * Long-press handler for WebViewActivity's WebView: it reads the hit-test result, drops some link
 * patterns, and opens UrlUtils' long-click handling only when peek is enabled or the link contains
 * /messages.
 */
package app.listeners;

import android.view.View;
import android.webkit.WebView;

import app.config.AppPrefs;
import app.config.UrlUtils;

import com.ixvolix.chatunseen.main.WebViewActivity;

/**
 * Long click listener that is used with the WebView in {@link WebViewActivity}.
 */
public final class WebViewLongClickListener implements View.OnLongClickListener {

    public final WebViewActivity activity;

    public WebViewLongClickListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onLongClick(View view) {
        WebViewActivity activity = this.activity;
        WebView webView = activity.webView;
        WebView.HitTestResult hitTestResult = webView.getHitTestResult();

        // true consumes the press; a null hit result keeps it.
        boolean result = true;

        if (hitTestResult != null) {
            // Types 0 (unknown) and 9 (edit text) skip the link checks and return false, leaving
            // the press to the WebView; a long press in a text field therefore gets default
            // handling.
            if (hitTestResult.getType() != 9 && hitTestResult.getType() != 0) {
                String linkUrl = hitTestResult.getExtra();
                // Links that are ignored still consume the long click
                if (linkUrl == null || linkUrl.endsWith("#") || linkUrl.contains("&p=") ||
                        linkUrl.contains("messages/?folder") || linkUrl.contains("/reaction/") || linkUrl.contains("pagination") || linkUrl.contains("action_redirect") || linkUrl.contains("like.php") || linkUrl.contains("a/comment.php") || linkUrl.contains("a/like") || linkUrl.contains("like_"))
                    return result;

                // Example: with peek off, a link containing /messages still opens the menu, while
                // any other link falls to false.
                if (AppPrefs.isPeekEnabled(activity) || linkUrl.contains("/messages"))
                    // If the above checks pass we can show the menu
                    return UrlUtils.handleLongClick(activity, activity.webView);
            }
            // Reached by types 0 and 9 and by links that are neither ignored nor allowed to open
            // the menu.
            result = false;
        }

        return result;
    }
}
