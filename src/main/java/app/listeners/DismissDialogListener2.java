/*
 * Shared dialog click handler that simply closes whichever dialog it is attached to, whatever
 * button fired it.
 */
package app.listeners;

import android.content.DialogInterface;

import com.ixvolix.chatunseen.main.SettingsActivity;

public final class DismissDialogListener2 implements DialogInterface.OnClickListener {
    /**
     * Single stateless instance, so one object can serve every dialog.
     */
    public static final DismissDialogListener2 instance = new DismissDialogListener2();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // ensures SettingsActivity is initialised
        int defaultIndex = SettingsActivity.DEFAULT_INDEX;
        dialog.dismiss();
    }
}
