package app.listeners;

import android.content.DialogInterface;

import com.ixvolix.chatunseen.main.SettingsActivity;
import com.ixvolix.chatunseen.R;

/**
 * Once the settings dialog is shown, passes its negative button, the bpBlue color, and the dialog
 * with -1 (the positive button's id) to TextBuilder.tintAndGetButton. It then colors the button
 * that call returns with the activity's themeVariant.
 */
public final class SettingsDialogShowListener implements DialogInterface.OnShowListener {

    public final SettingsActivity activity;

    public final androidx.appcompat.app.AlertDialog dialog;

    public SettingsDialogShowListener(SettingsActivity activity, androidx.appcompat.app.AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        SettingsActivity settingsActivity = this.activity;
        androidx.appcompat.app.AlertDialog dialog = this.dialog;
        app.util.TextBuilder.tintAndGetButton(settingsActivity, R.color.bpBlue, dialog.getButton(-2), dialog, -1).setTextColor(settingsActivity.themeVariant);
    }
}
