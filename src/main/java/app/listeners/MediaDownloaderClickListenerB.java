/*
 * Click handler with the same behaviour as MediaDownloaderClickListener. It passes its bound
 * Imagedownload_ad activity and the same fixed package name to AppLauncher.openApp, after a null
 * check on the activity.
 */
package app.listeners;

import android.view.View;

import com.ixvolix.chatunseen.main.Imagedownload_ad;

import java.util.Objects;

import c.k.a.rating.AppLauncher;

public final class MediaDownloaderClickListenerB implements View.OnClickListener {
    public final Imagedownload_ad activity;

    @Override
    public final void onClick(View view) {
        Imagedownload_ad activity = this.activity;
        Objects.requireNonNull(activity);
        AppLauncher.openApp(activity, "com.ixvolix.mediadownloader");
    }

    public MediaDownloaderClickListenerB(Imagedownload_ad safeActivity) {
        this.activity = safeActivity;
    }
}
