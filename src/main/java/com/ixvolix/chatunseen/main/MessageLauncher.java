package com.ixvolix.chatunseen.main;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.util.AppHelper;

/**
 * The messages launcher shortcut (switched on and off by MyApplication from settings): opens the
 * messages page as the widgets' title taps do, then finishes.
 */
public class MessageLauncher extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Finishing right after the start keeps this screen out of the back stack, so only the
        // messages screen stays.
        startActivity(AppHelper.buildMessagesIntent(this));
        finish();
    }
}
