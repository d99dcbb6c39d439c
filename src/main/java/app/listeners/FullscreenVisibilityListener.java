/*
 * Re-hides the navigation bar of a video screen whenever the system UI visibility changes in
 * landscape.
 */
package app.listeners;

import android.view.View;

import com.ixvolix.chatunseen.main.VideoActivity;

public final class FullscreenVisibilityListener implements View.OnSystemUiVisibilityChangeListener {
    public final VideoActivity activity;
    public final View view;

    @Override
    public final void onSystemUiVisibilityChange(int i) {
        VideoActivity videoActivity = this.activity;
        View view = this.view;
        // Keeps the navigation bar hidden while in landscape
        if (videoActivity.getResources().getConfiguration().orientation == 2) {
            // Orientation 2 is ORIENTATION_LANDSCAPE and flag 2 is SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            // the call replaces all flags with that one, and portrait leaves the bars as they are.
            view.setSystemUiVisibility(2);
        }
    }

    public FullscreenVisibilityListener(VideoActivity videoActivity, View view) {
        this.activity = videoActivity;
        this.view = view;
    }
}
