/*
 * Deferred check that, when run, hands the lite activity to AppHelper.showDialogIfNeeded, which
 * decides whether a dialog is shown.
 */
package app.listeners;

import app.config.AppHelper;

import com.ixvolix.chatunseen.main.LiteActivity;

public final class LiteStartTask implements Runnable {

    public final LiteActivity liteActivity;

    public LiteStartTask(LiteActivity liteActivity) {
        this.liteActivity = liteActivity;
    }

    @Override
    public final void run() {
        AppHelper.showDialogIfNeeded(this.liteActivity);
    }
}
