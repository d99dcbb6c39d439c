/*
 * Checks the PIN just entered on the KitKat lock screen and moves the activity's PIN flow on. In
 * settings mode it runs a set-PIN sequence: a first entry is held in pendingValue, and a second
 * entry must match it before it is saved. If a lock is already on, the stored PIN must be entered
 * first to switch the lock off. Outside settings mode, a matching PIN clears both
 * password-requirement flags and closes the screen. Each run ends by emptying pinInput for the
 * next attempt.
 */
package app.listeners;

import android.text.Html;
import android.widget.Toast;

import app.config.AppPrefs;

import com.ixvolix.chatunseen.main.PasswordActivityKitKat;
import com.ixvolix.chatunseen.R;

public final class PasswordCheckTask implements Runnable {

    public final PasswordActivityKitKat activity;

    public PasswordCheckTask(PasswordActivityKitKat parent) {
        this.activity = parent;
    }

    @Override
    public final void run() {
        PasswordActivityKitKat passwordActivityKitKat = this.activity;
        // Four views are hidden before any branch runs, so every outcome starts with them gone.
        passwordActivityKitKat.findViewById(2131296642).setVisibility(8);
        passwordActivityKitKat.findViewById(2131296643).setVisibility(8);
        passwordActivityKitKat.findViewById(2131296644).setVisibility(8);
        passwordActivityKitKat.findViewById(2131296645).setVisibility(8);
        androidx.appcompat.app.AlertDialog.Builder builder;
        if (passwordActivityKitKat.isSettingsMode) {
            String pendingPassword = passwordActivityKitKat.pendingValue;
            // A non-null pendingValue means this is the confirming entry. It is cleared afterwards
            // whether or not the two entries matched, so after a mismatch the next entry is
            // treated as a new first entry.
            if (pendingPassword != null) {
                if (passwordActivityKitKat.pinInput.equals(pendingPassword)) {
                    AppPrefs.setSecurityPin(passwordActivityKitKat, passwordActivityKitKat.pendingValue);
                    passwordActivityKitKat.messageView.setText(passwordActivityKitKat.getResources().getString(2131820914));
                    builder = new androidx.appcompat.app.AlertDialog.Builder(passwordActivityKitKat);
                    builder.setTitle(passwordActivityKitKat.getResources().getString(2131820912));
                    // The message reads the PIN back from the default preferences under
                    // securityPIN, the same key the other branches compare against.
                    builder.setMessage(Html.fromHtml(String.format("%s <b>%s</b><br/><br/>%s", passwordActivityKitKat.getResources().getString(R.string.pin_saved_message_start), androidx.preference.PreferenceManager.getDefaultSharedPreferences(passwordActivityKitKat).getString("securityPIN", null), passwordActivityKitKat.getResources().getString(R.string.pin_saved_message_end))));
                    builder.setPositiveButton(passwordActivityKitKat.getResources().getString(2131820906), new PasswordDialogKitKatClick(passwordActivityKitKat));
                    androidx.appcompat.app.AlertDialog dialog = builder.create();
                    dialog.setOnShowListener(new PasswordDialogShowListener(passwordActivityKitKat, dialog));
                    // The dialog cannot be closed by back or by an outside touch, so it closes
                    // only through its positive button handler.
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                } else {
                    Toast.makeText(passwordActivityKitKat, passwordActivityKitKat.getResources().getString(2131820909), 0).show();
                    passwordActivityKitKat.messageView.setText(passwordActivityKitKat.getResources().getString(2131820913));
                }
                passwordActivityKitKat.pendingValue = null;
            } else if (AppPrefs.isSecurityLockEnabled(passwordActivityKitKat)) {
                // While the lock is on, the existing PIN must be entered before it is switched off
                // and a new PIN is taken.
                if (passwordActivityKitKat.pinInput.equals(androidx.preference.PreferenceManager.getDefaultSharedPreferences(passwordActivityKitKat).getString("securityPIN", null))) {
                    // Only the lock flag is cleared here and pendingValue stays null. The next
                    // entry therefore reaches the final else branch and starts a new PIN.
                    AppPrefs.setSecurityLockEnabled(passwordActivityKitKat, false);
                    passwordActivityKitKat.messageView.setText(passwordActivityKitKat.getResources().getString(R.string.pin_reenter));
                } else {
                    passwordActivityKitKat.messageView.setText(passwordActivityKitKat.getResources().getString(R.string.pin_wrong));
                }
            } else {
                passwordActivityKitKat.messageView.setText(passwordActivityKitKat.getResources().getString(2131820911));
                passwordActivityKitKat.pendingValue = passwordActivityKitKat.pinInput;
            }
        } else if (passwordActivityKitKat.pinInput.equals(androidx.preference.PreferenceManager.getDefaultSharedPreferences(passwordActivityKitKat).getString("securityPIN", null))) {
            Boolean bool = false;
            AppPrefs.setRequirePassword(passwordActivityKitKat, bool);
            AppPrefs.setOverrideRequirePassword(passwordActivityKitKat, bool);
            passwordActivityKitKat.finish();
            passwordActivityKitKat.overridePendingTransition(2130772032, 2130772044);
        } else {
            passwordActivityKitKat.messageView.setText(passwordActivityKitKat.getResources().getString(2131820905));
        }
        // This runs on every path, including after finish(), so an old entry never carries into
        // the next check.
        passwordActivityKitKat.pinInput = "";
    }
}
