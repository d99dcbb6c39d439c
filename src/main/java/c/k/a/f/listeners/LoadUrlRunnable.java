/*
 * Defers loading url into the chat-head service through the core AppHelper until run is called,
 * for example when posted to a Handler.
 */
package c.k.a.f.listeners;

import c.app.core.config.AppHelper;

import com.ixvolix.chatunseen.service.chatheads.ChatHeadService;

public final class LoadUrlRunnable implements Runnable {
    
    public final ChatHeadService service;
    
    public final String url;
    
    public LoadUrlRunnable(ChatHeadService service, String url) {
        this.service = service;
        this.url = url;
    }
    
    @Override
    public final void run() {
        AppHelper.loadUrl(service, url);
    }
}
