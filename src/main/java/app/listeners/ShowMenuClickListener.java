package app.listeners;

import android.view.View;

import app.config.UrlUtils;

import com.ixvolix.chatunseen.main.MainActivity;

/**
 * Opens the menu with the flag set to true.
 */
public final class ShowMenuClickListener implements View.OnClickListener {
    public final MainActivity activity;

    @Override
    public final void onClick(View view) {
        UrlUtils.showMenu(this.activity, Boolean.valueOf(true));
    }

    public ShowMenuClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }
}
