/*
 * Gives each notifications list a new NotificationsRemoteViewsFactory built on the application
 * context; the intent that carries the widget id goes unused.
 */
package com.ixvolix.chatunseen.widget;

import android.content.Intent;
import android.widget.RemoteViewsService;

import app.widget.NotificationsRemoteViewsFactory;

public class NotificationsWidgetService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new NotificationsRemoteViewsFactory(getApplicationContext());
    }
}
