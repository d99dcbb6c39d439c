/*
 * Another click handler that opens the same fixed package through AppLauncher.openApp with the
 * bound Imagedownload_ad as context. A null activity stops the call with NullPointerException
 * first.
 */
package app.listeners;

import android.view.View;

import com.ixvolix.chatunseen.main.Imagedownload_ad;

import java.util.Objects;

import c.k.a.rating.AppLauncher;

public final class MediaDownloaderClickListenerC implements View.OnClickListener {
    public final Imagedownload_ad activity;

    @Override
    public final void onClick(View view) {
        Imagedownload_ad activity = this.activity;
        Objects.requireNonNull(activity);
        AppLauncher.openApp(activity, "com.ixvolix.mediadownloader");
    }

    public MediaDownloaderClickListenerC(Imagedownload_ad safeActivity) {
        this.activity = safeActivity;
    }
}
