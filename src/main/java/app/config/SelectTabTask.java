/*
 * Calls the activity's onTabSelected again for the tab that is currently selected, as if the user
 * had chosen it again. The stored activity must be a LiteActivity, otherwise the cast throws
 * ClassCastException.
 */
package app.config;

import app.listeners.BaseWebActivity;

import com.ixvolix.chatunseen.main.LiteActivity;

/**
 * The runnable to select the tab.
 */
public final class SelectTabTask implements Runnable {
    /**
     * The associated activity.
     */
    public final BaseWebActivity activity;

    @Override
    public final void run() {
        LiteActivity localLiteActivity = (LiteActivity)this.activity;
        localLiteActivity.onTabSelected(localLiteActivity.tabLayout.getTabAt(localLiteActivity.tabLayout.getSelectedTabPosition()));
    }

    /**
     * The lone constructor.
     */
    public SelectTabTask(BaseWebActivity activity) {
        super();
        this.activity = activity;
    }
}
