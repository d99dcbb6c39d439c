/*
 * Writes the index of the clicked choice into the first slot of a shared one-element array, where
 * another listener holding the same array can read it.
 */
package app.config;

import android.content.DialogInterface;

public final class SelectionListener implements DialogInterface.OnClickListener {

    public final int[] selection;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        selection[0] = which;
    }

    public SelectionListener(int[] selection) {
        this.selection = selection;
    }
}
