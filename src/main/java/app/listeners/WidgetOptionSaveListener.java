/*
 * Confirm handler for the widget's open-notifications choice. A pending index of 0 or more is
 * saved under "openNotificationsWithWidget" and the widgets are updated. The pending value is then
 * reset, the dialog closed, and the label refreshed from the stored index.
 */
package app.listeners;

import android.content.DialogInterface;

import androidx.preference.PreferenceManager;

import com.ixvolix.chatunseen.main.WidgetSettingsActivity;

import app.util.AppHelper;

public final class WidgetOptionSaveListener implements DialogInterface.OnClickListener {
    public final WidgetSettingsActivity activity;

    public WidgetOptionSaveListener(WidgetSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        WidgetSettingsActivity activity = this.activity;
        int options = activity.pendingOpenMessages;

        // -1 marks that no choice is pending, e.g. 2 is saved while -1 skips the save and the
        // widget update.
        if (options >= 0) {
            PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("openNotificationsWithWidget", options).apply();
            AppHelper.updateWidgets(activity);
        }

        activity.pendingOpenMessages = -1;
        dialogInterface.dismiss();
        // The label is read back from preferences (default 0), so it shows the stored choice even
        // when nothing new was saved; the index must fall within openNotificationsOptions.
        activity.openNotificationsText.setText(activity.openNotificationsOptions[PreferenceManager.getDefaultSharedPreferences(activity).getInt("openNotificationsWithWidget", 0)]);
    }
}
