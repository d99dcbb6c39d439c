package app.listeners;

import com.ixvolix.chatunseen.main.PasswordActivity;

import app.util.TextBuilder;
import com.ixvolix.chatunseen.R;

/**
 * Runnable that resets the password screen's prompt: it sets messageView to the
 * place_finger_to_unclock string, makes its text white, and swaps the fingerprint icon image.
 */
public final class PasswordErrorRunnable implements Runnable {
    public final PasswordActivity activity;

    @Override
    public final void run() {
        PasswordActivity activity = this.activity;
        TextBuilder.setTextRes(activity, R.string.place_finger_to_unclock, activity.messageView);
        // As an ARGB int, -1 is 0xFFFFFFFF, which is opaque white.
        activity.messageView.setTextColor(-1);
        activity.fingerprintIcon.setImageResource(2131230930);
    }

    public PasswordErrorRunnable(PasswordActivity safeActivity) {
        this.activity = safeActivity;
    }
}
