/*
 * Show listener that styles the dialog's buttons: TextBuilder.tintAndGetButton is given the bpBlue
 * colour, the negative button, the dialog and -1, and the button it returns gets the activity's
 * themeVariant text colour.
 */
package app.listeners;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.ixvolix.chatunseen.R;
import com.ixvolix.chatunseen.main.SettingsActivity;

import app.util.TextBuilder;

public final class SettingsDialogButtonColorListener implements DialogInterface.OnShowListener {
    public final SettingsActivity activity;
    public final AlertDialog dialog;

    public SettingsDialogButtonColorListener(SettingsActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        SettingsActivity activity = this.activity;
        AlertDialog dialog = this.dialog;

        // getButton returns null until the dialog has been created, so the buttons can only be
        // fetched here; -2 and -1 are DialogInterface.BUTTON_NEGATIVE and BUTTON_POSITIVE.
        TextBuilder.tintAndGetButton(activity, R.color.bpBlue, dialog.getButton(-2), dialog, -1).setTextColor(activity.themeVariant);
    }
}
