// Stand-in for the chat-heads library (see ChatHead.java): places the heads of a DefaultChatHeadManager and
// answers taps and drags on them while it is the active arrangement.
package com.flipkart.chatheads.ui;

import android.os.Bundle;
import android.view.View;

import com.flipkart.chatheads.ui.container.DefaultChatHeadManager;

@SuppressWarnings("rawtypes")
public abstract class ChatHeadArrangement {
    protected final DefaultChatHeadManager manager;

    protected ChatHeadArrangement(DefaultChatHeadManager manager) {
        this.manager = manager;
    }

    /** This arrangement has become the active one. */
    public abstract void onActivate(Bundle extras, boolean animated);

    /** Places every head. */
    public abstract void layout(boolean animated);

    public abstract void onChatHeadClick(ChatHead chatHead);

    /** The head is dragged to x, y (in the overlay). */
    public abstract void onChatHeadDrag(ChatHead chatHead, float x, float y);

    /** The dragged head is let go, on the close button or elsewhere. */
    public abstract void onChatHeadDrop(ChatHead chatHead, boolean onCloseButton);

    /** The head becomes the one on top of the stack, whose content the maximized arrangement shows. */
    @SuppressWarnings("unchecked")
    public void bringToFront(ChatHead chatHead) {
        if (chatHead != null) {
            manager.selectChatHead(chatHead);
        }
    }

    /**
     * Heads glide in a straight line for 200 ms here, while the library moves them on springs.
     */
    protected static void moveTo(View view, float x, float y, boolean animated) {
        view.animate().cancel();
        if (animated) {
            view.animate().x(x).y(y).setDuration(200).start();
        } else {
            view.setX(x);
            view.setY(y);
        }
    }
}
