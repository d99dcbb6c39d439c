package c.app.core.config;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import app.config.UrlUtils;

import com.ixvolix.chatunseen.main.WebViewActivity;
import com.ixvolix.chatunseen.service.chatheads.ChatHeadService;

/**
 * What the chat-head listeners do besides the heads: the start page of the service, and the links and
 * chats that open outside the heads. (Photos and the user id are app.config.AppHelper's openPhoto and
 * userId; the link mode is its browserMode.)
 */
public class AppHelper {

    /** Shows the start page (e.g. the messages list) in the list head "0". */
    public static void loadUrl(ChatHeadService service, String url) {
        // The head is shown before its view is looked up. The web view inside it is found by the
        // tag "0", and findViewWithTag returns null when no child has that tag, so the load would
        // then throw.
        service.showChatHead("0");
        WebView webView = service.getHeadView("0").findViewWithTag("0");
        webView.loadUrl(url);
    }

    /** A thread in the app's page screen, under the given title. */
    public static void openChat(Context context, String url, String title) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        UrlUtils.start(context, intent);
    }

    /**
     * A link: pages of the site in the peek window; other addresses in the browser (link mode 0) or
     * through the chooser (link mode 1, "ask every time").
     */
    public static void openLink(Context context, String url, boolean fullscreen, int linkMode, String title) {
        if (UrlUtils.isSite(url)) {
            UrlUtils.openUrl(context, url, fullscreen, false, title);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Link mode 0 starts the viewer directly. Any other value goes through the chooser, which
        // is titled with the address itself.
        UrlUtils.start(context, linkMode == 0 ? intent : Intent.createChooser(intent, url));
    }
}
