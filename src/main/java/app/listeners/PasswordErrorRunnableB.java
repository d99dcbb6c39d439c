package app.listeners;

import com.ixvolix.chatunseen.main.PasswordActivity;

import app.util.TextBuilder;
import com.ixvolix.chatunseen.R;

/**
 * Runnable that restores the idle fingerprint prompt on PasswordActivity: the message text is set
 * to place_finger_to_unclock and coloured white, and fingerprintIcon shows a fixed drawable.
 */
public final class PasswordErrorRunnableB implements Runnable {
    public final PasswordActivity activity;

    @Override
    public final void run() {
        PasswordActivity activity = this.activity;
        TextBuilder.setTextRes(activity, R.string.place_finger_to_unclock, activity.messageView);
        // As an ARGB int, -1 is 0xFFFFFFFF, opaque white.
        activity.messageView.setTextColor(-1);
        activity.fingerprintIcon.setImageResource(2131230930);
    }

    public PasswordErrorRunnableB(PasswordActivity safeActivity) {
        this.activity = safeActivity;
    }
}
