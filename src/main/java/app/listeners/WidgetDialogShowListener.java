/*
 * Colors the negative button (id -2) of a widget settings dialog with bpBlue once the dialog is
 * shown, because the dialog creates its buttons only then. The positive button keeps its default
 * color.
 */
package app.listeners;

import android.content.DialogInterface;

import com.ixvolix.chatunseen.main.WidgetSettingsActivity;
import com.ixvolix.chatunseen.R;

public final class WidgetDialogShowListener implements DialogInterface.OnShowListener {

    public final WidgetSettingsActivity widgetActivity;

    public final androidx.appcompat.app.AlertDialog dialog;

    public WidgetDialogShowListener(WidgetSettingsActivity activity, androidx.appcompat.app.AlertDialog dialog) {
        this.widgetActivity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        WidgetSettingsActivity widgetSettingsActivity = this.widgetActivity;
        androidx.appcompat.app.AlertDialog dialog = this.dialog;
        dialog.getButton(-2).setTextColor(androidx.core.content.ContextCompat.getColor(widgetSettingsActivity, R.color.bpBlue));
    }
}
