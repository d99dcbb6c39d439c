/*
 * Dialog button handler that sets SettingsActivity.selectedLinkHandler to -1, discarding any
 * pending choice, and then dismisses the dialog, whatever button index it receives.
 */
package app.listeners;

import android.content.DialogInterface;

import com.ixvolix.chatunseen.main.SettingsActivity;

public final class ClearPendingDialogListener implements DialogInterface.OnClickListener {
    public final SettingsActivity activity;

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        this.activity.selectedLinkHandler = -1;
        dialog.dismiss();
    }

    public ClearPendingDialogListener(SettingsActivity safeActivity) {
        this.activity = safeActivity;
    }
}
