/*
 * Click handler that asks AppLauncher.openApp to open a fixed package name, using the bound
 * Imagedownload_ad activity as context. requireNonNull fails with NullPointerException if no
 * activity was given.
 */
package app.listeners;

import android.view.View;

import com.ixvolix.chatunseen.main.Imagedownload_ad;

import java.util.Objects;

import c.k.a.rating.AppLauncher;

public final class MediaDownloaderClickListener implements View.OnClickListener {
    public final Imagedownload_ad activity;

    @Override
    public final void onClick(View view) {
        Imagedownload_ad activity = this.activity;
        Objects.requireNonNull(activity);
        AppLauncher.openApp(activity, "com.ixvolix.mediadownloader");
    }

    public MediaDownloaderClickListener(Imagedownload_ad safeActivity) {
        this.activity = safeActivity;
    }
}
