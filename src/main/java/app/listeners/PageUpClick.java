/*
 * Scrolls the activity's web view to the top of the page when clicked.
 */
package app.listeners;

import android.view.View;

import com.ixvolix.chatunseen.main.LiteActivity;

public final class PageUpClick implements View.OnClickListener {
    public final LiteActivity activity;

    @Override
    public final void onClick(View view) {
        // Passing true makes WebView.pageUp jump to the top instead of moving up one page.
        this.activity.webView.pageUp(true);
    }

    public PageUpClick(LiteActivity liteActivity) {
        this.activity = liteActivity;
    }
}
