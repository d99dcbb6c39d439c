// Stand-in for Glide's SimpleTarget (see com/bumptech/glide/Glide.java).
package com.bumptech.glide.request.target;

import com.bumptech.glide.request.transition.Transition;

public abstract class SimpleTarget<Z> {
    /**
     * Width and height are ignored here; Glide would load the image at that size.
     */
    public SimpleTarget(int width, int height) {
    }

    public abstract void onResourceReady(Z resource, Transition<? super Z> transition);
}
