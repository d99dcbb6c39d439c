// Stand-in for SwipeBackHelper's page (see SwipeBackHelper.java): a layout put between the window's decor view
// and its content follows a drag that starts at the left edge, and finishes the activity when the drag passes a
// third of the width.
package com.jude.swipbackhelper;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SwipeBackPage {
    private final Activity activity;
    private boolean enabled = true;
    private SwipeLayout layout;

    SwipeBackPage(Activity activity) {
        this.activity = activity;
    }

    public SwipeBackPage setSwipeBackEnable(boolean enable) {
        enabled = enable;
        return this;
    }

    public void scrollToFinishActivity() {
        View content = layout != null ? layout : activity.getWindow().getDecorView();
        content.animate().translationX(content.getWidth()).setDuration(200).withEndAction(activity::finish).start();
    }

    void attach() {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        if (layout != null || decor.getChildCount() == 0) return;
        View content = decor.getChildAt(0);
        decor.removeView(content);
        layout = new SwipeLayout();
        layout.addView(content);
        decor.addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private class SwipeLayout extends FrameLayout {
        private float downX;
        private boolean dragging;

        SwipeLayout() {
            super(activity);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                downX = event.getX();
                dragging = enabled && downX < 24 * getResources().getDisplayMetrics().density;
            }
            return dragging && event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getX() > downX;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (!dragging) return super.onTouchEvent(event);
            float dx = Math.max(0, event.getX() - downX);
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    setTranslationX(dx);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    dragging = false;
                    if (dx > getWidth() / 3f) scrollToFinishActivity();
                    else animate().translationX(0).setDuration(150).start();
                    break;
            }
            return true;
        }
    }
}
