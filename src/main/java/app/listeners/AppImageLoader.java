package app.listeners;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import java.util.Objects;

/**
 * Loads image URIs into views through the application context.
 */
public class AppImageLoader extends c.i.c.o.a_2 {

    public final BaseWebActivity activity;


    public AppImageLoader(BaseWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void b(ImageView imageView, Uri uri, Drawable placeholder) {
        // The application context ties the load to the app, not to the activity.
        c.e.a.h_2 requestManager = c.e.a.b_2.e(activity.getApplicationContext());
        Objects.requireNonNull(requestManager);
        c.e.a.g_2 requestBuilder = new c.e.a.g_2(requestManager.c_4, requestManager, Drawable.class, requestManager.d);
        requestBuilder.G = uri;
        requestBuilder.J = true;
        requestBuilder.t(imageView);
    }
}
