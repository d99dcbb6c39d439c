/*
 * Confirm handler for the widget's open-messages choice. A pending index of 0 or more is saved
 * under openMessagesWithWidget and the widgets are updated. Then the pending value goes back to
 * -1, the dialog closes, and the label is set from the saved value.
 */
package app.listeners;

import android.content.DialogInterface;

import com.ixvolix.chatunseen.main.WidgetSettingsActivity;

public final class WidgetConfirmListener implements DialogInterface.OnClickListener {

    public final WidgetSettingsActivity widgetActivity;

    public WidgetConfirmListener(WidgetSettingsActivity activity) {
        this.widgetActivity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int index) {

        WidgetSettingsActivity activity = this.widgetActivity;

        int pendingDrawerClient = activity.pendingMessagingClient;
        if (pendingDrawerClient >= 0) {
            androidx.preference.PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("openMessagesWithWidget", pendingDrawerClient).apply();
            app.util.AppHelper.updateWidgets(activity);
        }

        activity.pendingMessagingClient = -1;
        dialogInterface.dismiss();
        // The preference is read again with a default of 0, so when nothing is saved the label
        // shows the first option.
        activity.openMessagesText.setText(activity.openMessagesOptions[androidx.preference.PreferenceManager.getDefaultSharedPreferences(activity).getInt("openMessagesWithWidget", 0)]);
    }
}
