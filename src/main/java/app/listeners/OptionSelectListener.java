package app.listeners;

import android.content.DialogInterface;

import com.ixvolix.chatunseen.main.SettingsActivity;

/**
 * Choice-click handler for a single-choice list. It stores the tapped position as
 * SettingsActivity.pendingTheme and does not dismiss the dialog.
 */
public final class OptionSelectListener implements DialogInterface.OnClickListener {
    public final SettingsActivity activity;

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        this.activity.pendingTheme = i;
    }

    public OptionSelectListener(SettingsActivity safeActivity) {
        this.activity = safeActivity;
    }
}
