/*
 * Cancels a pending look-and-feel choice by setting pendingFontIndex to -1. LookFeelDialogListener
 * saves only values of 0 or more, so that index is then ignored. The dialog is dismissed
 * afterwards.
 */
package app.listeners;

import android.content.DialogInterface;

import com.ixvolix.chatunseen.main.SettingsActivity;

public final class ClearSelectionDialogListener implements DialogInterface.OnClickListener {
    public final SettingsActivity activity;

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        this.activity.pendingFontIndex = -1;
        dialog.dismiss();
    }

    public ClearSelectionDialogListener(SettingsActivity safeActivity) {
        this.activity = safeActivity;
    }
}
