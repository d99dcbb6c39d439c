// Stand-in for EasyVideoPlayer (com.afollestad.easyvideoplayer), which no registry serves here: only the members the
// app calls. It plays through Android's own VideoView and reports to its EasyVideoCallback; the submit action is a
// button on the right.
package com.afollestad.easyvideoplayer;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.VideoView;

public class EasyVideoPlayer extends FrameLayout {
    public static final int RIGHT_ACTION_NONE = 3;
    public static final int RIGHT_ACTION_SUBMIT = 4;

    /**
     * Android's VideoView plays here, with no seek bar or play and pause controls, unlike the
     * library's own player view.
     */
    private final VideoView video;
    private final Button submit;
    private EasyVideoCallback callback;
    private Uri source;
    private boolean autoPlay;

    public EasyVideoPlayer(Context context) {
        this(context, null);
    }

    public EasyVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        video = new VideoView(context);
        addView(video, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        submit = new Button(context);
        submit.setVisibility(GONE);
        submit.setOnClickListener(v -> {
            if (callback != null) callback.onSubmit(this, source);
        });
        addView(submit, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        video.setOnClickListener(v -> {
            if (callback != null) callback.onClickVideoFrame(this);
        });
        video.setOnPreparedListener(mp -> {
            if (callback != null) callback.onPrepared(this);
            if (autoPlay) start();
        });
        video.setOnCompletionListener(mp -> {
            if (callback != null) callback.onCompletion(this);
        });
        video.setOnErrorListener((mp, what, extra) -> {
            if (callback != null) callback.onError(this, new Exception("Playback error " + what + " (" + extra + ")"));
            return true;
        });
    }

    public void setCallback(EasyVideoCallback callback) {
        this.callback = callback;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /** The controls are the submit button alone here; they stay as they are while playing. */
    public void setHideControlsOnPlay(boolean hide) {
    }

    public void setRightAction(int action) {
        submit.setVisibility(action == RIGHT_ACTION_SUBMIT ? VISIBLE : GONE);
    }

    public void setSubmitText(CharSequence text) {
        submit.setText(text);
    }

    public void setSource(Uri source) {
        this.source = source;
        if (callback != null) callback.onPreparing(this);
        video.setVideoURI(source);
    }

    public boolean isPlaying() {
        return video.isPlaying();
    }

    public void start() {
        video.start();
        if (callback != null) callback.onStarted(this);
    }

    public void pause() {
        video.pause();
        if (callback != null) callback.onPaused(this);
    }

    public void stop() {
        video.stopPlayback();
    }

    public void release() {
        video.stopPlayback();
        video.setVideoURI(null);
    }
}
