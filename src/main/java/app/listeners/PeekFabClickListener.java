/*
 * Click handler for the floating action button. It asks the PeekActivity to apply its fullscreen
 * style, then hides the button with setVisibility(8), which is View.GONE, so the button also takes
 * no layout space.
 */
package app.listeners;

import android.view.View;

import com.github.clans.fab.FloatingActionButton;
import com.ixvolix.chatunseen.main.PeekActivity;

public final class PeekFabClickListener implements View.OnClickListener {
    public final PeekActivity activity;
    public final FloatingActionButton fab;

    @Override
    public final void onClick(View view) {
        PeekActivity activity = this.activity;
        FloatingActionButton fab = this.fab;
        activity.applyFullscreenStyle();
        fab.setVisibility(8);
    }

    public PeekFabClickListener(PeekActivity activity, FloatingActionButton fab) {
        this.activity = activity;
        this.fab = fab;
    }
}
