/*
 * Stores each tapped row's index in the settings activity's selectedLanguageIndex, the field
 * LanguageCancelListener resets to -1.
 */
package app.listeners;

import android.content.DialogInterface;

import com.ixvolix.chatunseen.main.SettingsActivity;

/**
 * Records the tapped language index; LanguageDialogListener applies it on OK.
 */
public final class LanguageSelectListener implements DialogInterface.OnClickListener {
    public final SettingsActivity activity;

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        // The index is not range-checked, and a later tap overwrites it.
        this.activity.selectedLanguageIndex = i;
    }

    public LanguageSelectListener(SettingsActivity safeActivity) {
        this.activity = safeActivity;
    }
}
