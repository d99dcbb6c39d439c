// Stand-in for Google Mobile Ads (com.google.android.gms.ads), which no registry serves here: an ad service is not
// rebuilt. Only the members the app calls; no ad ever fills, so the app's own fallback runs.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }
}
