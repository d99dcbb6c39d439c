package app.listeners;

import android.view.View;

import c.k.a.rating.AppLauncher;

import com.ixvolix.chatunseen.main.Imagedownload_ad;

import java.util.Objects;

// Class name: DownloaderAppOpenListener
// Inherits from: View.OnClickListener
public final class DownloaderAppOpenListener implements View.OnClickListener {
    public final Imagedownload_ad activity;

    /*
    Constructor for the DownloaderAppOpenListener class
     */
    public DownloaderAppOpenListener(Imagedownload_ad downloaderAdActivity) {
        this.activity = downloaderAdActivity;
    }

    /*
    This method is called when the user clicks the view
     */
    @Override
    public final void onClick(View view) {
        /*
        This code opens the media downloader app
         */
        Imagedownload_ad downloaderAdActivity = this.activity;
        Objects.requireNonNull(downloaderAdActivity);
        // Launches the app by package name; what happens when it is not installed depends on
        // AppLauncher.
        AppLauncher.openApp(downloaderAdActivity, "com.ixvolix.mediadownloader");
    }
}
