package app.listeners;

import android.content.DialogInterface;

import com.ixvolix.chatunseen.R;
import com.ixvolix.chatunseen.main.SettingsActivity;

import java.util.Objects;

// Class name: ButtonColorOnShowListener
// Inherits from: DialogInterface.OnShowListener
public final class ButtonColorOnShowListener implements DialogInterface.OnShowListener {

    // This is the activity that will be used to get the theme variant
    public final SettingsActivity activity;
    // This is the dialog that will be used to set the button color
    public final androidx.appcompat.app.AlertDialog dialog;

    // Constructor
    public ButtonColorOnShowListener(SettingsActivity activity, androidx.appcompat.app.AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    // This method is called when the dialog is shown
    @Override
    public final void onShow(DialogInterface dialogInterface) {
        SettingsActivity activity = this.activity;
        androidx.appcompat.app.AlertDialog dialog = this.dialog;
        Objects.requireNonNull(activity);
        // Button -2 is the negative button and -1 the positive one. The buttons exist only once
        // the dialog is shown, which is why this runs in onShow.
        dialog.getButton(-2).setTextColor(androidx.core.content.ContextCompat.getColor(activity, R.color.colorAccent));
        // The positive button uses the activity's theme colour.
        dialog.getButton(-1).setTextColor(activity.themeVariant);
    }
}
