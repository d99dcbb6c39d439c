// Stand-in for the chat-heads library (see ChatHead.java): the listener a DefaultChatHeadManager tells about
// its heads (field chatHeadListener).
package com.flipkart.chatheads.ui;

import java.io.Serializable;

public interface ChatHeadListener<T extends Serializable> {
    /** The user dropped the head on the close button; removing it is left to the listener. */
    void onChatHeadClosed(ChatHead<T> chatHead);

    /** The head has been added to the manager. */
    void onChatHeadAdded(ChatHead<T> chatHead);
}
