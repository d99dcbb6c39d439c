/*
 * Resumes the WebView and then posts a PauseWebViewTask to run 3000 ms later on the view's queue,
 * giving a short active window. The pause is scheduled on every run; when it fires, it pauses only
 * if the activity is then still in the background and not finishing.
 */
package app.config;

import android.webkit.WebView;

import app.listeners.BaseWebActivity;

/**
 * The runnable to resume the WebView.
 */
public final class ResumeWebViewTask implements Runnable {
    /**
     * The associated web view.
     */
    public final WebView webView;
    /**
     * The associated activity.
     */
    public final BaseWebActivity activity;

    @Override
    public final void run() {
        WebView webView = this.webView;
        BaseWebActivity activity = this.activity;
        webView.onResume();
        webView.postDelayed(new PauseWebViewTask(activity,
                                                 webView),
                            3_000);
    }

    /**
     * The lone constructor.
     */
    public ResumeWebViewTask(WebView webView, BaseWebActivity activity) {
        super();
        this.webView = webView;
        this.activity = activity;
    }
}
