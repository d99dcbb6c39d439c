package app.listeners;

import android.content.DialogInterface;

import com.ixvolix.chatunseen.main.WidgetSettingsActivity;

/**
 * Dialog button handler for WidgetSettingsActivity that sets pendingMessagingClient to -1,
 * dropping any pending choice, then dismisses the dialog, whatever button index it receives.
 */
public final class PendingClearDialogListener implements DialogInterface.OnClickListener {
    public final WidgetSettingsActivity activity;

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        this.activity.pendingMessagingClient = -1;
        dialog.dismiss();
    }

    public PendingClearDialogListener(WidgetSettingsActivity safeActivity) {
        this.activity = safeActivity;
    }
}
