/*
 * Show listener with the same effect as the other settings button listener: once the dialog is
 * showing, it passes the negative button, the dialog, -1 and bpBlue to
 * TextBuilder.tintAndGetButton, then colours the returned button's text with themeVariant.
 */
package app.listeners;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.ixvolix.chatunseen.R;
import com.ixvolix.chatunseen.main.SettingsActivity;

import app.util.TextBuilder;

public final class SettingsDialogShowListener3 implements DialogInterface.OnShowListener {
    public final SettingsActivity activity;
    public final AlertDialog dialog;

    public SettingsDialogShowListener3(SettingsActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        SettingsActivity activity = this.activity;
        AlertDialog dialog = this.dialog;

        // Runs in onShow because AlertDialog buttons exist only after creation; -2 is
        // BUTTON_NEGATIVE and -1 is BUTTON_POSITIVE.
        TextBuilder.tintAndGetButton(activity, R.color.bpBlue, dialog.getButton(-2), dialog, -1).setTextColor(activity.themeVariant);
    }
}
