/*
 * Runnable that stores a fixed app version string in the default shared preferences under
 * "appVersion".
 */
package app.listeners;

import com.ixvolix.chatunseen.main.LiteActivity;

public final class AppVersionSaveRunnable implements Runnable {
    public final LiteActivity activity;

    @Override
    public final void run() {
        // apply writes asynchronously, so this returns before the value reaches disk.
        androidx.preference.PreferenceManager.getDefaultSharedPreferences(this.activity).edit().putString("appVersion", "2.61").apply();
    }

    public AppVersionSaveRunnable(LiteActivity liteActivity) {
        this.activity = liteActivity;
    }
}
