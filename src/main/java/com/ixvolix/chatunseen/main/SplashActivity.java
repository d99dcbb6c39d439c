package com.ixvolix.chatunseen.main;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import app.listeners.SplashLaunchTask;
import app.listeners.SplashLoader;
import app.listeners.SplashRevealTask;

import com.ixvolix.chatunseen.R;

/**
 * Start screen shown before the main screen while the splash pref is on: a cover in the theme
 * colour is revealed to the icon and name, the progress bar follows, then SplashLaunchTask opens
 * the main screen.
 */
public class SplashActivity extends AppCompatActivity {
    /**
     * The icon, name and progress bar; SplashRevealTask makes it visible.
     */
    public View loadingView;

    /**
     * Bound to the main looper; onDestroy clears every message on it, so every delayed step of the
     * splash must be posted here.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so the views inflated from the layout take
        // its attributes.
        app.util.AppHelper.applyTheme(this);

        setContentView(R.layout.activity_splash);

        loadingView = findViewById(R.id.splash_loading);

        try {
            // A loader failure is only logged; the reveal and launch below are still posted, so
            // the splash always moves on to the next screen.
            new SplashLoader(this).call();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The cover goes after half a second, the main screen opens after one and a half.
        handler.postDelayed(new SplashRevealTask(this, findViewById(R.id.splash_reveal), findViewById(R.id.splash_progress)), 500L);
        handler.postDelayed(new SplashLaunchTask(this), 1500L);
    }

    /**
     * Colours the cover and the status bar with the theme's status bar colour and the screen
     * with its page colour.
     */
    public void applyThemeColors() {
        int statusBarColor = app.util.AppHelper.getStatusBarColor(this);
        findViewById(R.id.splash_root).setBackgroundColor(app.util.AppHelper.getBackgroundColor(this));
        findViewById(R.id.splash_reveal).setBackgroundColor(statusBarColor);

        final Window window = getWindow();
        // The status bar colour set next only takes effect while the window draws the system bar
        // backgrounds.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(statusBarColor);
    }

    @Override
    public void onDestroy() {
        // Leaving the splash by back must not open the main screen afterwards.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
