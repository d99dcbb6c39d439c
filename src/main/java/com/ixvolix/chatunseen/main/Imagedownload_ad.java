/*
 * Opens full screen, wires five image views to click listeners with touch feedback, and tries to
 * show a shared interstitial ad. It then finishes itself before onCreate returns. If showing the
 * ad fails, the error message is logged to Firebase Analytics.
 */
package com.ixvolix.chatunseen.main;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixvolix.chatunseen.R;

import app.config.InterstitialAdManager;
import app.listeners.DownloaderAppOpenListener;
import app.listeners.MediaDownloaderClickListener;
import app.listeners.MediaDownloaderClickListenerB;
import app.listeners.ButtonTouchFeedbackListener;
import app.listeners.MediaDownloaderClickListenerC;
import app.listeners.FinishActivityListener;

import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;

public class Imagedownload_ad extends AppCompatActivity {

    public ImageView imageOne, imageTwo, imageThree, imageFour, imageFive;

    public static final int DEFAULT_FLAG = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //noinspection deprecation
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);


        setContentView(R.layout.activity_imagedownload_a);

        imageOne = findViewById(R.id.img_q);
        imageTwo = findViewById(R.id.img_w);
        imageThree = findViewById(R.id.img_e);
        imageFour = findViewById(R.id.img_r);
        ImageView extraImage = findViewById(2131296895);
        imageFive = findViewById(R.id.img_t);


        // Each listener is built with this activity. imageFive's listener is a
        // FinishActivityListener.
        imageOne.setOnClickListener(new DownloaderAppOpenListener(this));
        imageFive.setOnClickListener(new FinishActivityListener(this));
        imageTwo.setOnClickListener(new MediaDownloaderClickListener(this));
        imageThree.setOnClickListener(new MediaDownloaderClickListenerB(this));
        imageFour.setOnClickListener(new MediaDownloaderClickListenerC(this));

        /* Setup Button Touch Feedback */
        setClickStyle(imageOne);
        setClickStyle(imageFive);
        setClickStyle(imageThree);
        setClickStyle(imageFour);

        //Implement interstitialads
        InterstitialAdManager interstitialAdManager;
        // Locking on the class means concurrent callers create at most one manager. The first
        // caller's activity becomes its context.
        synchronized (InterstitialAdManager.class) {
            if (InterstitialAdManager.instance == null) {
                InterstitialAdManager.instance = new InterstitialAdManager(this);
            }
            interstitialAdManager = InterstitialAdManager.instance;
        }
        try {
            InterstitialAd interstitialAd = interstitialAdManager.interstitialAd;
            // The ad is shown only when it exists and has finished loading; otherwise nothing is
            // shown.
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                interstitialAdManager.interstitialAd.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Bundle errorBundle = new Bundle();
            errorBundle.putString("minterstitialAd_error", e.getMessage());
            FirebaseAnalytics.getInstance(interstitialAdManager.context).logEvent("Error", errorBundle);
        }
        // finish() runs on every path, so the activity closes as soon as the ad attempt completes.
        finish();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * This is for setting up feedback input for buttons.
     */
    public static void setClickStyle(final View view) {
        // A null view is skipped, so missing layout views cause no crash.
        if (view != null)
            view.setOnTouchListener(ButtonTouchFeedbackListener.INSTANCE);
    }
}
