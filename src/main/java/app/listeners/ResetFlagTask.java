/*
 * Runnable that sets the main screen's backPressedOnce flag back to false when it runs.
 */
package app.listeners;

import com.ixvolix.chatunseen.main.MainActivity;

public final class ResetFlagTask implements Runnable {
    public final MainActivity activity;

    @Override
    public final void run() {
        this.activity.backPressedOnce = Boolean.valueOf(false);
    }

    public ResetFlagTask(MainActivity mainActivity) {
        this.activity = mainActivity;
    }
}
