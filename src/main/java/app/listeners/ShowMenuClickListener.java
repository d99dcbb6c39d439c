/*
 * Click handler that calls UrlUtils.openMessages with the main activity and true, whatever view
 * was clicked.
 */
package app.listeners;

import android.view.View;

import app.config.UrlUtils;

import com.ixvolix.chatunseen.main.MainActivity;

/**
 * Opens the messages screen.
 */
public final class ShowMenuClickListener implements View.OnClickListener {
    public final MainActivity activity;

    @Override
    public final void onClick(View view) {
        UrlUtils.openMessages(this.activity, true);
    }

    public ShowMenuClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }
}
