/*
 * Turns off the messages activity's swipe-refresh spinner when run, so a caller can post it with a
 * delay to end the refresh indicator.
 */
package app.listeners;

import com.ixvolix.chatunseen.main.MessagesActivity;

// Class name: MessagesRefreshStopRunnable
// Inherits from: Runnable
public final class MessagesRefreshStopRunnable implements Runnable {
    public final MessagesActivity activity;

    @Override
    public final void run() {
        // swipeRefresh is read at run time, not at construction.
        activity.swipeRefresh.setRefreshing(false);
    }

    public MessagesRefreshStopRunnable(MessagesActivity activity) {
        /*
        Constructor for MessagesRefreshStopRunnable
         */
        this.activity = activity;
    }
}
