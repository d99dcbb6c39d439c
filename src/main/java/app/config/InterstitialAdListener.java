package app.config;

import com.google.android.gms.ads.AdListener;

/**
 * Loads the manager's next interstitial once the shown one is closed.
 */
public class InterstitialAdListener extends AdListener {

    public final InterstitialAdManager manager;

    public InterstitialAdListener(InterstitialAdManager manager) {
        this.manager = manager;
    }

    @Override
    public void onAdClosed() {
        // The next interstitial is requested as soon as the shown one closes.
        manager.loadAdIfIdle();
        super.onAdClosed();
    }
}
