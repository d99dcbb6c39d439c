// Stand-in for Glide (com.bumptech.glide), which no registry serves here: only the members the app calls.
// Images are fetched from their URL on a background thread and decoded with BitmapFactory.
package com.bumptech.glide;

import android.content.Context;

public class Glide {
    private static Glide glide;
    private final Context context;

    private Glide(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized Glide get(Context context) {
        if (glide == null) glide = new Glide(context);
        return glide;
    }

    public static RequestManager with(Context context) {
        return new RequestManager(get(context).context);
    }

    /** Nothing is cached in memory: each load fetches anew. */
    public void clearMemory() {
    }
}
