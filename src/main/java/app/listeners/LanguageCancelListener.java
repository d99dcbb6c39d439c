package app.listeners;

import android.content.DialogInterface;

import com.ixvolix.chatunseen.main.SettingsActivity;

/**
 * Drops a pending language choice by resetting it to -1, then dismisses.
 */
public final class LanguageCancelListener implements DialogInterface.OnClickListener {
    public final SettingsActivity activity;

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        // -1 is outside every list position, marking that no language is pending.
        this.activity.selectedLanguageIndex = -1;
        dialog.dismiss();
    }

    public LanguageCancelListener(SettingsActivity safeActivity) {
        this.activity = safeActivity;
    }
}
