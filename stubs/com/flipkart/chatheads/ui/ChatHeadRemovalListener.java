// Stand-in for the chat-heads library (see ChatHead.java): told by a DefaultChatHeadManager when heads are
// removed (field removalListener).
package com.flipkart.chatheads.ui;

import android.view.View;

public interface ChatHeadRemovalListener {
    /** The last head has been removed. */
    void onAllChatHeadsRemoved();

    /**
     * The head has been removed from the manager; contentView is its content view while attached, else null.
     * Returns true when the listener has taken the content view away itself, false to leave it to the manager,
     * which hands it to the view adapter's removeView.
     */
    boolean onChatHeadRemoved(View contentView, ChatHead chatHead);
}
