/*
 * Runnable that writes the fixed string "2.61" under the "appVersion" key of the default shared
 * preferences, using apply() so the disk write is asynchronous.
 */
package app.listeners;

import androidx.preference.PreferenceManager;

import com.ixvolix.chatunseen.main.MainActivity;

public final class SaveAppVersionTask implements Runnable {
    public final MainActivity activity;

    public SaveAppVersionTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("appVersion", "2.61").apply();
    }
}
