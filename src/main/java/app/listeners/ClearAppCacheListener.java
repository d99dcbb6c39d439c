/*
 * On a dialog click, turns on the clear-cache preference for the SettingsActivity, then opens a
 * follow-up dialog whose positive, negative and neutral buttons go to ClearDataListener,
 * MessageDialogListener and DismissListener. It also keeps a running count under "isClearAppCache"
 * in the default SharedPreferences.
 */
package app.listeners;

import android.content.DialogInterface;

import com.ixvolix.chatunseen.main.SettingsActivity;

import app.config.AppHelper;
import app.config.AppPrefs;
import app.config.ClearDataListener;
import app.config.DialogColorListener;
import app.config.DismissListener;
import app.config.MessageDialogListener;
import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

public final class ClearAppCacheListener implements DialogInterface.OnClickListener {
    public final SettingsActivity activity;

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        SettingsActivity activity2 = this.activity;
        // This flag is written outside the try block, so it stays set even if building or showing
        // the dialog throws.
        AppPrefs.setClearCacheEnabled(activity2, true);
        String str = AppHelper.logTag;
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity2);
            builder.setTitle(2131820617);
            builder.setMessage(2131820633);
            builder.setPositiveButton(2131820982, new ClearDataListener(activity2));
            builder.setNegativeButton(2131820637, new MessageDialogListener(activity2));
            builder.setNeutralButton("Dismiss", DismissListener.INSTANCE);
            AlertDialog create = builder.create();
            // The show listener is attached before show() so that it fires for this display.
            create.setOnShowListener(new DialogColorListener(activity2, create));
            create.show();
            // The count starts from 0 when the key is absent and is incremented only if show()
            // returned without throwing.
            int utilityId = PreferenceManager.getDefaultSharedPreferences(activity2).getInt("isClearAppCache", 0);
            PreferenceManager.getDefaultSharedPreferences(activity2).edit().putInt("isClearAppCache", utilityId + 1).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ClearAppCacheListener(SettingsActivity safeActivity) {
        this.activity = safeActivity;
    }
}
