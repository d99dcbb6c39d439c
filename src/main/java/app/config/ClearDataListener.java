/*
 * Dialog click handler that wipes all of the app's user data through ActivityManager, whichever
 * button it is attached to is pressed.
 */
package app.config;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;

import java.util.Objects;

public final class ClearDataListener implements DialogInterface.OnClickListener {

    public final Activity activity;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Context context = activity;
        try {
            Object systemService = context.getSystemService(Context.ACTIVITY_SERVICE);
            // Any failure, including a missing service, is only printed, so the click itself does
            // not throw.
            Objects.requireNonNull(systemService);
            ((ActivityManager) systemService).clearApplicationUserData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ClearDataListener(Activity activity) {
        this.activity = activity;
    }
}
