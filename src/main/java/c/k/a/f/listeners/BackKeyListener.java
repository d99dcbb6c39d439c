/*
 * Handles the back key for a chat head's WebView: it steps back through the page history, or
 * minimizes the service when no history is left.
 */
package c.k.a.f.listeners;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.ixvolix.chatunseen.service.chatheads.ChatHeadService;

public final class BackKeyListener implements View.OnKeyListener {
    
    public final ChatHeadService service;
    
    public final WebView webView;
    
    public BackKeyListener(ChatHeadService service, WebView webView) {
        this.service = service;
        this.webView = webView;
    }
    
    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        int action = event.getAction();
        if (action == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            }
            service.minimize();
        }
        return false;
    }
}
