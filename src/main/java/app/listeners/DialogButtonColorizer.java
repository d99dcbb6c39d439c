/*
 * Dialog show handler that colors one button of the given AlertDialog with the bpBlue color
 * resource once the dialog appears.
 */
package app.listeners;

import android.content.DialogInterface;

import com.ixvolix.chatunseen.main.WidgetSettingsActivity;
import com.ixvolix.chatunseen.R;

public final class DialogButtonColorizer implements DialogInterface.OnShowListener {
    public final WidgetSettingsActivity activity;
    public final androidx.appcompat.app.AlertDialog alertDialog;

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        // Tints the negative button
        this.alertDialog.getButton(-2).setTextColor(androidx.core.content.ContextCompat.getColor(this.activity, R.color.bpBlue));
    }

    public DialogButtonColorizer(WidgetSettingsActivity widgetSettingsActivity, androidx.appcompat.app.AlertDialog alertDialog) {
        this.activity = widgetSettingsActivity;
        this.alertDialog = alertDialog;
    }
}
