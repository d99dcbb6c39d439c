/*
 * Gives each messages list a new MessagesRemoteViewsFactory on the application context; the
 * incoming intent is not passed on.
 */
package com.ixvolix.chatunseen.widget;

import android.content.Intent;
import android.widget.RemoteViewsService;

import app.widget.MessagesRemoteViewsFactory;

public class MessagesWidgetService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new MessagesRemoteViewsFactory(getApplicationContext());
    }
}
