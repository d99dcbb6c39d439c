package app.listeners;

import android.content.DialogInterface;

import com.ixvolix.chatunseen.main.SettingsActivity;

/**
 * Colours the negative and positive buttons once the dialog is shown.
 */
public final class SettingsDialogShowListener implements DialogInterface.OnShowListener {

    public final SettingsActivity activity;

    public final b.b.a.l dialog;

    public SettingsDialogShowListener(SettingsActivity activity, b.b.a.l dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        SettingsActivity settingsActivity = this.activity;
        b.b.a.l dialog = this.dialog;
        c.c.a.a.a_2.E(settingsActivity, 2131099715, dialog.a(-2), dialog, -1).setTextColor(settingsActivity.themeVariant);
    }
}
