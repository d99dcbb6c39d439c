/*
 * Confirm handler for the messaging-client choice. A pending option of 0 or more is saved under
 * messagingClient, copied into AppHelper.messagingClient, marks the app for restart, and shows the
 * purchase notice. The pending option is then reset and the dialog closed.
 */
package app.listeners;

import android.content.DialogInterface;

import app.config.AppHelper;
import app.config.AppPrefs;

import com.ixvolix.chatunseen.main.SettingsActivity;
import com.ixvolix.chatunseen.R;

public final class SettingsConfirmListener implements DialogInterface.OnClickListener {

    public final SettingsActivity settingsActivity;

    public SettingsConfirmListener(SettingsActivity activity) {
        this.settingsActivity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int index) {
        SettingsActivity settingsActivity = this.settingsActivity;
        int option = settingsActivity.pendingOption;
        if (option >= 0) {
            androidx.preference.PreferenceManager.getDefaultSharedPreferences(settingsActivity).edit().putInt("messagingClient", option).apply();
            AppHelper.messagingClient = settingsActivity.pendingOption;
            AppPrefs.setShouldRestart(settingsActivity, Boolean.TRUE);
            settingsActivity.showPurchaseNotice();
        }
        settingsActivity.pendingOption = -1;
        dialogInterface.dismiss();
        // The label indexes facebookHostLabels with AppHelper.messagingClient, so it shows the
        // previous client when nothing was picked. That value must be a valid index into the
        // array.
        settingsActivity.messagingClientText.setText(settingsActivity.facebookHostLabels[AppHelper.messagingClient] + settingsActivity.getResources().getString(R.string.client_suffix));
    }
}
