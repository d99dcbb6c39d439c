/*
 * Choice listener that stores the tapped row index directly in pendingOpenMessages, with no lookup
 * or save. For example, tapping the third row stores 2.
 */
package app.listeners;

import android.content.DialogInterface;

import com.ixvolix.chatunseen.main.WidgetSettingsActivity;

public final class WidgetIntervalClickListener implements DialogInterface.OnClickListener {
    public final WidgetSettingsActivity activity;

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        activity.pendingOpenMessages = which;
    }

    public WidgetIntervalClickListener(WidgetSettingsActivity activity) {
        this.activity = activity;
    }
}
