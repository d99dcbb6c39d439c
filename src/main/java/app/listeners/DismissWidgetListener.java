/*
 * Dialog button handler that sets the widget settings activity's syncFrequency field to -1 and
 * then dismisses the dialog the button belongs to.
 */
package app.listeners;

import android.content.DialogInterface;

import com.ixvolix.chatunseen.main.WidgetSettingsActivity;

public final class DismissWidgetListener implements DialogInterface.OnClickListener {
    public final WidgetSettingsActivity activity;

    public DismissWidgetListener(WidgetSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.syncFrequency = -1;
        dialog.dismiss();
    }
}
