/*
 * Ad container whose visibility changes schedule the next change on the main looper. Becoming
 * visible posts AdsHideTask after 40 to 80 seconds. Becoming gone posts RetryTask after 600 to 800
 * seconds. With ads disabled it hides its target and detaches the listener. INVISIBLE schedules
 * nothing, and so does any change made while no listener is set.
 */
package com.ixvolix.chatunseen.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import app.config.AppHelper;
import app.listeners.AdsHideTask;
import app.listeners.BaseWebActivity;
import app.listeners.RetryTask;

public class MyAdsHolder extends LinearLayout {
    public VisibilityChangeListener listener;

    public MyAdsHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        VisibilityChangeListener listener = this.listener;
        if (listener != null) {
            // Any listener set on this view must be a BaseWebActivity.AnimationHolder, because of
            // this cast.
            BaseWebActivity.AnimationHolder holderListener = (BaseWebActivity.AnimationHolder) listener;
            if (AppHelper.adsDisabled) {
                // The target's listener is cleared first, so the nested setVisibility(GONE) call
                // on the target finds no listener and schedules nothing.
                holderListener.target.setVisibilityChangeListener(null);
                holderListener.target.setVisibility(GONE);
            } else if (visibility == VISIBLE) {
                // delays are in seconds
                double delay = AppHelper.randomBetween(40, 80);
                Handler handler = new Handler(Looper.getMainLooper());
                MyAdsHolder holder = holderListener.target;
                // The cast applies before the multiplication, so a delay of 57.6 becomes 57 and
                // then 57000 ms.
                handler.postDelayed(new AdsHideTask(holder), (int) delay * 1000);
            } else if (visibility == GONE) {
                double delay = AppHelper.randomBetween(600, 800);
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new RetryTask(holderListener, handler, delay), (int) delay * 1000);
            }
        }
    }

    public void setVisibilityChangeListener(VisibilityChangeListener listener) {
        this.listener = listener;
    }

    public interface VisibilityChangeListener {
    }
}
