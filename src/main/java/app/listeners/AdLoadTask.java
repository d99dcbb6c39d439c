/*
 * Runnable that loads ads into the held AdView for the held BaseWebActivity by calling
 * AppHelper.loadAds with false as the last argument. A null activity fails fast with a
 * NullPointerException at requireNonNull.
 */
package app.listeners;

import com.google.android.gms.ads.AdView;

import app.config.AppHelper;

import java.util.Objects;

public final class AdLoadTask implements Runnable {
    public final BaseWebActivity fragment;
    public final AdView adView;

    @Override
    public final void run() {
        BaseWebActivity fragment = this.fragment;
        AdView adView = this.adView;
        Objects.requireNonNull(fragment);
        AppHelper.loadAds(fragment, adView, false);
    }

    public AdLoadTask(BaseWebActivity fragment, AdView adView) {
        this.fragment = fragment;
        this.adView = adView;
    }
}
