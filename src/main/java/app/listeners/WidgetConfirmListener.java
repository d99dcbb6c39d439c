package app.listeners;

import android.content.DialogInterface;

import com.ixvolix.chatunseen.main.WidgetSettingsActivity;

/**
 * Saves the widget choice only if one was picked, then updates the label.
 */
public final class WidgetConfirmListener implements DialogInterface.OnClickListener {

    public final WidgetSettingsActivity widgetActivity;

    public WidgetConfirmListener(WidgetSettingsActivity activity) {
        this.widgetActivity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int index) {

        WidgetSettingsActivity activity = this.widgetActivity;

        int pendingDrawerClient = activity.pendingMessagingClient;
        // -1 means no choice, so nothing is saved.
        if (pendingDrawerClient >= 0) {
            b.u.a_2.a(activity).edit().putInt("openMessagesWithWidget", pendingDrawerClient).apply();
            b.a0.r.i0(activity);
        }

        activity.pendingMessagingClient = -1;
        dialogInterface.dismiss();
        // Falls back to index 0 when no choice was ever saved.
        activity.openMessagesText.setText(activity.openMessagesOptions[b.u.a_2.a(activity).getInt("openMessagesWithWidget", 0)]);
    }
}
