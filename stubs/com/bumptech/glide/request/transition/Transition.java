// Stand-in for Glide's Transition (see com/bumptech/glide/Glide.java); no animation is run.
package com.bumptech.glide.request.transition;

public interface Transition<R> {
}
