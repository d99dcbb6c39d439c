/*
 * Item click handler that records the clicked index in pendingMessagingClient. Nothing is saved
 * here; WidgetConfirmListener writes the value when it is 0 or more.
 */
package app.listeners;

import android.content.DialogInterface;

import com.ixvolix.chatunseen.main.WidgetSettingsActivity;

public final class WidgetSettingsClickListener implements DialogInterface.OnClickListener {

    public final WidgetSettingsActivity widgetSettingsActivity;

    public WidgetSettingsClickListener(WidgetSettingsActivity widgetSettingsActivity) {
        this.widgetSettingsActivity = widgetSettingsActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int index) {
        this.widgetSettingsActivity.pendingMessagingClient = index;
    }
}
