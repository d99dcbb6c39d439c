/*
 * Holds one message's fields and builds the address that opens it, choosing the form from a
 * default-preferences integer that is read again on every call.
 */
package app.model;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

public class MessageItem {
    public String description;
    public String imageUrl;
    public Boolean isRead;
    public String link;
    public String timestamp;
    public String title;

    public String userId;


    /**
     * The "messagingClientWidgetWidget" integer defaults to 0 when unset. Both 0 and any value
     * other than 1 (for example 2, which falls through the switch to the final return) give the
     * read page keyed by userId. Value 1 falls back to that same page only when link is null.
     */
    public String getReadUrl(Context context) {
        SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(context);
        int prefId = sPref.getInt("messagingClientWidgetWidget", 0);
        // 1: open the message's own link when there is one
        switch (prefId) {
            case 0:
                return "https://m.facebook.com/messages/read/?fbid=" + userId;
            case 1:
                 if(link !=null)return link;
                 else return "https://m.facebook.com/messages/read/?fbid=" + userId;

        }

        return "https://m.facebook.com/messages/read/?fbid=" + userId;
    }


    @Override
    public String toString() {
        return "MessageItem{" +
                "description='" + description + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", isRead=" + isRead +
                ", link='" + link + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", title='" + title + '\'' +
                ", userId='" + userId + '\'' +
                '}';
    }
}
