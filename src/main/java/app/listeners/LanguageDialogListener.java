/*
 * Confirm handler for the language dialog. When selectedLanguageIndex holds a choice, it does four
 * things: shows that entry from the languages list, saves the matching code from languageCodes,
 * flags settings as changed, and opens a fixed language-settings URL through UrlUtils.openUrl with
 * a short toast. The pending index is reset to -1 and the dialog closed in every case.
 */
package app.listeners;

import android.content.DialogInterface;
import android.widget.Toast;

import com.ixvolix.chatunseen.main.SettingsActivity;

import java.util.ArrayList;

import app.config.AppPrefs;
import app.config.UrlUtils;

public final class LanguageDialogListener implements DialogInterface.OnClickListener {
    public final SettingsActivity activity;
    public final ArrayList languages;

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        SettingsActivity activity = this.activity;
        ArrayList languages = this.languages;
        int realIndex = activity.selectedLanguageIndex;
        // One index serves both languages and languageCodes, so both must share order and length.
        // Index 3 shows languages.get(3) and saves languageCodes[3].
        if (realIndex >= 0) {
            activity.languageText.setText((CharSequence) languages.get(realIndex));
            AppPrefs.setAppLanguage(activity, activity.languageCodes[activity.selectedLanguageIndex]);
            AppPrefs.setSettingsChanged(activity, true);
            UrlUtils.openUrl(activity, "https://m.facebook.com/language.php", false, false, activity.getResources().getString(2131821014));
            // Duration 0 is Toast.LENGTH_SHORT.
            Toast.makeText(activity, activity.getResources().getString(2131820998), 0).show();
        }
        activity.selectedLanguageIndex = -1;
        dialog.dismiss();
    }

    public LanguageDialogListener(SettingsActivity safeActivity, ArrayList arrayList) {
        this.activity = safeActivity;
        this.languages = arrayList;
    }
}
