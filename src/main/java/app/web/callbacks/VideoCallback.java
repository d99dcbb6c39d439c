/*
 * Callback with two signals: one for when a video is ready, and one to show it.
 */
package app.web.callbacks;

public interface VideoCallback {

    void onVideoReady();

    void showVideo();
}
