package app.listeners;

import android.content.DialogInterface;

import com.ixvolix.chatunseen.main.WidgetSettingsActivity;

/**
 * Choice-click handler that turns a tapped list position into a value: position i stores
 * syncFrequencyValues[i] into syncFrequency. Tapping the third row stores syncFrequencyValues[2].
 * The dialog stays open.
 */
public final class WidgetChoiceClickListener implements DialogInterface.OnClickListener {
    public final WidgetSettingsActivity activity;

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        WidgetSettingsActivity activity = this.activity;
        activity.syncFrequency = activity.syncFrequencyValues[i];
    }

    public WidgetChoiceClickListener(WidgetSettingsActivity safeActivity) {
        this.activity = safeActivity;
    }
}
