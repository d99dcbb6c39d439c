/*
 * Once the widget settings dialog is shown, recolors its negative button (-2) from a fixed color
 * resource.
 */
package app.listeners;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.ixvolix.chatunseen.main.WidgetSettingsActivity;

public final class WidgetSettingsDialogShowListener implements DialogInterface.OnShowListener {
    public final WidgetSettingsActivity widgetActivity;
    public final AlertDialog dialog;

    public WidgetSettingsDialogShowListener(WidgetSettingsActivity widgetActivity, AlertDialog dialog) {
        this.widgetActivity = widgetActivity;
        this.dialog = dialog;
    }

    @Override
    public final void onShow(DialogInterface unused) {
        // Runs in onShow because AlertDialog buttons only exist after showing; only this button is
        // changed here.
        dialog.getButton(-2).setTextColor(ContextCompat.getColor(widgetActivity, 2131099715));
    }
}
