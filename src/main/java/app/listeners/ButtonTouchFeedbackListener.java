/*
 * A stateless shared touch listener that dims a view to 60% opacity while it is pressed and
 * restores full opacity when the press ends or is cancelled.
 */
package app.listeners;

import android.view.MotionEvent;
import android.view.View;

public final class ButtonTouchFeedbackListener implements View.OnTouchListener {
    public static final ButtonTouchFeedbackListener INSTANCE = new ButtonTouchFeedbackListener();

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // Action codes are 0 for ACTION_DOWN, 1 for ACTION_UP and 3 for ACTION_CANCEL; any other
        // action leaves alpha unchanged.
        int action = motionEvent.getAction();
        if (action != 0) {
            if (action != 1) {
                if (action == 3) {
                    view.setAlpha(1.0f);
                }
            } else {
                view.setAlpha(1.0f);
            }
        } else {
            view.setAlpha(0.6f);
        }
        // Returning false leaves the event unconsumed, so the view's own click handling still
        // runs.
        return false;
    }
}
