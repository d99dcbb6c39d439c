// Stand-in for the chat-heads library (see ChatHead.java): gives a DefaultChatHeadManager the content view and
// the picture of each head.
package com.flipkart.chatheads.ui;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import java.io.Serializable;

public interface ChatHeadViewAdapter<T> {
    /** Adds the content view of the head to parent (when the head is selected in the maximized arrangement). */
    View attachView(T key, ChatHead<? extends Serializable> chatHead, ViewGroup parent);

    /** Takes the content view out of parent when another head is selected; it may be attached again. */
    void detachView(T key, ChatHead<? extends Serializable> chatHead, ViewGroup parent);

    /** The head is gone: its content view is dropped for good. */
    void removeView(T key, ChatHead<? extends Serializable> chatHead, ViewGroup parent);

    Drawable getChatHeadDrawable(T key);
}
