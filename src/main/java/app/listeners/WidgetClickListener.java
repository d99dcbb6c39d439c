package app.listeners;

import android.content.DialogInterface;

import com.ixvolix.chatunseen.main.WidgetSettingsActivity;

/**
 * Item click handler for a widget settings dialog. It stores the clicked row's index, passed as
 * count, in pendingOpenNotifications and saves nothing.
 */
public final class WidgetClickListener implements DialogInterface.OnClickListener {

    public final WidgetSettingsActivity widgetActivity;

    public WidgetClickListener(WidgetSettingsActivity activity) {
        this.widgetActivity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int count) {
        this.widgetActivity.pendingOpenNotifications = count;
    }
}
