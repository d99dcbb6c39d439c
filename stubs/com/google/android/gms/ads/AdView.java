// Stand-in for Google Mobile Ads' banner view (see AdListener.java): each load reports "no fill" to its listener.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize size) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Reported through the main looper, not View.post: the app adds this view to its holder only once an ad loads. */
    public void loadAd(AdRequest request) {
        // Unlike the SDK, a missing unit id passes here.
        if (listener != null) new Handler(Looper.getMainLooper()).post(() -> listener.onAdFailedToLoad(new LoadAdError()));
    }
}
