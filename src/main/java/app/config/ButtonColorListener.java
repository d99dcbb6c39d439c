/*
 * Recolors an AlertDialog's two buttons once it is shown, because getButton only returns them
 * after the dialog exists; the constructor captures the dialog and the Context used to resolve
 * colors.
 */
package app.config;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.ixvolix.chatunseen.R;

public final class ButtonColorListener implements DialogInterface.OnShowListener {
    public final AlertDialog dialog;
    public final Context context;

    @Override
    public final void onShow(DialogInterface dialog) {
        AlertDialog dialog2 = this.dialog;
        Context context = this.context;
        // -2 is DialogInterface.BUTTON_NEGATIVE, which gets the blue resource color, and -1 is
        // BUTTON_POSITIVE, which gets the surface color.
        dialog2.getButton(-2).setTextColor(ContextCompat.getColor(context, R.color.blueColor));
        dialog2.getButton(-1).setTextColor(app.util.AppHelper.getSurfaceColor(context));
    }

    public ButtonColorListener(AlertDialog dialog, Context context) {
        this.dialog = dialog;
        this.context = context;
    }
}
