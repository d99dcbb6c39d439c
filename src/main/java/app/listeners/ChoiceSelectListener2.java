package app.listeners;

import android.content.DialogInterface;

import com.ixvolix.chatunseen.main.SettingsActivity;

// Class name: ChoiceSelectListener2
// Inherits from: DialogInterface.OnClickListener

/**
 * ChoiceSelectListener2 is a class that implements the DialogInterface.OnClickListener interface.
 * It is used to handle click events on a dialog.
 */
public final class ChoiceSelectListener2 implements DialogInterface.OnClickListener {
    
    public final SettingsActivity activity;

    /**
     * Constructor for ChoiceSelectListener2.
     * 
     * @param settingsActivity The activity associated with the dialog.
     */
    public ChoiceSelectListener2(SettingsActivity settingsActivity) {
        // The activity is kept so the chosen value can be written into it.
        this.activity = settingsActivity;
    }

    /**
     * This method is called when a click event occurs on the dialog.
     * 
     * @param dialogInterface The dialog interface.
     * @param i The index of the selected item.
     */
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        SettingsActivity activity = this.activity;
        // Stores the zoom value at index i, so i must be within zoomValues.
        activity.selectedFontSize = activity.zoomValues[i];
    }
}
