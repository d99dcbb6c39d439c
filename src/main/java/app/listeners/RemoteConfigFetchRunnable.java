/*
 * Starts a Firebase Remote Config fetch when run and, once the fetch completes, hands the
 * instance, the context and a caller-supplied Callable to RemoteConfigListener.
 */
package app.listeners;

import android.content.Context;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.concurrent.Callable;

// Class name: RemoteConfigFetchRunnable
// Inherits from: Runnable
public final class RemoteConfigFetchRunnable implements Runnable {
    public final Context context;
    public final Callable callback;

    public RemoteConfigFetchRunnable(Context context, Callable callable) {
        this.context = context;
        this.callback = callable;
    }

    @Override
    public final void run() {
        /*
        Fetches the remote config, cached for an hour
         */
        Context context = this.context;
        Callable callback = this.callback;
        // A null context skips the fetch, so the callback is never passed on.
        if (context != null) {
            FirebaseRemoteConfig instance = FirebaseRemoteConfig.getInstance();
            // fetch(3600L) lets values fetched within the past 3600 seconds be served from cache;
            // the result arrives asynchronously through the listener.
            instance.fetch(3600L).addOnCompleteListener(new RemoteConfigListener(instance, context, callback));
        }
    }
}
