/*
 * Dialog click handler that records the clicked item's index in the settings activity's
 * pendingTheme field.
 */
package app.listeners;

import android.content.DialogInterface;

import com.ixvolix.chatunseen.main.WidgetSettingsActivity;

public final class ChoiceSelectListener implements DialogInterface.OnClickListener {
    public final WidgetSettingsActivity activity;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Only stores the index; nothing is saved or dismissed here.
        this.activity.pendingTheme = i;
    }

    public ChoiceSelectListener(WidgetSettingsActivity widgetSettingsActivity) {
        this.activity = widgetSettingsActivity;
    }
}
