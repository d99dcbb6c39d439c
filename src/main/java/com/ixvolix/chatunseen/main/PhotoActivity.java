package com.ixvolix.chatunseen.main;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import app.config.AppHelper;
import app.config.UrlUtils;
import app.listeners.PhotoLoadTask;
import app.listeners.PhotoStopTask;

import com.bumptech.glide.Glide;
import com.ixvolix.chatunseen.R;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Shows the image from the "imageUrl" extra. With only a photo page ("pageUrl"), the page is
 * loaded in a hidden web view and its largest image is shown. Actions: download, share, open the
 * page.
 */
public class PhotoActivity extends AppCompatActivity implements View.OnClickListener {
    public String imageUrl;
    public String pageUrl;

    public ImageView imageView;
    public WebView webView;

    /**
     * Address of the largest image on the page, as a JSON string.
     */
    public static final String LARGEST_IMAGE_SCRIPT = "(function() { var best = null, size = 0, images = document.getElementsByTagName('img');"
            + " for (var i = 0; i < images.length; i++) { var s = images[i].naturalWidth * images[i].naturalHeight;"
            + " if (s > size) { size = s; best = images[i].src; } } return best; })()";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app.util.AppHelper.applyTheme(this);

        final Intent intent = getIntent();
        imageUrl = intent.getStringExtra("imageUrl");
        pageUrl = intent.getStringExtra("pageUrl");
        // Nothing to show: the screen closes before any layout is set.
        if (imageUrl == null && pageUrl == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_photo);

        final Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.BLACK);

        imageView = findViewById(R.id.photo_image);
        webView = findViewById(R.id.photo_web);

        findViewById(R.id.photo_download).setOnClickListener(this);
        findViewById(R.id.photo_share).setOnClickListener(this);
        findViewById(R.id.photo_open_page).setOnClickListener(this);
        if (pageUrl == null) {
            // Without a page address the button is gone, so onClick only opens a non-null pageUrl.
            findViewById(R.id.photo_open_page).setVisibility(View.GONE);
        }

        // An image address wins over a page address, and the web view then never loads anything.
        if (imageUrl != null) {
            loadImage();
        } else {
            AppHelper.configureWebSettings(this, webView.getSettings());
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    // This runs on every finished page, so a redirect can run the script more than
                    // once.
                    view.evaluateJavascript(LARGEST_IMAGE_SCRIPT, value -> onImageFound(value));
                }
            });
            webView.loadUrl(pageUrl);
        }

        // Ads for the photo screen come a second after it opens.
        new Handler(Looper.getMainLooper()).postDelayed(new PhotoLoadTask(this), 1000L);
    }

    /**
     * Takes the image the page script returned (a JSON string, or null when the page has none);
     * PhotoStopTask shows it and stops the page.
     */
    public void onImageFound(String value) {
        try {
            // The result is a JSON literal. Inside brackets it parses as one element, whether it
            // is a quoted string or null. Only an address starting with "http" is taken, which
            // also drops a null result.
            String found = new JSONArray("[" + value + "]").optString(0, null);
            if (found != null && found.startsWith("http")) {
                imageUrl = found;
                webView.post(new PhotoStopTask(this));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void loadImage() {
        Glide.with(this).load(imageUrl).into(imageView);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.photo_download) {
            // Until an image address is known, download does nothing.
            if (imageUrl != null) {
                AppHelper.downloadImage(this, imageUrl);
            }
        } else if (id == R.id.photo_share) {
            UrlUtils.shareLink(this, imageUrl != null ? imageUrl : pageUrl);
        } else if (id == R.id.photo_open_page) {
            UrlUtils.openUrl(this, pageUrl, true, false, "");
        }
    }

    @Override
    public void onDestroy() {
        // webView is still null when onCreate finished before setting the layout.
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
        }
        super.onDestroy();
    }
}
