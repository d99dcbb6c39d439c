/*
 * Runnable that calls AppHelper.loadAds for the photo screen, with null and false as the other
 * arguments.
 */
package app.listeners;

import app.config.AppHelper;

import com.ixvolix.chatunseen.main.PhotoActivity;

public final class PhotoLoadTask implements Runnable {
    public final PhotoActivity activity;

    @Override
    public final void run() {
        PhotoActivity photoActivity = this.activity;
        AppHelper.loadAds(photoActivity, null, false);
    }

    public PhotoLoadTask(PhotoActivity photoActivity) {
        this.activity = photoActivity;
    }
}
