package app.listeners;

import app.config.AppHelper;

// Class name: SetFlagRunnable
// Inherits from: Runnable
public final class SetFlagRunnable implements Runnable {
    /**
     * Stateless, so one shared instance serves every use.
     */
    public static final SetFlagRunnable INSTANCE;

    static {
        INSTANCE = new SetFlagRunnable();
    }

    /*
    Sets the ad pending flag to true.
     */
    @Override
    public final void run() {
        // Only sets the flag; whatever reads it decides when an ad is shown.
        AppHelper.adPending = true;
    }
}
