// Stand-in for Glide's RequestBuilder (see Glide.java): loads the model URL off the main thread and hands the
// bitmap (or a drawable of it) to the target on the main thread; a failed load leaves the target untouched.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.request.target.SimpleTarget;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestBuilder<T> {
    /**
     * One thread serves every load, so loads run one after another, unlike Glide, which loads on a
     * pool of threads.
     */
    private static final ExecutorService LOADER = Executors.newSingleThreadExecutor();
    private final Context context;
    private final Class<T> type;
    private String model;

    RequestBuilder(Context context, Class<T> type) {
        this.context = context;
        this.type = type;
    }

    public RequestBuilder<T> load(String url) {
        model = url;
        return this;
    }

    public RequestBuilder<T> load(Uri uri) {
        return load(uri == null ? null : uri.toString());
    }

    public <Y extends SimpleTarget<T>> Y into(Y target) {
        fetch(resource -> target.onResourceReady(resource, null));
        return target;
    }

    public void into(ImageView view) {
        fetch(resource -> view.setImageBitmap(resource instanceof Bitmap ? (Bitmap) resource
                : ((BitmapDrawable) resource).getBitmap()));
    }

    private void fetch(java.util.function.Consumer<T> deliver) {
        String url = model;
        if (url == null) return;
        Handler main = new Handler(Looper.getMainLooper());
        LOADER.execute(() -> {
            Bitmap bitmap = null;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                try (InputStream in = connection.getInputStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                } finally {
                    connection.disconnect();
                }
            } catch (Exception ignored) {
                // A failed load delivers nothing, as Glide calls no onResourceReady then.
            }
            if (bitmap == null) return;
            Object resource = type == Bitmap.class ? bitmap : new BitmapDrawable(context.getResources(), bitmap);
            main.post(() -> deliver.accept(type.cast(resource)));
        });
    }
}
