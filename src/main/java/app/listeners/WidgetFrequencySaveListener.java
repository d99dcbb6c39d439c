/*
 * Confirm handler for the widget messaging-client choice. A pending pendingOpenNotifications index
 * is stored under "messagingClientWidgetWidget" and copied into AppHelper.messagingClient,
 * followed by a widget refresh and sync scheduling. The index is then reset and the dialog closed,
 * and the label is always rebuilt.
 */
package app.listeners;

import android.content.DialogInterface;

import com.ixvolix.chatunseen.main.WidgetSettingsActivity;

import app.config.AppHelper;
import androidx.preference.PreferenceManager;
import com.ixvolix.chatunseen.R;

public final class WidgetFrequencySaveListener implements DialogInterface.OnClickListener {
    public final WidgetSettingsActivity activity;

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        WidgetSettingsActivity activity = this.activity;
        int unreadTab = activity.pendingOpenNotifications;
        if (unreadTab >= 0) {
            PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("messagingClientWidgetWidget", unreadTab).apply();
            // This AppHelper is app.config.AppHelper. The two calls below use app.util.AppHelper,
            // a separate class.
            AppHelper.messagingClient = activity.pendingOpenNotifications;
            app.util.AppHelper.updateWidgets(activity);
            app.util.AppHelper.scheduleWidgetSync(activity, true);
        }
        activity.pendingOpenNotifications = -1;
        dialog.dismiss();
        // The label reads the stored preference, not the pending value, so it shows the previous
        // choice when nothing new was picked, and option 0 when nothing was ever saved.
        activity.messagingClientText.setText(activity.messagingClientOptions[PreferenceManager.getDefaultSharedPreferences(activity).getInt("messagingClientWidgetWidget", 0)] + activity.getResources().getString(R.string.client_suffix));
    }

    public WidgetFrequencySaveListener(WidgetSettingsActivity safeActivity) {
        this.activity = safeActivity;
    }
}
