package app.listeners;

import android.content.DialogInterface;

import com.ixvolix.chatunseen.main.WidgetSettingsActivity;

/**
 * Recolors a dialog button once the dialog is shown, since its buttons do not exist before then.
 */
public final class DialogButtonColorizer implements DialogInterface.OnShowListener {
    public final WidgetSettingsActivity activity;
    public final b.b.a.l alertDialog;

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        // Tints the negative button
        this.alertDialog.a(-2).setTextColor(b.i.b.a_2.b(this.activity, 2131099715));
    }

    public DialogButtonColorizer(WidgetSettingsActivity widgetSettingsActivity, b.b.a.l alertDialog) {
        this.activity = widgetSettingsActivity;
        this.alertDialog = alertDialog;
    }
}
