/*
 * Dismisses the tip dialog and increments the "messagesTipsInt" counter in default
 * SharedPreferences, starting from 0 when unset; a stored 2 becomes 3.
 */
package app.config;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.preference.PreferenceManager;

public final class TipDismissListener implements DialogInterface.OnClickListener {

    public final Activity activity;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Activity activity = this.activity;
        dialog.dismiss();
        int value = PreferenceManager.getDefaultSharedPreferences(activity).getInt("messagesTipsInt", 0);
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("messagesTipsInt", (value + 1)).apply();
    }

    public TipDismissListener(Activity activity) {
        this.activity = activity;
    }
}
