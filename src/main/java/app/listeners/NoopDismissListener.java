/*
 * Shared dialog click handler that only dismisses the dialog. Because it keeps no state, the
 * single INSTANCE can serve any number of dialogs.
 */
package app.listeners;

import android.content.DialogInterface;

public final class NoopDismissListener implements DialogInterface.OnClickListener {

    public static final NoopDismissListener INSTANCE = new NoopDismissListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int index) {
        dialogInterface.dismiss();
    }
}
