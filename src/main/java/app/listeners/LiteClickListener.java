/*
 * Click handler that opens the messages screen from the lite activity through
 * UrlUtils.openMessages, passing TRUE as the flag; the clicked view itself is not used.
 */
package app.listeners;

import android.view.View;

import app.config.UrlUtils;

import com.ixvolix.chatunseen.main.LiteActivity;

public final class LiteClickListener implements View.OnClickListener {

    public final LiteActivity liteActivity;

    public LiteClickListener(LiteActivity liteActivity) {
        this.liteActivity = liteActivity;
    }

    @Override
    public final void onClick(View view) {
        LiteActivity liteActivity = this.liteActivity;
        UrlUtils.openMessages(liteActivity, Boolean.TRUE);
    }
}
