package app.listeners;

import android.content.DialogInterface;

import com.ixvolix.chatunseen.main.WidgetSettingsActivity;

// Class name: WidgetResetListener
// Inherits from: DialogInterface.OnClickListener
public final class WidgetResetListener implements DialogInterface.OnClickListener {
    public final WidgetSettingsActivity activity;

    /*
     Constructor
     */
    public WidgetResetListener(WidgetSettingsActivity activity) {
        this.activity = activity;
    }

    /*
     This method is called when the user clicks the dialog button
     */
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {

        // Reset the pending open notifications to -1
        activity.pendingOpenNotifications = -1;

        // Close the dialog
        dialogInterface.dismiss();
    }
}
