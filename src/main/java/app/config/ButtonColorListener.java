package app.config;

import android.content.Context;
import android.content.DialogInterface;

import b.i.b.a_2;

/**
 * Recolors the dialog's buttons once it is shown; before that, the buttons do not exist yet.
 */
public final class ButtonColorListener implements DialogInterface.OnShowListener {
    public final b.b.a.l dialog;
    public final Context context;

    @Override
    public final void onShow(DialogInterface dialog) {
        b.b.a.l dialog2 = this.dialog;
        Context context = this.context;
        // -2 and -1 are the negative and positive button ids of an AlertDialog.
        dialog2.a(-2).setTextColor(a_2.b(context, R.color.blueColor));
        dialog2.a(-1).setTextColor(b.a0.r.q(context));
    }

    public ButtonColorListener(b.b.a.l dialog, Context context) {
        this.dialog = dialog;
        this.context = context;
    }
}
