// Stand-in for the chat-heads library (see ChatHead.java): sizes of the heads and of the close button, in px.
package com.flipkart.chatheads.ui;

import android.content.Context;

public class ChatHeadDefaultConfig {
    private int headWidth;
    private int headHeight;
    private int headHorizontalSpacing;
    private int headVerticalSpacing;
    private int closeButtonWidth;
    private int closeButtonHeight;

    public ChatHeadDefaultConfig(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        headWidth = Math.round(56 * density);
        headHeight = Math.round(56 * density);
        headHorizontalSpacing = Math.round(10 * density);
        headVerticalSpacing = Math.round(5 * density);
        closeButtonWidth = Math.round(62 * density);
        closeButtonHeight = Math.round(62 * density);
    }

    public int getHeadWidth() {
        return headWidth;
    }

    public void setHeadWidth(int headWidth) {
        this.headWidth = headWidth;
    }

    public int getHeadHeight() {
        return headHeight;
    }

    public void setHeadHeight(int headHeight) {
        this.headHeight = headHeight;
    }

    /** Offset of each head from the one above it in the minimized stack, across. */
    public int getHeadHorizontalSpacing() {
        return headHorizontalSpacing;
    }

    public void setHeadHorizontalSpacing(int headHorizontalSpacing) {
        this.headHorizontalSpacing = headHorizontalSpacing;
    }

    /** Offset of each head from the one above it in the minimized stack, down. */
    public int getHeadVerticalSpacing() {
        return headVerticalSpacing;
    }

    public void setHeadVerticalSpacing(int headVerticalSpacing) {
        this.headVerticalSpacing = headVerticalSpacing;
    }

    public int getCloseButtonWidth() {
        return closeButtonWidth;
    }

    public void setCloseButtonWidth(int closeButtonWidth) {
        this.closeButtonWidth = closeButtonWidth;
    }

    public int getCloseButtonHeight() {
        return closeButtonHeight;
    }

    public void setCloseButtonHeight(int closeButtonHeight) {
        this.closeButtonHeight = closeButtonHeight;
    }
}
