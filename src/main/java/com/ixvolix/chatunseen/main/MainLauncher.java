/*
 * Launcher entry point. Its only work is to pass itself to AppHelper.handleIncomingIntent from
 * onCreate.
 */
package com.ixvolix.chatunseen.main;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.config.AppHelper;

public class MainLauncher extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppHelper.handleIncomingIntent(this);
    }
}
