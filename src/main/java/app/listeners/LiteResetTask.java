/*
 * Runnable that resets the lite activity's backOnce flag to FALSE. It holds no other state, so it
 * can be posted any number of times.
 */
package app.listeners;

import com.ixvolix.chatunseen.main.LiteActivity;

public final class LiteResetTask implements Runnable {

    public final LiteActivity liteActivity;

    public LiteResetTask(LiteActivity liteActivity) {
        this.liteActivity = liteActivity;
    }

    @Override
    public final void run() {
        LiteActivity liteActivity = this.liteActivity;
        liteActivity.backOnce = Boolean.FALSE;
    }
}
