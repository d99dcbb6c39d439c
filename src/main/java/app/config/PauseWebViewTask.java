/*
 * Pauses the WebView only when the activity is neither finishing nor in the foreground, and
 * records that in isWebViewPaused. ResumeWebViewTask posts this task three seconds after a resume,
 * so a background resume is undone unless the activity has come forward or begun finishing in the
 * meantime.
 */
package app.config;

import android.webkit.WebView;

import app.listeners.BaseWebActivity;

/**
 * The runnable to pause the WebView.
 */
public final class PauseWebViewTask implements Runnable {
    /**
     * The associated activity.
     */
    public final BaseWebActivity activity;
    /**
     * The associated web view.
     */
    public final WebView webView;

    @Override
    public final void run() {
        BaseWebActivity activity = this.activity;
        WebView webView = this.webView;
        if (!activity.isFinishing() && !activity.isInForeground) {
            try {
                webView.onPause();
                activity.isWebViewPaused = true;
            } catch(Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * The lone constructor.
     */
    public PauseWebViewTask(BaseWebActivity activity, WebView webView) {
        super();
        this.activity = activity;
        this.webView = webView;
    }
}
