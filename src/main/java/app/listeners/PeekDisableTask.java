/*
 * Runnable that switches off the peek screen's refresh layout, so pulling down no longer starts a
 * refresh until other code enables it again.
 */
package app.listeners;

import com.ixvolix.chatunseen.main.PeekActivity;

public final class PeekDisableTask implements Runnable {

    public final PeekActivity peekActivity;

    public PeekDisableTask(PeekActivity peekActivity) {
        this.peekActivity = peekActivity;
    }

    @Override
    public final void run() {
        this.peekActivity.refreshLayout.setEnabled(false);
    }
}
