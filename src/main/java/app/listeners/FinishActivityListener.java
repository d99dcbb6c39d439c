/*
 * Click handler that closes the bound Imagedownload_ad activity by calling finish(), whatever view
 * was clicked.
 */
package app.listeners;

import android.view.View;

import com.ixvolix.chatunseen.main.Imagedownload_ad;

public final class FinishActivityListener implements View.OnClickListener {
    public final Imagedownload_ad activity;

    @Override
    public final void onClick(View v) {
        this.activity.finish();
    }

    public FinishActivityListener(Imagedownload_ad safeActivity) {
        this.activity = safeActivity;
    }
}
