package app.listeners;

import android.content.DialogInterface;

// Class name: ExitAppListener
// Inherits from: DialogInterface.OnClickListener
public final class ExitAppListener implements DialogInterface.OnClickListener {
    /**
     * Stateless, so one shared instance is used.
     */
    public static final ExitAppListener INSTANCE;

    static {
        /*
        This class is used to handle the onClick event of the
        'Exit' button in a dialog box.
         */
        INSTANCE = new ExitAppListener();
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Method to handle the onClick event of the 'Exit' button
        System.exit(0);
    }
}
