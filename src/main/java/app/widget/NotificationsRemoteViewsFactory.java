package app.widget;

import android.content.Context;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import app.model.MessageLink;

/**
 * The rows of the notifications lists (notifications widget and the dual widget's notifications
 * tab): one row per item that AppHelper.parseNotifications stored under "userNotificationsWidget".
 * The rows are built as the messages rows are, without a title (a notification has none).
 */
public class NotificationsRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {

    public final Context context;
    public ArrayList<MessageLink> notifications = new ArrayList<>();

    public NotificationsRemoteViewsFactory(Context context) {
        this.context = context;
    }

    @Override
    public void onCreate() {
    }

    /** Rereads the stored items; runs when the providers call notifyAppWidgetViewDataChanged. */
    @Override
    public void onDataSetChanged() {
        // Uses the same reader as the messages lists, so missing or unreadable data gives an empty
        // list.
        notifications = MessagesRemoteViewsFactory.readStored(context, "userNotificationsWidget",
                new TypeToken<ArrayList<MessageLink>>() {
                });
    }

    @Override
    public void onDestroy() {
        notifications.clear();
    }

    @Override
    public int getCount() {
        return notifications.size();
    }

    @Override
    public RemoteViews getViewAt(int position) {
        // A position past the end gives a null row instead of an exception.
        if (position >= notifications.size()) return null;
        MessageLink item = notifications.get(position);
        // A null title hides the title view. getLink is only called when url is set; otherwise the
        // row's click carries only the template.
        return MessagesRemoteViewsFactory.buildRow(context, null, item.description, item.timestamp, item.imageUrl,
                item.url != null ? item.getLink() : null);
    }

    @Override
    public RemoteViews getLoadingView() {
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        // The ids are positions, so they are not stable across refreshes.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }
}
