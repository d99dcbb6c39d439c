/*
 * Runnable that calls start on the video screen's player when it runs.
 */
package app.listeners;

import com.ixvolix.chatunseen.main.VideoActivity;

public final class VideoRefreshTask implements Runnable {
    public final VideoActivity activity;

    @Override
    public final void run() {
        this.activity.player.start();
    }

    public VideoRefreshTask(VideoActivity videoActivity) {
        this.activity = videoActivity;
    }
}
