package app.listeners;

import android.content.DialogInterface;

// Class name: DismissDialogListener3
// Inherits from: DialogInterface.OnClickListener
public final class DismissDialogListener3 implements DialogInterface.OnClickListener {
    /**
     * Stateless, so one shared instance is used.
     */
    public static final DismissDialogListener3 INSTANCE;

    static {
        /*
        Shared instance of the listener.
         */
        INSTANCE = new DismissDialogListener3();
    }

    /**
     * Any button dismisses the dialog.
     */
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        /*
        Dismisses the dialog.
         */
        dialogInterface.dismiss();
    }
}
