// Stand-in for the chat-heads library (see ChatHead.java): the heads in a row at the top, the selected head's
// content view below them. A tap on another head selects it, a tap on the selected head (or beside the content)
// minimizes; a head dropped on the close button is closed unless it is sticky.
package com.flipkart.chatheads.ui;

import android.os.Bundle;

import com.flipkart.chatheads.ui.container.DefaultChatHeadManager;

import java.util.List;

@SuppressWarnings({"rawtypes", "unchecked"})
public class MaximizedArrangement extends ChatHeadArrangement {

    public MaximizedArrangement(DefaultChatHeadManager manager) {
        super(manager);
    }

    @Override
    public void onActivate(Bundle extras, boolean animated) {
        manager.getContainer().setMaximized(true);
        manager.showContent();
        layout(animated);
    }

    @Override
    public void layout(boolean animated) {
        ChatHeadDefaultConfig config = manager.getConfig();
        int width = manager.getContainer().getDisplayMetrics().widthPixels;
        int step = config.getHeadWidth() + config.getHeadWidth() / 6;
        List<ChatHead> chatHeads = manager.getChatHeads();
        ChatHead selected = manager.getSelectedChatHead();
        int index = 0;
        for (ChatHead chatHead : chatHeads) {
            moveTo(chatHead, width - (chatHeads.size() - index) * step, manager.getRowTop(), animated);
            chatHead.setAlpha(chatHead == selected ? 1f : 0.7f);
            chatHead.bringToFront();
            index++;
        }
    }

    @Override
    public void onChatHeadClick(ChatHead chatHead) {
        if (chatHead == manager.getSelectedChatHead()) {
            manager.setArrangement(MinimizedArrangement.class, null, true);
        } else {
            manager.selectChatHead(chatHead);
        }
    }

    @Override
    public void onChatHeadDrag(ChatHead chatHead, float x, float y) {
        chatHead.setX(x);
        chatHead.setY(y);
    }

    @Override
    public void onChatHeadDrop(ChatHead chatHead, boolean onCloseButton) {
        if (onCloseButton) {
            manager.closeChatHead(chatHead);
        }
        if (manager.getActiveArrangement() == this) {
            layout(true);
        }
    }
}
