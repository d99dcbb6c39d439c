/*
 * Plays the video at the intent's "url" extra in an EasyVideoPlayer and closes the screen when
 * that extra is empty, a resource is missing, playback fails or the video ends. onCreate builds
 * the player with auto-play, and its submit action downloads the same URL through onSubmit.
 * onPause and onResume share the isPaused and wasPlaying flags: a video paused by leaving the
 * screen gets a VideoRefreshTask posted one second after returning. Turning to landscape hides the
 * status and navigation bars, and the back and completion paths both stop and release the player
 * and clear the password override.
 */
package com.ixvolix.chatunseen.main;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.URLUtil;

import androidx.appcompat.app.AppCompatActivity;

import app.config.AppHelper;
import app.config.AppPrefs;
import app.listeners.FullscreenVisibilityListener;
import app.listeners.VideoRefreshTask;

import com.afollestad.easyvideoplayer.EasyVideoCallback;
import com.afollestad.easyvideoplayer.EasyVideoPlayer;
import com.ixvolix.chatunseen.R;

public class VideoActivity extends AppCompatActivity implements EasyVideoCallback {
    public EasyVideoPlayer player;

    public String videoUrl;

    /**
     * wasPlaying is set only when onPause paused a running video. A video the user had already
     * paused therefore never triggers the delayed task in onResume.
     */
    public boolean isPaused = false;
    public boolean wasPlaying = false;

    @Override
    public void onBackPressed() {
        // super.onBackPressed runs before the player is stopped and released. finish is then
        // called explicitly, so the player must not be touched after back.
        super.onBackPressed();

        player.stop();
        player.release();
        finish();

        // The override flag is cleared on the way out, matching closeActivity in WebViewActivity.
        AppPrefs.setOverrideRequirePassword(this, false);
        overridePendingTransition(2130772053, 2130772046);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        final int currentOrientation = getResources().getConfiguration().orientation;
        if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // hide navigation bar
            final View decorView = getWindow().getDecorView();
            // Only the navigation bar is hidden by system UI flags; the window flag above hides
            // the status bar. A touch clears SYSTEM_UI_FLAG_HIDE_NAVIGATION, and the listener is
            // told of such visibility changes along with the decor view.
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            decorView.setSystemUiVisibility(uiOptions);
            decorView.setOnSystemUiVisibilityChangeListener(new FullscreenVisibilityListener(this, decorView));

        } else {
            // Portrait only clears the full-screen window flag; the navigation flag set in
            // landscape is not touched here.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            final Intent intent = getIntent();
            this.videoUrl = intent.getStringExtra("url");
            // isEmpty already covers null. A missing or empty extra therefore closes the screen
            // before the layout is set, leaving player null, and the try blocks in onPause and
            // onResume absorb that.
            if (TextUtils.isEmpty(this.videoUrl) || this.videoUrl == null) {
                finish();
                return;
            }
            setContentView(2131492913);

            AppPrefs.setRequirePassword(this, true);

            player = (EasyVideoPlayer) findViewById(R.id.player);
            player.setCallback(this);
            // Controls hide once playback starts. The right action and the submit label set up the
            // button whose tap reaches onSubmit.
            player.setAutoPlay(true);
            player.setHideControlsOnPlay(true);
            player.setRightAction(4);

            player.setSubmitText(getResources().getString(2131820642));

            player.setSource(Uri.parse(this.videoUrl));

            final Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.BLACK);
        } catch (final Resources.NotFoundException e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onPause() {
        super.onPause();

        try {
            isPaused = true;

            if(player.isPlaying()) {
                player.pause();
                wasPlaying = true;
            }
            // On the finishing path (back, completion or error), the player is stopped and
            // released and the exit transition applied again.
            if(isFinishing()) {
                if (player != null) {
                    player.stop();
                    player.release();
                }
                overridePendingTransition(2130772053, 2130772046);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // This runs only when the video is stopped now and onPause had paused it. Clearing
            // both flags means one task is posted per such pause, one second later on the main
            // looper.
            if (!player.isPlaying() && wasPlaying) {
                isPaused = false;
                wasPlaying = false;
                new Handler(Looper.getMainLooper()).postDelayed(new VideoRefreshTask(this), 1000);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStarted(EasyVideoPlayer player) {
    }

    @Override
    public void onPaused(EasyVideoPlayer player) {
    }

    @Override
    public void onPreparing(EasyVideoPlayer player) {
    }

    @Override
    public void onPrepared(EasyVideoPlayer player) {
        // Auto-play, set in onCreate, starts the video once it is prepared.
    }

    @Override
    public void onBuffering(int percent) {
    }

    @Override
    public void onError(EasyVideoPlayer player, Exception e) {
        // Like a failed set-up in onCreate, a video that cannot play closes the screen.
        e.printStackTrace();
        finish();
    }

    @Override
    public void onCompletion(EasyVideoPlayer player) {
        // The screen closes at the end of the video, the same way as with back.
        onBackPressed();
    }

    @Override
    public void onRetry(EasyVideoPlayer player, Uri source) {
    }

    @Override
    public void onSubmit(EasyVideoPlayer player, Uri source) {
        // The submit action (its label is set in onCreate) downloads the video.
        AppHelper.downloadFile(this, this.videoUrl, URLUtil.guessFileName(this.videoUrl, null, "video/mp4"));
    }

    @Override
    public void onClickVideoFrame(EasyVideoPlayer player) {
    }
}
