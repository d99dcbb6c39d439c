package com.ixvolix.chatunseen.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.config.DownloadTask;

@SuppressWarnings("Convert2Diamond")
public class OnCancelNotifBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            try {
                // The key is read only when extras exist, which avoids a null dereference on the
                // second getExtras call.
                String extra = intent.getExtras() == null ? null : "DownloadNotificationID";
                // An ID of 0 counts as "no ID" and is ignored.
                int DownloadNotificationID = extra == null ? 0 : intent.getExtras().getInt(extra);
                if (DownloadNotificationID != 0) {
                    DownloadTask.cancelledIds.add(DownloadNotificationID);
                }
            } catch (NumberFormatException e) {
                // do nothing
            }
        }
    }
}
