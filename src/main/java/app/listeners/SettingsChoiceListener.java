package app.listeners;

import android.content.DialogInterface;

import com.ixvolix.chatunseen.main.SettingsActivity;

// Class name: SettingsChoiceListener
// Inherits from: DialogInterface.OnClickListener
public final class SettingsChoiceListener implements DialogInterface.OnClickListener {
    /*
    This class implements the DialogInterface.OnClickListener interface
    and is used to handle user selections in a dialog.
     */
    public final SettingsActivity activity;

    /**
     * Constructor for SettingsChoiceListener
     * @param settingsActivity - The activity that the listener will be used in
     */
    public SettingsChoiceListener(SettingsActivity settingsActivity) {
        // The activity is kept so the chosen index can be written into it.
        this.activity = settingsActivity;
    }

    /**
     * This method is called when the user selects an option in the dialog.
     * @param dialogInterface - The dialog that has been interacted with
     * @param i - The index of the selected option
     */
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Only records the index; the activity decides when to apply it.
        activity.pendingFontIndex = i;
    }
}
