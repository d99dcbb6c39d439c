/*
 * Shows a messages page in a themed WebView screen with pull-to-refresh, back navigation through
 * page history and an optional banner ad. onCreate sets up the swipe layout before the web
 * clients, because the progress callback posts to it. A swipe only reloads the page, and the
 * progress callback ends the spinner once the page is complete. The WebView is paused, resumed and
 * destroyed along with the activity.
 */
package com.ixvolix.chatunseen.main;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.config.AppHelper;
import app.config.UrlUtils;
import app.listeners.MessagesDialogConfirmListener;
import app.listeners.MessagesLongClickListener;
import app.listeners.MessagesRefreshStopRunnable;
import app.listeners.MessagesShowRunnable;
import app.web.client.MessagesWebViewClient;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.ixvolix.chatunseen.R;

/**
 * The messages page ("url" extra, else the messages of the chosen client) with pull-to-refresh,
 * the messages long press, the messages tip and a banner shown once its ad has loaded.
 */
public class MessagesActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    public WebView webView;
    public SwipeRefreshLayout swipeRefresh;
    public MessagesWebViewClient webClient;

    /**
     * Holds the banner ad; hidden until MessagesShowRunnable shows it.
     */
    public ViewGroup bannerLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so whatever it changes on the activity is in place when the
        // layout inflates.
        app.util.AppHelper.applyTheme(this);

        setContentView(R.layout.activity_messages);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar can return null, so the title and the up arrow are set only when it
        // exists; the arrow's tap reaches onOptionsItemSelected as android.R.id.home.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.messages);
        }

        final Window window = getWindow();
        // setStatusBarColor only takes effect while the window draws the system bar backgrounds.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(app.util.AppHelper.getStatusBarColor(this));

        swipeRefresh = findViewById(R.id.messages_refresh);
        swipeRefresh.setOnRefreshListener(this);
        // The spinner uses the same colour as the status bar.
        swipeRefresh.setColorSchemeColors(app.util.AppHelper.getStatusBarColor(this));

        webView = findViewById(R.id.messages_web);
        AppHelper.configureWebSettings(this, webView.getSettings());
        // The client starts the spinner on every page; it stops when the page is fully loaded.
        webClient = new MessagesWebViewClient(this, swipeRefresh, null);
        webView.setWebViewClient(webClient);
        // The stop is posted to the swipe layout, so it runs on the UI thread after this callback
        // returns.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    swipeRefresh.post(new MessagesRefreshStopRunnable(MessagesActivity.this));
                }
            }
        });
        webView.setOnLongClickListener(new MessagesLongClickListener(this));

        // An explicit url extra wins; otherwise messagingClient 1 picks the free.facebook.com
        // messages page, and any other value picks baseUrl plus /messages.
        String url = getIntent().getStringExtra("url");
        if (url == null) {
            url = AppHelper.messagingClient == 1 ? "https://free.facebook.com/messages" : AppHelper.baseUrl + "/messages";
        }
        // Settings are adjusted for the chosen address before loading, so the first request
        // already uses them.
        UrlUtils.configureSettingsForUrl(this, webView.getSettings(), url);
        webView.loadUrl(url);

        // The messages tip until the user confirms it.
        if (PreferenceManager.getDefaultSharedPreferences(this).getInt("messagesTipsInt", 0) < 3) {
            // The tip appears while the stored count is below 3. OK passes the activity to
            // MessagesDialogConfirmListener, and Cancel only closes the dialog.
            new AlertDialog.Builder(this)
                    .setTitle(R.string.messages)
                    .setMessage(R.string.messages_warning)
                    .setPositiveButton(android.R.string.ok, new MessagesDialogConfirmListener(this))
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        }

        bannerLayout = findViewById(R.id.messages_banner);
        // No ad is created for pro users or when ads are off, and bannerLayout keeps its inflated
        // state.
        if (!AppHelper.isPro && AppHelper.adsEnabled) {
            AdView adView = new AdView(this);
            adView.setAdSize(AdSize.SMART_BANNER);
            // The listener is attached before loadAds, so even a fast load reaches onAdLoaded.
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    bannerLayout.post(new MessagesShowRunnable(MessagesActivity.this));
                }
            });
            bannerLayout.addView(adView);
            AppHelper.loadAds(this, adView, false);
        }
    }

    @Override
    public void onRefresh() {
        // A swipe only reloads the page; the progress callback stops the spinner when the reload
        // finishes.
        webView.reload();
    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView history and leaves the activity only when there is none.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up finishes this screen rather than navigating to a parent.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // The WebView is paused and resumed together with the activity, so it does less work while
        // hidden.
        webView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    public void onDestroy() {
        // After destroy, nothing may use webView.
        webView.destroy();
        super.onDestroy();
    }
}
