/*
 * Runnable that makes the peek screen's comments layout visible; visibility value 0 is
 * View.VISIBLE.
 */
package app.listeners;

import com.ixvolix.chatunseen.main.PeekActivity;

public final class PeekShowTask implements Runnable {

    public final PeekActivity peekActivity;

    public PeekShowTask(PeekActivity parent) {
        this.peekActivity = parent;
    }

    @Override
    public final void run() {
        this.peekActivity.commentsLayout.setVisibility(0);
    }
}
