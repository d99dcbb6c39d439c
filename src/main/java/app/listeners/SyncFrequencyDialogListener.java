/*
 * Confirm handler for the notification sync interval. A pending selectedNotifInterval is saved
 * under "notifSyncFrequency" and shown with its label in notifSyncText. The pending value is then
 * reset to -1 and the dialog closed.
 */
package app.listeners;

import android.content.DialogInterface;

import com.ixvolix.chatunseen.main.SettingsActivity;

import java.util.Arrays;

import androidx.preference.PreferenceManager;

public final class SyncFrequencyDialogListener implements DialogInterface.OnClickListener {
    public final SettingsActivity activity;

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        SettingsActivity activity = this.activity;
        int newValue = activity.selectedNotifInterval;
        // Only values of 60000 or more are saved. 60000 passes, while 59999 and the -1 reset value
        // are ignored.
        if (newValue >= 60000) {
            PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("notifSyncFrequency", newValue).commit();
            // The label is picked by the value's position in notifIntervalValues, so both arrays
            // must share order.
            activity.notifSyncText.setText(activity.getResources().getString(2131821040) + " " + activity.notifIntervalLabels[Arrays.asList(activity.notifIntervalValues).indexOf(Integer.valueOf(activity.selectedNotifInterval))]);
        }
        activity.selectedNotifInterval = -1;
        dialog.dismiss();
    }

    public SyncFrequencyDialogListener(SettingsActivity safeActivity) {
        this.activity = safeActivity;
    }
}
