package app.listeners;

import android.content.DialogInterface;

import com.ixvolix.chatunseen.main.WidgetSettingsActivity;

// Class name: PendingThemeResetListener
// Inherits from: DialogInterface.OnClickListener

public final class PendingThemeResetListener implements DialogInterface.OnClickListener {
    public final WidgetSettingsActivity activity;

    public PendingThemeResetListener(WidgetSettingsActivity activity) {
        this.activity = activity;
    }

    /**
     * Set the pending theme to -1 and dismiss the dialog
     */
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // A value of -1 marks that no theme choice is pending.
        activity.pendingTheme = -1;
        dialogInterface.dismiss();
    }
}
