package app.listeners;

import android.content.DialogInterface;

import com.ixvolix.chatunseen.main.SettingsActivity;

// Class name: SelectIndexListener
// Inherits from: DialogInterface.OnClickListener
public final class SelectIndexListener implements DialogInterface.OnClickListener {
    public final SettingsActivity activity;

    /*
    Constructor for the SelectIndexListener class
     */
    public SelectIndexListener(SettingsActivity settingsActivity) {
        /*
        The constructor simply assigns the activity field
        to the provided settingsActivity parameter
         */
        this.activity = settingsActivity;
    }

    /*
    This is the implementation of the interface's onClick method.
    It is called when the user selects an item in the dialog.
     */
    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        /*
        The activity's selectedLinkHandler field is updated with
        the index selected in the dialog.
         */
        activity.selectedLinkHandler = which;
    }
}
