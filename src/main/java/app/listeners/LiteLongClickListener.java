/*
 * Long-press listener that passes the held LiteActivity and its webView to
 * UrlUtils.handleLongClick. It returns that result, which tells Android whether the long click was
 * consumed.
 */
package app.listeners;

import android.view.View;

import app.config.UrlUtils;

import com.ixvolix.chatunseen.main.LiteActivity;

public final class LiteLongClickListener implements View.OnLongClickListener {
    public final LiteActivity activity;

    @Override
    public final boolean onLongClick(View view) {
        LiteActivity activity = this.activity;
        return UrlUtils.handleLongClick(activity, activity.webView);
    }

    public LiteLongClickListener(LiteActivity activity) {
        this.activity = activity;
    }
}
