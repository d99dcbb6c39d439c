// Stand-in for the chat-heads library (see ../ChatHead.java): the overlay the heads live in. A full-screen
// frame window (TYPE_APPLICATION_OVERLAY) draws the heads and the content; while minimized it lets every touch
// through, and a head-sized window over the stack (the motion capture view) takes the taps and drags. Pressing
// home (ACTION_CLOSE_SYSTEM_DIALOGS) minimizes the heads.
package com.flipkart.chatheads.ui.container;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.flipkart.chatheads.ui.MaximizedArrangement;
import com.flipkart.chatheads.ui.MinimizedArrangement;

public class WindowManagerContainer {
    private static final int FLAGS_MINIMIZED = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
            | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
    private static final int FLAGS_MAXIMIZED = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;

    /** Full-screen window holding the heads, the content holder and the close button. */
    public final FrameLayout frameLayout;
    public final Context context;
    /** Head-sized window over the minimized stack; attached only while minimized. */
    public final View motionCaptureView;
    public final WindowManager windowManager;
    /** Minimizes on ACTION_CLOSE_SYSTEM_DIALOGS; registered once a manager uses this container. */
    public BroadcastReceiver closeSystemDialogsReceiver;

    private final FrameLayout contentHolder;
    private final WindowManager.LayoutParams motionCaptureParams;
    private boolean motionCaptureViewAdded;

    public WindowManagerContainer(Context context) {
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        frameLayout = new FrameLayout(context);
        contentHolder = new FrameLayout(context);
        contentHolder.setClickable(true);
        contentHolder.setVisibility(View.GONE);
        frameLayout.addView(contentHolder, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        WindowManager.LayoutParams frameParams = windowParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, FLAGS_MINIMIZED);
        frameParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
        windowManager.addView(frameLayout, frameParams);
        motionCaptureView = new View(context);
        motionCaptureParams = windowParams(0, 0, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    private static WindowManager.LayoutParams windowParams(int width, int height, int flags) {
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(width, height, type, flags,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.START;
        return params;
    }

    public DisplayMetrics getDisplayMetrics() {
        return context.getResources().getDisplayMetrics();
    }

    /** Where the selected head's content view goes (shown only while maximized). */
    public FrameLayout getContentHolder() {
        return contentHolder;
    }

    public void addView(View view, FrameLayout.LayoutParams params) {
        frameLayout.addView(view, params);
    }

    public void removeView(View view) {
        frameLayout.removeView(view);
    }

    void setChatHeadManager(final DefaultChatHeadManager<?> manager) {
        frameLayout.setOnClickListener(view -> {
            // a tap beside the content minimizes
            if (manager.getActiveArrangement() instanceof MaximizedArrangement) {
                manager.setArrangement(MinimizedArrangement.class, null, true);
            }
        });
        closeSystemDialogsReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context receiverContext, Intent intent) {
                if (manager.getActiveArrangement() instanceof MaximizedArrangement) {
                    manager.setArrangement(MinimizedArrangement.class, null, true);
                }
            }
        };
        context.registerReceiver(closeSystemDialogsReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    /** Maximized: the frame takes touches and keys (the content is used) over a dimmed screen. */
    public void setMaximized(boolean maximized) {
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) frameLayout.getLayoutParams();
        params.flags = maximized ? FLAGS_MAXIMIZED : FLAGS_MINIMIZED;
        frameLayout.setBackgroundColor(maximized ? 0x99000000 : 0);
        windowManager.updateViewLayout(frameLayout, params);
        if (maximized) {
            hideMotionCaptureView();
        }
    }

    public void showMotionCaptureView(int x, int y, int width, int height) {
        motionCaptureParams.x = x;
        motionCaptureParams.y = y;
        motionCaptureParams.width = width;
        motionCaptureParams.height = height;
        if (motionCaptureViewAdded) {
            windowManager.updateViewLayout(motionCaptureView, motionCaptureParams);
        } else {
            windowManager.addView(motionCaptureView, motionCaptureParams);
            motionCaptureViewAdded = true;
        }
    }

    public void hideMotionCaptureView() {
        if (motionCaptureViewAdded) {
            windowManager.removeViewImmediate(motionCaptureView);
            motionCaptureViewAdded = false;
        }
    }
}
