package app.config;

import android.content.DialogInterface;

/**
 * The cancel listener for choice processing.
 */
public final class ChoiceCancelListener implements DialogInterface.OnClickListener {
    /**
     * The associated choice.
     */
    public final int[] result;

    /**
     * Stores -1 in the shared array so the caller can tell a cancel from a real selection, then
     * closes the dialog.
     */
    @Override
    public final void onClick(DialogInterface dialog,
            int which) {
        this.result[0] = -1;
        dialog.dismiss();
    }

    /**
     * The lone constructor.
     */
    public ChoiceCancelListener(int[] result) {
        super();
        // The array is kept by reference; the caller reads the outcome from its first slot, so it
        // needs at least one element.
        this.result = result;
    }
}
