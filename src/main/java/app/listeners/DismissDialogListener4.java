package app.listeners;

import android.content.DialogInterface;

/**
 * Shared stateless dialog click handler that only dismisses the dialog, whichever button index
 * triggered it.
 */
public final class DismissDialogListener4 implements DialogInterface.OnClickListener {
    public static final DismissDialogListener4 INSTANCE = new DismissDialogListener4();

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        dialog.dismiss();
    }
}
