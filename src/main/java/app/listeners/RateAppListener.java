package app.listeners;

import android.content.DialogInterface;

import app.config.AppHelper;

import com.ixvolix.chatunseen.R;
import com.ixvolix.chatunseen.main.SettingsActivity;

// Class name: RateAppListener
// Inherits from: DialogInterface.OnClickListener
public final class RateAppListener implements DialogInterface.OnClickListener {
    /*
    This class is an event listener for when the user clicks a button
    in a dialog. It implements the DialogInterface.OnClickListener interface.
     */
    public final SettingsActivity activity;

    /**
     * Constructor for RateAppListener
     * @param activity The activity that this listener is associated with
     */
    public RateAppListener(SettingsActivity activity) {
        this.activity = activity;
    }

    /**
     * This method is called when the user clicks a button in a dialog.
     * It shows a dialog to rate the app.
     * @param dialogInterface The dialog interface that was clicked
     * @param i The index of the button that was clicked
     */
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        SettingsActivity activity = this.activity;
        // Both the name and the store URL come from string resources, so they change with the
        // build's resources.
        AppHelper.showRateDialog(activity, activity.getResources().getString(R.string.app_name),
                activity.getResources().getString(R.string.app_store_url));
    }
}
