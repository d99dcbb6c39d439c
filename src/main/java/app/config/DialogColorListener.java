/*
 * Recolors all three buttons of an AlertDialog once it is shown, using the activity to resolve
 * colors; the surface color is looked up once and shared by two buttons.
 */
package app.config;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.ixvolix.chatunseen.R;

public final class DialogColorListener implements DialogInterface.OnShowListener {

    public final AlertDialog dialog;
    public final Activity activity;

    @Override
    public final void onShow(DialogInterface dialog) {
        Activity activity = this.activity;
        AlertDialog dialog2 = this.dialog;
        int surfaceColor = app.util.AppHelper.getSurfaceColor(activity);
        // -3 is BUTTON_NEUTRAL and gets the blue color, while negative (-2) and positive (-1) both
        // get the surface color.
        dialog2.getButton(-3).setTextColor(ContextCompat.getColor(activity, R.color.blueColor));
        dialog2.getButton(-2).setTextColor(surfaceColor);
        dialog2.getButton(-1).setTextColor(surfaceColor);
    }

    public DialogColorListener(Activity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }
}
