package app.listeners;

import android.content.DialogInterface;

import com.ixvolix.chatunseen.main.SettingsActivity;

// Class name: ResetPositionListener
// Inherits from: DialogInterface.OnClickListener
public final class ResetPositionListener implements DialogInterface.OnClickListener {
    public final SettingsActivity activity;

    /**
     * Constructs a new ResetPositionListener with the given activity.
     * @param activity The activity to reset the position for.
     */
    public ResetPositionListener(SettingsActivity activity) {
        this.activity = activity;
    }

    /*
     * This method is called when the user clicks the dialog button.
     *
     * @param dialogInterface The dialog interface.
     * @param which The button that was clicked.
     */
    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // Reset the pending theme
        activity.pendingTheme = -1;

        // Dismiss the dialog
        dialogInterface.dismiss();
    }
}
