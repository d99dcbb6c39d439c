package app.listeners;

import android.content.DialogInterface;

import com.ixvolix.chatunseen.main.SettingsActivity;

// Class name: ResetSettingListener
// Inherits from: DialogInterface.OnClickListener
public final class ResetSettingListener implements DialogInterface.OnClickListener {
    public final SettingsActivity activity;

    /**
     * Constructor for ResetSettingListener
     */
    public ResetSettingListener(SettingsActivity settingsActivity) {
        // The activity is kept so its pending option can be reset.
        this.activity = settingsActivity;
    }

    /**
     * This method is called when the user clicks the dialog button
     * @param dialogInterface The dialog interface
     * @param i The button that was clicked
     */
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {

        // Reset the pending option to -1
        activity.pendingOption = -1;

        // Dismiss the dialog interface
        dialogInterface.dismiss();
    }
}
