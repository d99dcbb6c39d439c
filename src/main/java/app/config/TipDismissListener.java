package app.config;

import android.app.Activity;
import android.content.DialogInterface;

import b.u.a_2;

/**
 * Closes the tip dialog and counts how many times the messages tip was dismissed.
 */
public final class TipDismissListener implements DialogInterface.OnClickListener {

    public final Activity activity;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Activity activity = this.activity;
        dialog.dismiss();
        // Starts from 0 when nothing is stored, so the first dismissal stores 1.
        int value = a_2.a(activity).getInt("messagesTipsInt", 0);
        a_2.a(activity).edit().putInt("messagesTipsInt", (value + 1)).apply();
    }

    public TipDismissListener(Activity activity) {
        this.activity = activity;
    }
}
