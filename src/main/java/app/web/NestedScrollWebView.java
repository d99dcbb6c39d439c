/*
 * A WebView that reports its vertical touch drags to a nested-scrolling parent, so an enclosing
 * layout can take part of each drag before and after the page scrolls. onTouchEvent works on a
 * copy of each event. It starts nested scrolling on down, sends pre-scroll and scroll deltas on
 * move, and stops on up or cancel. The dispatch and state methods delegate to a
 * NestedScrollingChildHelper. scrollOffset adds up how far the view has moved in its window during
 * one gesture, so later events are shifted to match. A registered ScrollChangedCallback is told of
 * each change in scroll position.
 */
package app.web;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;

/**
 * WebView that takes part in nested scrolling.
 */
public class NestedScrollWebView extends WebView implements NestedScrollingChild {
    /**
     * Y of the previous event, corrected for window movement, used to compute each move's delta.
     */
    public int lastTouchY;
    /**
     * Output arrays reused on every dispatch; the helper fills them, and index 1 holds the
     * vertical value.
     */
    public final int[] offsetInWindow = new int[2];
    public final int[] consumed = new int[2];
    public final NestedScrollingChildHelper scrollHelper;
    /**
     * Total vertical shift of this view in its window since the last ACTION_DOWN.
     */
    public int scrollOffset;

    public ScrollChangedCallback scrollCallback;

    public NestedScrollWebView(Context context) {
        super(context, null, android.R.attr.webViewStyle);
        scrollHelper = new NestedScrollingChildHelper(this);
        // Runs after scrollHelper is assigned, because the override below uses it.
        setNestedScrollingEnabled(true);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return scrollHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return scrollHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return scrollHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed,
                                        int dyConsumed,
                                        int dxUnconsumed,
                                        int dyUnconsumed,
                                        int[] offsetInWindow) {
        return scrollHelper.dispatchNestedScroll(dxConsumed,
                dyConsumed,
                dxUnconsumed,
                dyUnconsumed,
                offsetInWindow);
    }

    public ScrollChangedCallback getOnScrollChangedCallback() {
        return this.scrollCallback;
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return scrollHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return scrollHelper.isNestedScrollingEnabled();
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (this.scrollCallback != null) {
            this.scrollCallback.onScrolled(l, t);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Works on a copy, so the shifted coordinates do not alter the event the caller holds.
        MotionEvent trackedEvent = MotionEvent.obtain(ev);

        final int action = trackedEvent.getActionMasked();

        if (action == MotionEvent.ACTION_DOWN) {
            // Reset before the offset is applied, so a new gesture starts unshifted.
            scrollOffset = 0;
        }

        final int y = (int) trackedEvent.getY();

        // Shifts the event by the window movement so far, so the WebView sees coordinates as if
        // the view had stayed in place.
        trackedEvent.offsetLocation(0, scrollOffset);

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                boolean eventHandled = super.onTouchEvent(trackedEvent);
                lastTouchY = y;
                startNestedScroll(View.SCROLL_AXIS_VERTICAL);
                return eventHandled;
            }

            case MotionEvent.ACTION_MOVE: {
                // Positive when the finger moves up, e.g. moving from y 300 to 280 gives 20 pixels
                // of upward scroll to offer.
                int deltaY = lastTouchY - y;
                // The parent may use part of the delta first; what it consumed is removed, and if
                // it moved this view, the event and scrollOffset absorb that shift.
                if (dispatchNestedPreScroll(0, deltaY, consumed, offsetInWindow)) {
                    deltaY -= consumed[1];
                    trackedEvent.offsetLocation(0, -offsetInWindow[1]);
                    scrollOffset += offsetInWindow[1];
                }
                // Stores y in pre-shift terms, so the next delta is not skewed by the view having
                // moved.
                lastTouchY = y - offsetInWindow[1];

                boolean eventHandled = super.onTouchEvent(trackedEvent);

                // Offers the remaining deltaY as unconsumed so the parent can scroll with it after
                // the WebView; any further window shift is applied to the event, offset and last
                // Y.
                if (dispatchNestedScroll(0,
                        offsetInWindow[1],
                        0,
                        deltaY,
                        offsetInWindow)) {
                    trackedEvent.offsetLocation(0, offsetInWindow[1]);
                    scrollOffset += offsetInWindow[1];
                    lastTouchY -= offsetInWindow[1];
                }
                return eventHandled;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                boolean eventHandled = super.onTouchEvent(trackedEvent);
                stopNestedScroll();
                return eventHandled;
            }
        }

        // Other actions, such as extra pointers, are not passed to the WebView and are reported as
        // unhandled.
        return false;
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        // Ends any running nested scroll before the setting changes.
        if (scrollHelper.isNestedScrollingEnabled()) {
            stopNestedScroll();
        }
        scrollHelper.setNestedScrollingEnabled(enabled);
    }

    public void setOnScrollChangedCallback(ScrollChangedCallback scrollCallback) {
        this.scrollCallback = scrollCallback;
    }

    @Override
    public boolean startNestedScroll(int axes) {
        // 0: touch input
        return scrollHelper.startNestedScroll(axes, 0);
    }

    @Override
    public void stopNestedScroll() {
        // Type 0 matches the touch type used when starting.
        scrollHelper.stopNestedScroll(0);
    }

    /**
     * Callback to onScrollChange.
     */
    public interface ScrollChangedCallback {

        /**
         * User scrolled x y
         *
         * @param x horizontal scroll axis
         * @param y vertical scroll axis
         */
        void onScrolled(int x, int y);
    }

}
