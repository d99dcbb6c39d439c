package app.ui.insets;

import android.graphics.Rect;
import android.view.View;

import b.i.j.a0;
import b.i.j.l;

import com.mikepenz.materialize.view.ScrimInsetsRelativeLayout;

public class ScrimRelativeInsetsListener implements l {

    public final ScrimInsetsRelativeLayout relativeLayout;

    public ScrimRelativeInsetsListener(ScrimInsetsRelativeLayout relativeLayout) {
        this.relativeLayout = relativeLayout;
    }

    /**
     * Same steps as the frame variant: store the inset rect, redraw, then notify.
     */
    @Override
    public a0 onApplyWindowInsets(View view, a0 insets) {
        if (this.relativeLayout.c == null) {
            this.relativeLayout.c = new Rect();
        }
        // Order is left, top, right, bottom, read from the insets in that order.
        this.relativeLayout.c.set(insets.c(), insets.e(), insets.d(), insets.b());
        // Drawing stays off while b_4 is null.
        this.relativeLayout.setWillNotDraw(this.relativeLayout.b_4 == null);
        this.relativeLayout.postInvalidateOnAnimation();

        if (this.relativeLayout.e != null) {
            relativeLayout.e.onInsetsChanged(insets);
        }

        return insets.a();
    }
}
