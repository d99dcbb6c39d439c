package app.listeners;

import android.view.View;

import com.ixvolix.chatunseen.main.WebViewActivity;

// Class name: WebViewShowRunnable
// Inherits from: Runnable
public final class WebViewShowRunnable implements Runnable {
    public final WebViewActivity activity;

    public WebViewShowRunnable(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    /*
    This method makes the bottom bar visible
     */
    @Override
    public final void run() {
        // Meant to be posted as a delayed action; it only shows the bar.
        activity.bottomBar.setVisibility(View.VISIBLE);
    }
}
