// Stand-in for Google Mobile Ads' interstitial (see AdListener.java): a load without a unit id is refused, as the SDK
// refuses it; each other load reports "no fill" to its listener.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private AdListener listener;
    private boolean loading;
    private String adUnitId;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        if (adUnitId == null || adUnitId.isEmpty()) {
            throw new IllegalStateException("The ad unit ID must be set before loadAd is called.");
        }
        loading = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            loading = false;
            if (listener != null) listener.onAdFailedToLoad(new LoadAdError());
        });
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isLoaded() {
        // Fixed false, unlike the SDK: no load ever succeeds here.
        return false;
    }

    /** Nothing is loaded, so nothing shows. */
    public void show() {
    }
}
