package app.config;

import android.app.Activity;
import android.content.DialogInterface;

import b.i.b.a_2;

/**
 * Like ButtonColorListener, but also colors the neutral button for three-button dialogs.
 */
public final class DialogColorListener implements DialogInterface.OnShowListener {

    public final b.b.a.l dialog;
    public final Activity activity;

    @Override
    public final void onShow(DialogInterface dialog) {
        Activity activity = this.activity;
        b.b.a.l dialog2 = this.dialog;
        int surfaceColor = b.a0.r.q(activity);
        // -3 is the neutral button and gets the blue color; the other two share one color.
        dialog2.a(-3).setTextColor(a_2.b(activity, R.color.blueColor));
        dialog2.a(-2).setTextColor(surfaceColor);
        dialog2.a(-1).setTextColor(surfaceColor);
    }

    public DialogColorListener(Activity activity, b.b.a.l dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }
}
