package app.listeners;

import android.content.DialogInterface;

import com.ixvolix.chatunseen.main.WidgetSettingsActivity;

import app.config.AppHelper;
import app.util.r;
import b.u.a_2;

/**
 * Saves the pending widget client choice, refreshes dependent state, then updates the label from
 * the stored value.
 */
public final class WidgetFrequencySaveListener implements DialogInterface.OnClickListener {
    public final WidgetSettingsActivity activity;

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        WidgetSettingsActivity activity = this.activity;
        int unreadTab = activity.pendingOpenNotifications;
        // -1 means nothing chosen; only a non-negative index is saved and applied.
        if (unreadTab >= 0) {
            a_2.a(activity).edit().putInt("messagingClientWidgetWidget", unreadTab).apply();
            AppHelper.messagingClient = activity.pendingOpenNotifications;
            r.i0(activity);
            r.n0(activity, true);
        }
        // Reset after every click so a later dialog never reuses an old choice.
        activity.pendingOpenNotifications = -1;
        dialog.dismiss();
        // Reads back the stored index (default 0), so the label also shows the saved value when
        // nothing was chosen.
        activity.messagingClientText.setText(activity.messagingClientOptions[a_2.a(activity).getInt("messagingClientWidgetWidget", 0)] + activity.getResources().getString(2131821030));
    }

    public WidgetFrequencySaveListener(WidgetSettingsActivity safeActivity) {
        this.activity = safeActivity;
    }
}
