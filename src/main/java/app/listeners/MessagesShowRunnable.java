package app.listeners;

import android.view.View;

import com.ixvolix.chatunseen.main.MessagesActivity;

// Class name: MessagesShowRunnable
// Inherits from: Runnable
public final class MessagesShowRunnable implements Runnable {
    // This is the activity whose banner will be shown
    public final MessagesActivity activity;

    /*
    This is the constructor of the MessagesShowRunnable class.
    It takes in a MessagesActivity as an argument and stores it.
     */
    public MessagesShowRunnable(MessagesActivity messagesActivity) {
        // The activity is kept so its banner can be shown later.
        this.activity = messagesActivity;
    }

    /*
    It sets the activity's banner layout to be visible.
     */
    @Override
    public final void run() {
        // Posted to show the banner after a delay or on the UI thread.
        activity.bannerLayout.setVisibility(View.VISIBLE);
    }
}
