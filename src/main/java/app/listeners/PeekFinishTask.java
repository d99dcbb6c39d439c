/*
 * Runnable that closes the PeekActivity and sets one animation resource for both enter and exit.
 * overridePendingTransition must follow finish to take effect.
 */
package app.listeners;

import android.app.Activity;

import com.ixvolix.chatunseen.main.PeekActivity;

public final class PeekFinishTask implements Runnable {
    public final PeekActivity activity;

    @Override
    public final void run() {
        Activity activity = this.activity;
        activity.finish();
        activity.overridePendingTransition(2130772053, 2130772053);
    }

    public PeekFinishTask(PeekActivity activity) {
        this.activity = activity;
    }
}
