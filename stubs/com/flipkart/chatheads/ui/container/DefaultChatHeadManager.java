// Stand-in for the chat-heads library's manager (com.flipkart.chatheads, "springy-heads"; the app was built on a
// fork of it, and no registry serves either here): only the members the app calls. Heads are ImageViews in the
// overlay of a WindowManagerContainer, added and removed by key; the active arrangement places them (minimized: a
// stack at the screen edge; maximized: a row with the selected head's content view, from the view adapter, below
// it). A head dragged onto the close button at the bottom is closed; a tap switches arrangement or selection.
package com.flipkart.chatheads.ui.container;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.flipkart.chatheads.ui.ChatHead;
import com.flipkart.chatheads.ui.ChatHeadArrangement;
import com.flipkart.chatheads.ui.ChatHeadDefaultConfig;
import com.flipkart.chatheads.ui.ChatHeadListener;
import com.flipkart.chatheads.ui.ChatHeadRemovalListener;
import com.flipkart.chatheads.ui.ChatHeadViewAdapter;
import com.flipkart.chatheads.ui.MaximizedArrangement;
import com.flipkart.chatheads.ui.MinimizedArrangement;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DefaultChatHeadManager<T extends Serializable> {
    /** Told when a head is added, and when the user drops one on the close button (it removes the head). */
    public ChatHeadListener<T> chatHeadListener;
    /** Told when a head has been removed. */
    public ChatHeadRemovalListener removalListener;

    private final Context context;
    private final WindowManagerContainer container;
    private final ChatHeadDefaultConfig config;
    private final List<ChatHead<T>> chatHeads = new ArrayList<>();
    /** Content views now attached to the content holder, by key. */
    private final Map<T, View> attachedViews = new HashMap<>();
    private final Map<Class<? extends ChatHeadArrangement>, ChatHeadArrangement> arrangements = new HashMap<>();
    private final ImageView closeButton;
    private final int rowTop;
    private ChatHeadArrangement activeArrangement;
    private ChatHeadViewAdapter<T> viewAdapter;
    private ChatHead<T> selectedChatHead;

    public DefaultChatHeadManager(Context context, WindowManagerContainer container, ChatHeadDefaultConfig config) {
        this.context = context;
        this.container = container;
        this.config = config;
        arrangements.put(MinimizedArrangement.class, new MinimizedArrangement(this));
        arrangements.put(MaximizedArrangement.class, new MaximizedArrangement(this));
        float density = context.getResources().getDisplayMetrics().density;
        rowTop = Math.round(24 * density);
        FrameLayout.LayoutParams contentParams = (FrameLayout.LayoutParams) container.getContentHolder().getLayoutParams();
        contentParams.topMargin = rowTop + config.getHeadHeight() + Math.round(8 * density);
        container.getContentHolder().setLayoutParams(contentParams);

        // The close button is a plain ImageView that appears and disappears at once, while the
        // library uses its own close-button view that animates in and out.
        ShapeDrawable circle = new ShapeDrawable(new OvalShape());
        circle.getPaint().setColor(0xAA000000);
        closeButton = new ImageView(context);
        closeButton.setBackground(circle);
        closeButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        closeButton.setScaleType(ImageView.ScaleType.CENTER);
        closeButton.setVisibility(View.GONE);
        FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(config.getCloseButtonWidth(),
                config.getCloseButtonHeight(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        closeParams.bottomMargin = Math.round(48 * density);
        container.addView(closeButton, closeParams);

        container.motionCaptureView.setOnTouchListener(new DragListener(null));
        container.setChatHeadManager(this);
    }

    public void setViewAdapter(ChatHeadViewAdapter<T> viewAdapter) {
        this.viewAdapter = viewAdapter;
    }

    public ChatHead<T> findChatHeadByKey(T key) {
        for (ChatHead<T> chatHead : chatHeads) {
            if (chatHead.getKey().equals(key)) {
                return chatHead;
            }
        }
        return null;
    }

    /** Adds a head for the key, or gives the one it already has. */
    public ChatHead<T> addChatHead(T key, boolean isSticky, boolean animated) {
        ChatHead<T> chatHead = findChatHeadByKey(key);
        if (chatHead != null) {
            return chatHead;
        }
        chatHead = new ChatHead<>(context, key, isSticky);
        chatHead.setOnTouchListener(new DragListener(chatHead));
        chatHeads.add(chatHead);
        if (selectedChatHead == null) {
            selectedChatHead = chatHead;
        }
        reloadDrawable(key);
        container.addView(chatHead, new FrameLayout.LayoutParams(config.getHeadWidth(), config.getHeadHeight(),
                Gravity.TOP | Gravity.START));
        if (chatHeadListener != null) {
            chatHeadListener.onChatHeadAdded(chatHead);
        }
        if (activeArrangement != null) {
            activeArrangement.layout(animated);
        }
        return chatHead;
    }

    public ChatHeadArrangement getActiveArrangement() {
        return activeArrangement;
    }

    public void setArrangement(Class<? extends ChatHeadArrangement> arrangement, Bundle extras, boolean animated) {
        activeArrangement = arrangements.get(arrangement);
        activeArrangement.onActivate(extras, animated);
    }

    /** Removes the head of the key; false when there is none. */
    public boolean removeChatHead(T key, boolean userTriggered) {
        ChatHead<T> chatHead = findChatHeadByKey(key);
        if (chatHead == null) {
            return false;
        }
        chatHeads.remove(chatHead);
        container.removeView(chatHead);
        View contentView = attachedViews.remove(key);
        boolean handled = removalListener != null && removalListener.onChatHeadRemoved(contentView, chatHead);
        if (!handled && viewAdapter != null) {
            viewAdapter.removeView(key, chatHead, container.getContentHolder());
        }
        if (chatHead == selectedChatHead) {
            selectedChatHead = chatHeads.isEmpty() ? null : chatHeads.get(0);
            if (activeArrangement instanceof MaximizedArrangement) {
                showContent();
            }
        }
        if (chatHeads.isEmpty()) {
            if (removalListener != null) {
                removalListener.onAllChatHeadsRemoved();
            }
            if (activeArrangement instanceof MaximizedArrangement) {
                // nothing is left to show: the overlay stops taking touches
                setArrangement(MinimizedArrangement.class, null, userTriggered);
                return true;
            }
        }
        if (activeArrangement != null) {
            activeArrangement.layout(true);
        }
        return true;
    }

    public void removeAllChatHeads(boolean userTriggered) {
        for (ChatHead<T> chatHead : new ArrayList<>(chatHeads)) {
            removeChatHead(chatHead.getKey(), userTriggered);
        }
    }

    /** Sets the head's picture again from the view adapter. */
    public void reloadDrawable(T key) {
        ChatHead<T> chatHead = findChatHeadByKey(key);
        if (chatHead != null && viewAdapter != null) {
            chatHead.setImageDrawable(viewAdapter.getChatHeadDrawable(key));
        }
    }

    public List<ChatHead<T>> getChatHeads() {
        return chatHeads;
    }

    // ---- used by the arrangements ----

    public WindowManagerContainer getContainer() {
        return container;
    }

    public ChatHeadDefaultConfig getConfig() {
        return config;
    }

    /** Top of the row of heads in the maximized arrangement. */
    public int getRowTop() {
        return rowTop;
    }

    public ChatHead<T> getSelectedChatHead() {
        return selectedChatHead;
    }

    public void selectChatHead(ChatHead<T> chatHead) {
        selectedChatHead = chatHead;
        if (activeArrangement instanceof MaximizedArrangement) {
            showContent();
        }
        if (activeArrangement != null) {
            activeArrangement.layout(true);
        }
    }

    /** Shows the selected head's content view alone in the content holder. */
    public void showContent() {
        FrameLayout holder = container.getContentHolder();
        holder.setVisibility(selectedChatHead == null ? View.GONE : View.VISIBLE);
        if (viewAdapter == null) {
            return;
        }
        for (Map.Entry<T, View> entry : new ArrayList<>(attachedViews.entrySet())) {
            if (selectedChatHead == null || !entry.getKey().equals(selectedChatHead.getKey())) {
                viewAdapter.detachView(entry.getKey(), findChatHeadByKey(entry.getKey()), holder);
                attachedViews.remove(entry.getKey());
            }
        }
        if (selectedChatHead != null && !attachedViews.containsKey(selectedChatHead.getKey())) {
            T key = selectedChatHead.getKey();
            attachedViews.put(key, viewAdapter.attachView(key, selectedChatHead, holder));
        }
    }

    public void hideContent() {
        container.getContentHolder().setVisibility(View.GONE);
    }

    /** The user closed the head: the listener is told (and removes it); without one it is removed here. */
    public void closeChatHead(ChatHead<T> chatHead) {
        if (chatHead.isSticky()) {
            return;
        }
        if (chatHeadListener != null) {
            chatHeadListener.onChatHeadClosed(chatHead);
        } else {
            removeChatHead(chatHead.getKey(), true);
        }
    }

    public void closeAllChatHeads() {
        for (ChatHead<T> chatHead : new ArrayList<>(chatHeads)) {
            closeChatHead(chatHead);
        }
    }

    /** Taps and drags on a head, or (head null) on the motion capture view over the minimized stack. */
    public final class DragListener implements View.OnTouchListener {
        private final ChatHead<T> chatHead;
        private final int touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        private float downX, downY, startX, startY;
        private boolean dragging;

        public DragListener(ChatHead<T> chatHead) {
            this.chatHead = chatHead;
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            ChatHead<T> head = chatHead != null ? chatHead : selectedChatHead;
            if (head == null || activeArrangement == null) {
                return false;
            }
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getRawX();
                    downY = event.getRawY();
                    startX = head.getX();
                    startY = head.getY();
                    dragging = false;
                    return true;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getRawX() - downX;
                    float dy = event.getRawY() - downY;
                    if (!dragging && Math.hypot(dx, dy) > touchSlop) {
                        dragging = true;
                        closeButton.setVisibility(View.VISIBLE);
                        closeButton.bringToFront();
                    }
                    if (dragging) {
                        activeArrangement.onChatHeadDrag(head, startX + dx, startY + dy);
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                    if (!dragging) {
                        activeArrangement.onChatHeadClick(head);
                    } else {
                        closeButton.setVisibility(View.GONE);
                        // A drop passes no fling velocity, so the head stops where it was let go;
                        // the library tracks touch velocity, so there a head can be flung.
                        activeArrangement.onChatHeadDrop(head, isOnCloseButton(event.getRawX(), event.getRawY()));
                    }
                    dragging = false;
                    return true;
                case MotionEvent.ACTION_CANCEL:
                    if (dragging) {
                        closeButton.setVisibility(View.GONE);
                        activeArrangement.onChatHeadDrop(head, false);
                    }
                    dragging = false;
                    return true;
                default:
                    return false;
            }
        }

        private boolean isOnCloseButton(float rawX, float rawY) {
            int[] location = new int[2];
            closeButton.getLocationOnScreen(location);
            float centerX = location[0] + closeButton.getWidth() / 2f;
            float centerY = location[1] + closeButton.getHeight() / 2f;
            return Math.hypot(rawX - centerX, rawY - centerY) < closeButton.getWidth();
        }
    }
}
