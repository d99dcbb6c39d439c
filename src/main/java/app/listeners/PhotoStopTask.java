/*
 * Runnable that has the photo screen load its image and then stops its WebView's current load.
 */
package app.listeners;

import com.ixvolix.chatunseen.main.PhotoActivity;

public final class PhotoStopTask implements Runnable {
    public final PhotoActivity activity;

    @Override
    public final void run() {
        this.activity.loadImage();
        this.activity.webView.stopLoading();
    }

    public PhotoStopTask(PhotoActivity photoActivity) {
        this.activity = photoActivity;
    }
}
