package app.listeners;

import android.content.DialogInterface;

import com.ixvolix.chatunseen.R;
import com.ixvolix.chatunseen.main.WidgetSettingsActivity;

import java.util.Objects;

// Class name: WidgetButtonColorListener
// Inherits from: DialogInterface.OnShowListener
public final class WidgetButtonColorListener implements DialogInterface.OnShowListener {
    public final WidgetSettingsActivity activity;
    public final androidx.appcompat.app.AlertDialog dialog;

    /*
    Constructor for WidgetButtonColorListener
     */
    public WidgetButtonColorListener(WidgetSettingsActivity activity, androidx.appcompat.app.AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    /*
     This method is called when the dialogInterface is shown
     */
    @Override
    public final void onShow(DialogInterface dialogInterface) {
        /*
         Set the text color of the negative button to R.color.colorAccent
         */
        WidgetSettingsActivity activity = this.activity;
        androidx.appcompat.app.AlertDialog dialog = this.dialog;
        Objects.requireNonNull(activity);
        // Only the negative button is coloured. The buttons exist only once the dialog is shown.
        dialog.getButton(-2).setTextColor(androidx.core.content.ContextCompat.getColor(activity, R.color.colorAccent));
    }
}
