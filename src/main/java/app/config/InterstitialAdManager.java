package app.config;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

/**
 * A manager class that loads interstitial ads.
 */
public class InterstitialAdManager {

  /**
   * The context to load the ads
   */
  public Context context;
  /**
   * The interstitial ad instance
   */
  public InterstitialAd interstitialAd;

  /**
   * The ad unit ID used to create interstitial ads
   */
  public static String interstitialUnitId = "";

  /**
   * The last ad unit id used to initialize the object
   */
  public static String lastUnitId = "";
  /**
   * Shared slot for a manager; this file never assigns it.
   */
  public static InterstitialAdManager instance;

  /**
   * Initializes Mobile Ads, records the unit id in both static fields, and starts the first
   * interstitial load at once.
   */
  public InterstitialAdManager(Context context) {
    this.context = context;
    //Init Mobile Ads

    MobileAds.initialize(context, "ca-app-pub-0000000000000000~0000000000");
    //Load Interstitial

    interstitialUnitId = "ca-app-pub-0000000000000000/0000000000";
    lastUnitId = interstitialUnitId;
    interstitialAd = null;
    interstitialAd = new InterstitialAd(context);
    interstitialAd.setAdUnitId(interstitialUnitId);
    interstitialAd.setAdListener(new InterstitialAdListener(this));

    // Create ad request.
    AdRequest adRequest = new AdRequest.Builder().build();

    // Begin loading your interstitial.
    interstitialAd.loadAd(adRequest);
  }

  public void loadAdIfIdle() {
    // Requests a new ad only when none is loading or ready, so repeated calls never stack requests
    // or discard a loaded ad.
    if ((interstitialAd != null) && (!interstitialAd.isLoading()) && (!interstitialAd.isLoaded())) {
      interstitialAd.loadAd(new AdRequest.Builder().build());
    }
  }

}
