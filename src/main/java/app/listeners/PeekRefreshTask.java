/*
 * Runnable that calls AppHelper.loadAds for the PeekActivity with no AdView and false. A null
 * activity throws at requireNonNull before loadAds runs.
 */
package app.listeners;

import app.config.AppHelper;

import com.ixvolix.chatunseen.main.PeekActivity;

import java.util.Objects;

public final class PeekRefreshTask implements Runnable {
    public final PeekActivity activity;

    @Override
    public final void run() {
        PeekActivity activity = this.activity;
        Objects.requireNonNull(activity);
        AppHelper.loadAds(activity, null, false);
    }

    public PeekRefreshTask(PeekActivity activity) {
        this.activity = activity;
    }
}
