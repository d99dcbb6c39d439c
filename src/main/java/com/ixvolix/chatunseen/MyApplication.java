/*
 * Sets up the app process. MultiDex is installed when the base context attaches. onCreate then
 * stores the application context in a static field and enables or disables two launcher components
 * to match the stored preferences.
 */
package com.ixvolix.chatunseen;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.multidex.MultiDex;

import app.config.AppPrefs;

import com.ixvolix.chatunseen.main.MessageLauncher;
import com.ixvolix.chatunseen.main.NotifsLauncher;

public class MyApplication extends Application {

    public static Context appContext;

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // If MultiDex.install throws a RuntimeException, the stack trace is printed and startup
        // carries on.
        try {
            MultiDex.install(this);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Other code can read appContext only after this line has run.
        appContext = getApplicationContext();

        // This runs on every process start, so each launcher's state is set again from its
        // preference. Writing an explicit DISABLED state turns off a shortcut that an earlier
        // start had enabled. DONT_KILL_APP keeps the running process alive while the component
        // changes.
        if(AppPrefs.isNotifsShortcutEnabled(this)){
            getPackageManager().setComponentEnabledSetting(new ComponentName(this, NotifsLauncher.class), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        } else {
            getPackageManager().setComponentEnabledSetting(new ComponentName(this, NotifsLauncher.class), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        }

        if(AppPrefs.isMessagesShortcutEnabled(this)){
            getPackageManager().setComponentEnabledSetting(new ComponentName(this, MessageLauncher.class), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        } else {
            getPackageManager().setComponentEnabledSetting(new ComponentName(this, MessageLauncher.class), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        }

    }

}
