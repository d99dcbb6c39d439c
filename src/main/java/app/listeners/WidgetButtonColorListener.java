package app.listeners;

import android.content.DialogInterface;

import com.ixvolix.chatunseen.R;
import com.ixvolix.chatunseen.main.WidgetSettingsActivity;

import java.util.Objects;

// Class name: WidgetButtonColorListener
// Inherits from: DialogInterface.OnShowListener
public final class WidgetButtonColorListener implements DialogInterface.OnShowListener {
    public final WidgetSettingsActivity activity;
    public final b.b.a.l dialog;

    /*
    Constructor for WidgetButtonColorListener
     */
    public WidgetButtonColorListener(WidgetSettingsActivity activity, b.b.a.l dialog) {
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
        b.b.a.l dialog = this.dialog;
        Objects.requireNonNull(activity);
        // Only the negative button is coloured. The buttons exist only once the dialog is shown.
        dialog.a(-2).setTextColor(b.i.b.a_2.b(activity, R.color.colorAccent));
    }
}
