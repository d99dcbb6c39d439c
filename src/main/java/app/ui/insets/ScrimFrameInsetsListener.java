package app.ui.insets;

import android.graphics.Rect;
import android.view.View;

import b.i.j.a0;
import b.i.j.l;

import com.mikepenz.materialize.view.ScrimInsetsFrameLayout;

public class ScrimFrameInsetsListener implements l {

    public final ScrimInsetsFrameLayout frameLayout;


    public ScrimFrameInsetsListener(ScrimInsetsFrameLayout frameLayout) {
        this.frameLayout = frameLayout;
    }

    /**
     * Records the system window insets as the scrim rect, then forwards them.
     */
    @Override
    public a0 onApplyWindowInsets(View view, a0 insets) {
        if (frameLayout.c == null) {
            frameLayout.c = new Rect();
        }
        // Rect order is left, top, right, bottom, taken from the insets accessors in that order.
        frameLayout.c.set(insets.c(), insets.e(), insets.d(), insets.b());
        // Drawing stays off while b_4 is null, so nothing is painted until one is set.
        frameLayout.setWillNotDraw(frameLayout.b_4 == null);
        frameLayout.postInvalidateOnAnimation();

        if (frameLayout.e != null) {
            frameLayout.e.onInsetsChanged(insets);
        }
        // Returns the consumed insets, so they are not passed on to children.
        return insets.a();
    }
}
