/*
 * Stateless click handler that only closes the dialog; the shared INSTANCE lets every dialog reuse
 * one object.
 */
package app.config;

import android.content.DialogInterface;

public final class DismissListener implements DialogInterface.OnClickListener {

    public static final DismissListener INSTANCE = new DismissListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String tag = AppHelper.logTag;
        dialog.dismiss();
    }
}
