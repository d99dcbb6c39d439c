/*
 * Passes the fingerprint reader's callbacks to the lock screen held as the helper's listener. That
 * listener must be a PasswordActivity, or each cast fails. Error, failure and help are sent to
 * showResult with the codes 566, 456 and 843. On success it shows the identified message in green,
 * swaps the icon, and exits after 300 ms.
 */
package app.security.fingerprint;

import android.hardware.fingerprint.FingerprintManager;

import androidx.core.content.ContextCompat;

import app.listeners.ExitPasswordRunnable;
import app.util.TextBuilder;

import com.ixvolix.chatunseen.main.PasswordActivity;
import com.ixvolix.chatunseen.R;

public class FingerprintCallback extends FingerprintManager.AuthenticationCallback {

    public final FingerprintHelper owner;

    public FingerprintCallback(FingerprintHelper owner) {
        this.owner = owner;
    }

    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {
        ((PasswordActivity) owner.listener).showResult(566, errString.toString());
    }

    /**
     * A rejected finger passes only its code, with no text.
     */
    @Override
    public void onAuthenticationFailed() {
        ((PasswordActivity) owner.listener).showResult(456, null);
    }

    @Override
    public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
        ((PasswordActivity) owner.listener).showResult(843, helpString.toString());
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        FingerprintListener listener = owner.listener;
        result.getCryptoObject();
        PasswordActivity activity = (PasswordActivity) listener;
        TextBuilder.setTextRes(activity, R.string.fingerprint_is_successfully_identified, activity.messageView);
        activity.messageView.setTextColor(ContextCompat.getColor(activity, R.color.md_green_200));
        activity.fingerprintIcon.setImageResource(2131230925);
        // Leave the lock screen shortly after showing the success state
        activity.messageView.postDelayed(new ExitPasswordRunnable(activity), 300L);
    }
}
