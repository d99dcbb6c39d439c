// Stand-in for the chat-heads library (see ChatHead.java): the heads stacked at an edge of the screen, the
// selected one on top. A tap maximizes; a drag moves the stack, which then settles at the nearer edge; dropped on
// the close button, every head that is not sticky is closed.
package com.flipkart.chatheads.ui;

import android.os.Bundle;
import android.util.DisplayMetrics;

import com.flipkart.chatheads.ui.container.DefaultChatHeadManager;
import com.flipkart.chatheads.ui.container.WindowManagerContainer;

import java.util.List;

@SuppressWarnings({"rawtypes", "unchecked"})
public class MinimizedArrangement extends ChatHeadArrangement {
    private float stackX = 0;
    private float stackY = -1;

    public MinimizedArrangement(DefaultChatHeadManager manager) {
        super(manager);
    }

    @Override
    public void onActivate(Bundle extras, boolean animated) {
        manager.getContainer().setMaximized(false);
        manager.hideContent();
        layout(animated);
    }

    @Override
    public void layout(boolean animated) {
        WindowManagerContainer container = manager.getContainer();
        ChatHeadDefaultConfig config = manager.getConfig();
        if (stackY < 0) {
            stackY = container.getDisplayMetrics().heightPixels / 4f;
        }
        List<ChatHead> chatHeads = manager.getChatHeads();
        ChatHead front = manager.getSelectedChatHead();
        int depth = chatHeads.size() - 1;
        for (ChatHead chatHead : chatHeads) {
            if (chatHead != front) {
                // the lowest in the stack is drawn first
                moveTo(chatHead, stackX + depth * config.getHeadHorizontalSpacing(),
                        stackY + depth * config.getHeadVerticalSpacing(), animated);
                chatHead.setAlpha(1f);
                chatHead.bringToFront();
                depth--;
            }
        }
        if (front != null) {
            moveTo(front, stackX, stackY, animated);
            front.setAlpha(1f);
            front.bringToFront();
            container.showMotionCaptureView((int) stackX, (int) stackY, config.getHeadWidth(), config.getHeadHeight());
        } else {
            container.hideMotionCaptureView();
        }
    }

    @Override
    public void onChatHeadClick(ChatHead chatHead) {
        manager.setArrangement(MaximizedArrangement.class, null, true);
    }

    @Override
    public void onChatHeadDrag(ChatHead chatHead, float x, float y) {
        stackX = x;
        stackY = y;
        layout(false);
    }

    @Override
    public void onChatHeadDrop(ChatHead chatHead, boolean onCloseButton) {
        if (onCloseButton) {
            manager.closeAllChatHeads();
        }
        DisplayMetrics metrics = manager.getContainer().getDisplayMetrics();
        int headWidth = manager.getConfig().getHeadWidth();
        int headHeight = manager.getConfig().getHeadHeight();
        stackX = stackX + headWidth / 2f < metrics.widthPixels / 2f ? 0 : metrics.widthPixels - headWidth;
        stackY = Math.max(0, Math.min(stackY, metrics.heightPixels - headHeight));
        layout(true);
    }
}
