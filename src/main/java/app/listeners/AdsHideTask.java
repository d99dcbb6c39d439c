/*
 * Hides the ads view when run. It first clears any animation on the view and then sets visibility
 * 8, which is GONE and also frees the view's layout space.
 */
package app.listeners;

import com.ixvolix.chatunseen.utils.MyAdsHolder;

public final class AdsHideTask implements Runnable {

    public final MyAdsHolder adsHolder;

    public AdsHideTask(MyAdsHolder adsHolder) {
        this.adsHolder = adsHolder;
    }

    @Override
    public final void run() {
        MyAdsHolder adsView = this.adsHolder;
        adsView.clearAnimation();
        adsView.setVisibility(8);
    }
}
