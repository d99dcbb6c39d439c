package com.ixvolix.chatunseen.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.config.AppHelper;

@SuppressWarnings("Convert2Diamond")
public class PollReceiver extends BroadcastReceiver {
    private static final String ACTION = "com.ixvolix.SYNC_NOTIFS";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Every broadcast updates the notification service, whatever its action. The action check
        // that follows does nothing.
        AppHelper.updateNotificationService(context);
        if (intent.getAction() != null) {
            if (intent.getAction().equals(ACTION)) {
            }
        }
    }
}
