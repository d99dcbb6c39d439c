/*
 * Starts and binds to ChatHeadService, then drives its chat head manager from five buttons once
 * the binding is live. The ServiceConnection sets bound and keeps the service reference that
 * onClick uses, and every click is refused with a toast until then. The buttons show a head with a
 * random key, remove or reload the drawable of the head keyed by headCount, clear every head, or
 * toggle between the minimized and maximized arrangements.
 */
package com.ixvolix.chatunseen.service.chatheads;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.flipkart.chatheads.ui.MaximizedArrangement;
import com.flipkart.chatheads.ui.MinimizedArrangement;

import com.ixvolix.chatunseen.R;

import java.util.Random;

public class FloatingActivity extends Activity implements View.OnClickListener {
    public Button levelOne;
    public Button reload;
    public Button clear;
    public Button levelTwo;
    public Button remove;
    public ChatHeadService service;
    public boolean bound;
    /**
     * The cast to LocalBinder works because the binder comes from a service in the same process.
     */
    public ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            ChatHeadService.LocalBinder localBinder = (ChatHeadService.LocalBinder) service;
            FloatingActivity.this.service = localBinder.service;
            bound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the flag is cleared. The stale service reference stays, but onClick checks
            // bound first.
            bound = false;
        }
    };

    @Override
    public void onClick(View view) {
        if (bound) {
            // This button starts the service again, then shows a head keyed "0", "1" or "2" from
            // nextInt(3). Key "0" is the messages-list head.
            if (view == levelOne) {
                Intent intent = new Intent(FloatingActivity.this, ChatHeadService.class);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(intent);
                } else {
                    startService(intent);
                }
                Random random = new Random();
                service.showChatHead(String.valueOf(random.nextInt(3)));
            } else if (view == reload) {
                // The button named reload removes the head whose key is the current headCount,
                // e.g. headCount 2 removes head "2". The button named remove reloads that same
                // key's drawable.
                service.chatHeadManager.removeChatHead(String.valueOf(service.headCount), true);
            } else if (view == clear) {
                service.chatHeadManager.removeAllChatHeads(true);
            } else if (view == levelTwo) {
                // Toggles between the two arrangements based on which one is active.
                if (service.chatHeadManager.getActiveArrangement() instanceof MinimizedArrangement) {
                    service.chatHeadManager.setArrangement(MaximizedArrangement.class, null, true);
                } else {
                    service.chatHeadManager.setArrangement(MinimizedArrangement.class, null, true);
                }
            } else if (view == remove) {
                service.chatHeadManager.reloadDrawable(String.valueOf(service.headCount));
            }
        } else {
            Toast.makeText(this, "Service not bound", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The service is started as well as bound, so it keeps running after this activity
        // unbinds. On O and later startForegroundService expects the service to call
        // startForeground, which its onCreate does once the permission is granted.
        Intent intent = new Intent(FloatingActivity.this, ChatHeadService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }
        bindService(intent, connection, BIND_AUTO_CREATE);


        setContentView(R.layout.activity_floating);

        levelOne = (Button) findViewById(R.id.level1);
        reload = (Button) findViewById(R.id.btnReload);
        clear = (Button) findViewById(R.id.btnClear);
        levelTwo = (Button) findViewById(R.id.level2);
        remove = (Button) findViewById(R.id.btnRemove);

        levelOne.setOnClickListener(this);
        reload.setOnClickListener(this);
        clear.setOnClickListener(this);
        levelTwo.setOnClickListener(this);
        remove.setOnClickListener(this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The flag is cleared by hand because onServiceDisconnected is not called on a normal
        // unbind.
        bound = false;
        unbindService(connection);
    }
}
