package app.listeners;

import android.content.DialogInterface;

import com.ixvolix.chatunseen.main.WidgetSettingsActivity;

/**
 * Colours the negative button once the dialog is shown.
 */
public final class WidgetDialogShowListener implements DialogInterface.OnShowListener {

    public final WidgetSettingsActivity widgetActivity;

    public final b.b.a.l dialog;

    public WidgetDialogShowListener(WidgetSettingsActivity activity, b.b.a.l dialog) {
        this.widgetActivity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        WidgetSettingsActivity widgetSettingsActivity = this.widgetActivity;
        b.b.a.l dialog = this.dialog;
        dialog.a(-2).setTextColor(b.i.b.a_2.b(widgetSettingsActivity, 2131099715));
    }
}
