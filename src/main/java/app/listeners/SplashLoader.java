/*
 * Callable that applies the splash activity's theme colors and returns null, so the work can be
 * given to anything that runs Callables.
 */
package app.listeners;

import com.ixvolix.chatunseen.main.SplashActivity;

import java.util.concurrent.Callable;

public final class SplashLoader implements Callable {

    public final SplashActivity splashActivity;

    public SplashLoader(SplashActivity parent) {
        this.splashActivity = parent;
    }

    @Override
    public final Object call() {
        this.splashActivity.applyThemeColors();
        return null;
    }
}
