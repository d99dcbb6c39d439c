/*
 * Confirm handler for the widget sync frequency dialog. It saves activity.syncFrequency, which was
 * picked earlier, updates the summary label and calls AppHelper.hasActiveWidgets, then clears the
 * pick and closes the dialog.
 */
package app.listeners;

import android.content.DialogInterface;

import androidx.preference.PreferenceManager;

import app.util.AppHelper;

import com.ixvolix.chatunseen.main.WidgetSettingsActivity;

import java.util.Arrays;

public final class WidgetFrequencyClickListener implements DialogInterface.OnClickListener {
    public final WidgetSettingsActivity activity;

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        WidgetSettingsActivity activity = this.activity;
        int frequency = activity.syncFrequency;
        // Values below 300000 are not saved, including the -1 left by the previous confirm. The
        // label is taken from syncFrequencyLabels at the index of the saved value in
        // syncFrequencyValues.
        if (frequency >= 300000) {
            PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("notifSyncFrequencyWidget", frequency).commit();
            activity.syncFrequencyText.setText(activity.getResources().getString(2131821040) + " " + activity.syncFrequencyLabels[Arrays.asList(activity.syncFrequencyValues).indexOf(Integer.valueOf(activity.syncFrequency))]);
            AppHelper.hasActiveWidgets(activity);
        }
        // Resetting to -1 makes a second confirm without a new pick save nothing.
        activity.syncFrequency = -1;
        dialogInterface.dismiss();
    }

    public WidgetFrequencyClickListener(WidgetSettingsActivity activity) {
        this.activity = activity;
    }
}
