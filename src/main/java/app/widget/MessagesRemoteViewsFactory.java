package app.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import androidx.core.graphics.ColorUtils;
import androidx.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import app.model.MessageItem;
import app.prefs.WidgetUtils;

import com.ixvolix.chatunseen.R;

/**
 * The rows of the messages lists (messages widget and the dual widget's messages tab): one row per
 * thread that WidgetUtils.saveUserMessages stored under "userMessagesWidget".
 */
public class MessagesRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {

    public final Context context;
    /**
     * Replaced, not changed in place, on each refresh; it starts empty, so getCount is 0 before
     * the first load.
     */
    public ArrayList<MessageItem> messages = new ArrayList<>();

    public MessagesRemoteViewsFactory(Context context) {
        this.context = context;
    }

    /**
     * Loads a picture for a row. Runs on the widget service's binder thread (getViewAt), so a
     * blocking connection is fine here; a failed load gives null. Big pictures are scaled down so
     * the rows stay within the widget host's bitmap memory.
     */
    public static Bitmap loadImage(String imageUrl) {
        if (imageUrl == null || imageUrl.isEmpty()) return null;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(imageUrl).openConnection();
            // Each timeout is 10 s, so one slow row can block for about 20 s.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            InputStream in = connection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            // Only pictures over 160 px on a side are scaled, always to exactly 160×160: 320×200
            // becomes 160×160 and loses its aspect ratio, while 100×200 is scaled too.
            if (bitmap != null && (bitmap.getWidth() > 160 || bitmap.getHeight() > 160)) {
                bitmap = Bitmap.createScaledBitmap(bitmap, 160, 160, true);
            }
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on success and on failure alike.
            if (connection != null) connection.disconnect();
        }
    }

    /** Black text on the light list backgrounds of WidgetUtils.getTitleColor, white on the dark ones. */
    public static int getRowTextColor(Context context) {
        // ORing with 0xff000000 forces full alpha, so the transparent themes are judged by their
        // colour alone. Theme 11's white counts as light and gets black text; theme 12's black
        // gets white.
        return ColorUtils.calculateLuminance(WidgetUtils.getTitleColor(context) | 0xff000000) > 0.5 ? Color.BLACK : Color.WHITE;
    }

    /**
     * Fills one row: the picture (hidden when the widget blocks images, the app icon when none
     * loads), the title, text and time, and the fill-in intent that completes the click template
     * of AppHelper.getMessagesPendingIntent / getNotificationsPendingIntent: the link as "start"
     * (MainLauncher, ChatHeadService) and as data (the ACTION_VIEW choices).
     */
    public static RemoteViews buildRow(Context context, String title, String text, String time, String imageUrl, String link) {
        RemoteViews row = new RemoteViews(context.getPackageName(), R.layout.widget_list_item);
        int textColor = getRowTextColor(context);

        // Only the notification rows pass a null title; the title view is then hidden rather than
        // left empty.
        if (title == null) {
            row.setViewVisibility(R.id.widget_item_title, View.GONE);
        } else {
            row.setTextViewText(R.id.widget_item_title, title);
            row.setTextColor(R.id.widget_item_title, textColor);
        }
        row.setTextViewText(R.id.widget_item_text, text);
        row.setTextColor(R.id.widget_item_text, textColor);
        row.setTextViewText(R.id.widget_item_time, time);
        row.setTextColor(R.id.widget_item_time, textColor);

        if (WidgetUtils.isImageBlockEnabled(context)) {
            row.setViewVisibility(R.id.widget_item_image, View.GONE);
        } else {
            Bitmap image = loadImage(imageUrl);
            if (image != null) {
                row.setImageViewBitmap(R.id.widget_item_image, image);
            } else {
                row.setImageViewResource(R.id.widget_item_image, R.mipmap.ic_launcher_eye);
            }
        }

        Intent fillInIntent = new Intent();
        // Without a link the fill-in intent stays empty, and a click carries only what the
        // template holds.
        if (link != null) {
            fillInIntent.setData(Uri.parse(link));
            fillInIntent.putExtra("start", link);
        }
        row.setOnClickFillInIntent(R.id.widget_item, fillInIntent);
        return row;
    }

    @Override
    public void onCreate() {
    }

    /** Rereads the stored threads; runs when the providers call notifyAppWidgetViewDataChanged. */
    @Override
    public void onDataSetChanged() {
        // The anonymous TypeToken subclass keeps the element type, so Gson builds MessageItem
        // objects.
        messages = readStored(context, "userMessagesWidget", new TypeToken<ArrayList<MessageItem>>() {
        });
    }

    /** The list the parsers stored as JSON under the key; empty when there is none or it can't be read. */
    static <T> ArrayList<T> readStored(Context context, String key, TypeToken<ArrayList<T>> type) {
        ArrayList<T> stored = null;
        try {
            // A missing key passes null JSON, and Gson turns that into null, which is handled
            // below.
            stored = new Gson().fromJson(PreferenceManager.getDefaultSharedPreferences(context).getString(key, null), type.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stored != null ? stored : new ArrayList<T>();
    }

    @Override
    public void onDestroy() {
        messages.clear();
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public RemoteViews getViewAt(int position) {
        // A position past the end gives a null row instead of an exception.
        if (position >= messages.size()) return null;
        MessageItem item = messages.get(position);
        return buildRow(context, item.title, item.description, item.timestamp, item.imageUrl, item.getReadUrl(context));
    }

    @Override
    public RemoteViews getLoadingView() {
        // null lets the host use its default loading view.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        // Every row uses widget_list_item.
        return 1;
    }

    @Override
    public long getItemId(int position) {
        // The ids are positions, which shift when the list changes; hence hasStableIds is false.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }
}
