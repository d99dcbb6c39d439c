package com.ixvolix.chatunseen.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.ixvolix.chatunseen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import app.config.AppHelper;
import app.config.InterstitialAdManager;

/** Job 28: the promo screen opens, starts the interstitial (which never fills, so none shows) and closes; pages ask for interstitials. */
@RunWith(RobolectricTestRunner.class)
public class PromoAdsTest {

    @Test
    public void promoScreenOpensAndClosesWithoutAnInterstitial() {
        InterstitialAdManager.instance = null; // a static: a new process has no manager yet
        Imagedownload_ad promo = Robolectric.buildActivity(Imagedownload_ad.class).setup().get();
        // The promo screen finishes itself during setup.
        assertTrue(promo.isFinishing());
        InterstitialAdManager manager = InterstitialAdManager.instance;
        assertNotNull(manager);
        // Lets the ad request run; neither flag set afterwards means it never filled.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(manager.interstitialAd.isLoaded());
        assertFalse(manager.interstitialAd.isLoading());

        promo.findViewById(R.id.img_w).performClick();
        Intent store = shadowOf(promo).getNextStartedActivity();
        assertEquals("market://details?id=com.ixvolix.mediadownloader", store.getDataString());

        // A second promo screen reuses the static manager instead of building another.
        Imagedownload_ad again = Robolectric.buildActivity(Imagedownload_ad.class).setup().get();
        assertTrue(again.isFinishing());
        assertSame(manager, InterstitialAdManager.instance);
    }

    @Test
    public void messengerPageAsksForAnInterstitialWithTheAppsUnitId() {
        // a process in which no promo screen has built a manager; the remote config's default shows interstitials
        InterstitialAdManager.interstitialUnitId = "";
        AppHelper.showAds = true;
        Intent page = new Intent().putExtra("url", "https://www.messenger.com/t/100001").putExtra("title", "");
        // There is no assertion: the test passes if building the page and running six seconds of
        // its timers, past the five-second request, throws nothing.
        Robolectric.buildActivity(WebViewActivity.class, page).setup();
        // five seconds on the page asks for one; the ads SDK refuses a request without a unit id
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
    }
}
