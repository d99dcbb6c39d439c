/*
 * Runnable that calls onResume on the captured Context when it is a BaseWebActivity and does
 * nothing for any other Context.
 */
package app.config;

import android.content.Context;

import app.listeners.BaseWebActivity;

public class ResumeTask implements Runnable {

    public final Context context;

    public ResumeTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        if (context instanceof BaseWebActivity)
            ((BaseWebActivity) context).onResume();
    }
}
