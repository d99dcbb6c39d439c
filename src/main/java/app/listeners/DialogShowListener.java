/*
 * Dialog show handler that styles the given settings dialog's buttons through
 * TextBuilder.tintAndGetButton once it appears.
 */
package app.listeners;

import android.content.DialogInterface;

import com.ixvolix.chatunseen.main.SettingsActivity;
import com.ixvolix.chatunseen.R;

public final class DialogShowListener implements DialogInterface.OnShowListener {
    public final SettingsActivity activity;
    public final androidx.appcompat.app.AlertDialog dialog;

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        // Passes the negative button (-2) and -1, BUTTON_POSITIVE, with the bpBlue color, then
        // gives whichever button comes back the activity's themeVariant text color.
        app.util.TextBuilder.tintAndGetButton(this.activity, R.color.bpBlue, this.dialog.getButton(-2), this.dialog, -1).setTextColor(this.activity.themeVariant);
    }

    public DialogShowListener(SettingsActivity settingsActivity, androidx.appcompat.app.AlertDialog dialog) {
        this.activity = settingsActivity;
        this.dialog = dialog;
    }
}
