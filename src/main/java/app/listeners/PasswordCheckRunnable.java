/*
 * Checks a finished PIN entry on the password screen, then clears the typed input. In unlock mode
 * it compares the entry with the stored PIN and closes the screen on a match. In settings mode it
 * steps through choosing a PIN: while the lock is on, the old PIN must be entered first. After
 * that, a first entry is held, and a matching second entry is saved and confirmed in a dialog.
 */
package app.listeners;

import android.text.Html;
import android.view.View;
import android.widget.Toast;

import com.ixvolix.chatunseen.R;
import com.ixvolix.chatunseen.main.PasswordActivity;

import app.config.AppPrefs;
import app.util.TextBuilder;

public final class PasswordCheckRunnable implements Runnable {
    public final PasswordActivity activity;

    public PasswordCheckRunnable(PasswordActivity passwordActivity) {
        this.activity = passwordActivity;
    }

    @Override
    public final void run() {
        androidx.appcompat.app.AlertDialog.Builder builder;
        PasswordActivity passwordActivity = this.activity;
        // All four PIN dots are hidden first, so every outcome starts the next entry with an empty
        // indicator.
        passwordActivity.findViewById(R.id.pin_dot1).setVisibility(View.GONE);
        passwordActivity.findViewById(R.id.pin_dot2).setVisibility(View.GONE);
        passwordActivity.findViewById(R.id.pin_dot3).setVisibility(View.GONE);
        passwordActivity.findViewById(R.id.pin_dot4).setVisibility(View.GONE);
        if (!passwordActivity.isSettingsMode) {
            // With no PIN stored the lookup returns null, equals gives false, and the wrong-PIN
            // message is shown.
            if (passwordActivity.pinInput.equals(androidx.preference.PreferenceManager.getDefaultSharedPreferences(passwordActivity).getString("securityPIN", null))) {
                // A match sets the bypass flag and writes false to both require-password settings
                // before the screen finishes.
                AppPrefs.isPasswordBypassed = true;
                Boolean disabled = Boolean.FALSE;
                AppPrefs.setRequirePassword(passwordActivity, disabled);
                AppPrefs.setOverrideRequirePassword(passwordActivity, disabled);
                passwordActivity.finish();
                passwordActivity.overridePendingTransition(2130772032, 2130772044);
            } else {
                TextBuilder.setTextRes(passwordActivity, 2131820905, passwordActivity.messageView);
            }
        } else {
            // A non-null pendingValue means a first entry was already taken, so this entry is the
            // confirmation.
            String pending = passwordActivity.pendingValue;
            if (pending != null) {
                // Example: entering 1234 then 1234 saves the PIN; 1234 then 1243 shows the
                // mismatch toast and message instead.
                if (passwordActivity.pinInput.equals(pending)) {
                    AppPrefs.setSecurityPin(passwordActivity, passwordActivity.pendingValue);
                    passwordActivity.messageView.setText(passwordActivity.getResources().getString(2131820914));

                    builder = new androidx.appcompat.app.AlertDialog.Builder(passwordActivity);
                    builder.setTitle(passwordActivity.getResources().getString(2131820912));
                    builder.setMessage(Html.fromHtml(passwordActivity.getResources().getString(R.string.pin_saved_message_start) + " <b>" + androidx.preference.PreferenceManager.getDefaultSharedPreferences(passwordActivity).getString("securityPIN", null) + "</b><br/><br/>" + passwordActivity.getResources().getString(R.string.pin_saved_message_end)));
                    builder.setPositiveButton(passwordActivity.getResources().getString(2131820906), new PasswordDialogClick(passwordActivity));
                    androidx.appcompat.app.AlertDialog dialog = builder.create();
                    dialog.setOnShowListener(new AlertDialogColorListener(passwordActivity, dialog));
                    // Back and outside-touch dismissal are turned off, so the dialog closes only
                    // through its positive button, whose handler turns the lock on.
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                } else {
                    Toast.makeText(passwordActivity, passwordActivity.getResources().getString(2131820909), Toast.LENGTH_SHORT).show();
                    TextBuilder.setTextRes(passwordActivity, 2131820913, passwordActivity.messageView);
                }
                // Cleared after either outcome, so a mismatch sends the user back to a fresh first
                // entry.
                passwordActivity.pendingValue = null;
            } else if (AppPrefs.isSecurityLockEnabled(passwordActivity)) {
                // While the lock is on, the existing PIN must be entered before it is switched off
                // and a new PIN is taken.
                if (passwordActivity.pinInput.equals(androidx.preference.PreferenceManager.getDefaultSharedPreferences(passwordActivity).getString("securityPIN", null))) {
                    AppPrefs.setSecurityLockEnabled(passwordActivity, false);
                    TextBuilder.setTextRes(passwordActivity, R.string.pin_reenter, passwordActivity.messageView);
                } else {
                    TextBuilder.setTextRes(passwordActivity, R.string.pin_wrong, passwordActivity.messageView);
                }
            } else {
                // First entry with the lock off: it is kept in pendingValue until the next run
                // compares against it.
                TextBuilder.setTextRes(passwordActivity, 2131820911, passwordActivity.messageView);
                passwordActivity.pendingValue = passwordActivity.pinInput;
            }
        }
        // Reset on every path, so each check sees only the digits typed since the previous one.
        passwordActivity.pinInput = "";
    }
}
