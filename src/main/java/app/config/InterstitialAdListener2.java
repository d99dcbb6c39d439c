/*
 * Shows an interstitial ad as soon as it loads. At that moment it stretches the shared
 * AppHelper.adIntervalSeconds to AppHelper.randomInt(600, 800).
 */
package app.config;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

public class InterstitialAdListener2 extends AdListener {

    public final InterstitialAd interstitialAd;

    public InterstitialAdListener2(InterstitialAd interstitialAd) {
        this.interstitialAd = interstitialAd;
    }

    @Override
    public void onAdLoaded() {
        AppHelper.adIntervalSeconds = AppHelper.randomInt(600, 800);
        interstitialAd.show();
        super.onAdLoaded();
    }
}
