/*
 * Lets the navigation drawer load its images through Glide. Each set call builds a Drawable
 * request for the given Uri and puts the result into the image view; the placeholder argument is
 * not applied.
 */
package app.listeners;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import java.util.Objects;

public class AppImageLoader extends com.mikepenz.materialdrawer.util.AbstractDrawerImageLoader {

    public final BaseWebActivity activity;


    public AppImageLoader(BaseWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void set(ImageView imageView, Uri uri, Drawable placeholder) {
        // The request manager is taken from the application context, so requests follow the app's
        // lifetime rather than the activity's.
        com.bumptech.glide.RequestManager requestManager = com.bumptech.glide.Glide.with(activity.getApplicationContext());
        Objects.requireNonNull(requestManager);
        com.bumptech.glide.RequestBuilder<Drawable> requestBuilder = requestManager.as(Drawable.class);
        requestBuilder = requestBuilder.load(uri);
        requestBuilder.into(imageView);
    }
}
