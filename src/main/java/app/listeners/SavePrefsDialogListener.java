/*
 * Confirm handler that applies a map of quiet-hour flags. The map given at construction becomes
 * SettingsActivity.quietHourFlags, and each id in AppPrefs.qhIds is written from it as a boolean
 * preference.
 */
package app.listeners;

import android.content.DialogInterface;

import com.ixvolix.chatunseen.main.SettingsActivity;

import java.util.LinkedHashMap;

import app.config.AppPrefs;
import androidx.preference.PreferenceManager;

public final class SavePrefsDialogListener implements DialogInterface.OnClickListener {
    public final SettingsActivity activity;
    public final LinkedHashMap values;

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        SettingsActivity activity = this.activity;
        LinkedHashMap map = values;
        activity.quietHourFlags = map;
        for (String key : AppPrefs.qhIds) {
            // The value is cast to Boolean and unboxed, so each id in qhIds needs a non-null
            // Boolean in the map or this throws NullPointerException. Map keys outside qhIds are
            // not saved.
            PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean(key, (Boolean) map.get(key)).apply();
        }
        dialog.dismiss();
    }

    public SavePrefsDialogListener(SettingsActivity safeActivity, LinkedHashMap linkedHashMap) {
        this.activity = safeActivity;
        this.values = linkedHashMap;
    }
}
