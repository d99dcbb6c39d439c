/*
 * Chooses what a long press on the messages web view does, from the WebView hit test: some links
 * are consumed with no action, some go to the shared link long-click handler, and the rest fall
 * through to default handling.
 */
package app.listeners;

import android.view.View;
import android.webkit.WebView;

import app.config.AppPrefs;
import app.config.UrlUtils;

import com.ixvolix.chatunseen.main.MessagesActivity;

// Class name: MessagesLongClickListener
// Inherits from: View.OnLongClickListener
public final class MessagesLongClickListener implements View.OnLongClickListener {
    public final MessagesActivity activity;

    public MessagesLongClickListener(MessagesActivity messagesActivity) {
        /*
        Listener for long click on messages activity
         */
        this.activity = messagesActivity;
    }

    /*
    Consumes long clicks on links that should not be handled,
    and hands the others to the link menu
     */
    @Override
    public final boolean onLongClick(View view) {
        MessagesActivity activity = this.activity;
        WebView.HitTestResult hitTestResult = activity.webView.getHitTestResult();
        // Returning true consumes the long press; it stays true only when there is no hit test
        // result or a filtered link matches.
        boolean handled = true;
        if (hitTestResult != null) {
            // Text fields and unknown targets skip the link checks and return false, so the view's
            // default long-press handling runs.
            if (hitTestResult.getType() != WebView.HitTestResult.EDIT_TEXT_TYPE
                    && hitTestResult.getType() != WebView.HitTestResult.UNKNOWN_TYPE) {
                String extra = hitTestResult.getExtra();
                // Null extras and links ending in # or matching paging, reaction, like or comment
                // patterns are swallowed.
                if (extra == null || extra.endsWith("#") || extra.contains("&p=") || extra.contains("messages/?folder")
                        || extra.contains("/reaction/") || extra.contains("pagination")
                        || extra.contains("action_redirect") || extra.contains("like.php")
                        || extra.contains("a/comment.php") || extra.contains("a/like") || extra.contains("like_")) {
                    return handled;
                }
                // Other links reach UrlUtils.handleLongClick only when peek is enabled or the link
                // contains /messages, and its result is returned unchanged.
                if (AppPrefs.isPeekEnabled(activity) || extra.contains("/messages")) {
                    return UrlUtils.handleLongClick(activity, activity.webView);
                }
            }
            // Links left over, for example a non-messages link with peek off, return false.
            handled = false;
        }
        return handled;
    }
}
