/*
 * Runnable that keeps retrying to slide the holder's target view into place. Each run either
 * slides the view in from a side picked with even odds and stops, or reposts itself on the given
 * handler.
 */
package app.listeners;

import android.os.Handler;

import app.config.AppHelper;

public class RetryTask implements Runnable {

    public final double delaySeconds;

    public final Handler handler;

    public final BaseWebActivity.AnimationHolder holder;


    public RetryTask(BaseWebActivity.AnimationHolder animationHolder, Handler handler, double delaySeconds) {
        holder = animationHolder;
        this.handler = handler;
        this.delaySeconds = delaySeconds;
    }

    @Override
    public void run() {
        double randomv = Math.random() * 100.0d;
        // Slide in now with a 70% chance, otherwise try again later
        if (randomv < 70.0d) {
            randomv = Math.random();
            if (randomv < 0.5d) {
                AppHelper.slideInFromLeft(holder.target);
                return;
            } else {
                AppHelper.slideInFromRight(holder.target);
                return;
            }
        }
        // The fraction of delaySeconds is dropped before scaling, so 3.7 gives 3 × 500 = 1500 ms.
        // Any value below 1 gives 0, and the retry is posted with no delay.
        handler.postDelayed(this, (long) (((int) delaySeconds) * 500));
    }
}
