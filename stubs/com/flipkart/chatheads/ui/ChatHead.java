// Stand-in for the chat-heads library (com.flipkart.chatheads, "springy-heads"), which no registry serves here:
// only the members the app calls. A head is an ImageView in the overlay, known by its key.
package com.flipkart.chatheads.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import java.io.Serializable;

public class ChatHead<T extends Serializable> extends ImageView {
    private final T key;
    private final boolean sticky;
    private Bitmap bitmap;

    public ChatHead(Context context, T key, boolean sticky) {
        super(context);
        this.key = key;
        this.sticky = sticky;
        setScaleType(ScaleType.FIT_CENTER);
    }

    public T getKey() {
        return key;
    }

    /** A sticky head cannot be closed by dropping it on the close button. */
    public boolean isSticky() {
        return sticky;
    }

    /** Shows the head's picture and keeps it, so its drawable can be made again (reloadDrawable). */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        setImageBitmap(bitmap);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
