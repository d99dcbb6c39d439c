/*
 * Reacts to banner ad events: a failed load resets the shared ad timing in AppHelper to a
 * 20-second interval counted from now. An ad that takes the user out of the app is logged as a
 * Firebase Analytics event.
 */
package app.config;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.google.firebase.analytics.FirebaseAnalytics;

public class BannerAdListener extends AdListener {

    public final Activity activity;

    public BannerAdListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);
        AppHelper.adIntervalSeconds = 20;
        // The time is read from elapsedRealtime, a monotonic clock since boot, so changes to the
        // wall clock do not shift it.
        AppHelper.lastAdShownTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void onAdLeftApplication() {

        super.onAdLeftApplication();
        Bundle bundle = new Bundle();
        bundle.putString("onAdLeftApplication", "onAdLeftApplication");
        // Log an Analytics event
        FirebaseAnalytics.getInstance(activity).logEvent("onAdLeftApplication", bundle);
    }
}
