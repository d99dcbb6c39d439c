/*
 * Records the largest vertical position at which an overscroll hit the vertical limit. Unclamped
 * scrolls and position 0 are ignored.
 */
package app.web;

import android.content.Context;

public class OverScrollWebView extends NestedScrollWebView {

    public int maxOverScrollY = 0;

    public OverScrollWebView(Context context) {
        super(context);
    }

    @Override
    public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);

        if (!clampedY) {
            return;
        }

        if (scrollY != 0 && scrollY >= maxOverScrollY) {
            maxOverScrollY = scrollY;
        }
    }
}
