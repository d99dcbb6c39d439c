/*
 * Runs a four-digit PIN lock screen that can also accept a fingerprint on API 23 and above. Taps
 * on the keypad go through onClick into appendDigit, which fills pinInput and the four dots and,
 * at the fourth digit, posts a PasswordCheckRunnable. When the fingerprint lock preference is on,
 * onResume creates an AES key in the Android key store, builds a cipher and starts a scan. onPause
 * cancels that scan through fields of the shared FingerprintHelper. Fingerprint outcomes arrive in
 * showResult as a numeric code, which updates the message and schedules a follow-up runnable.
 */
package com.ixvolix.chatunseen.main;

import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Looper;
import android.security.keystore.KeyGenParameterSpec;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.preference.PreferenceManager;

import app.listeners.PasswordCheckRunnable;
import app.listeners.PasswordErrorRunnable;
import app.listeners.PasswordErrorRunnableB;
import app.listeners.PasswordErrorRunnableC;
import app.config.AppPrefs;
import app.security.fingerprint.FingerprintCallback;
import app.security.fingerprint.FingerprintHelper;
import app.security.fingerprint.FingerprintListener;
import app.util.AppHelper;

import com.ixvolix.chatunseen.R;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

public class PasswordActivity extends AppCompatActivity implements View.OnClickListener, FingerprintListener {
    /**
     * pinInput holds the digits typed so far; after each appendDigit or backspace it is between 0
     * and 4 characters long.
     */
    public String pinInput = "", pendingValue = null;

    /**
     * True only when the launching intent carries "from" = "settings"; it hides the reset button
     * and makes Back finish this activity.
     */
    public Boolean isSettingsMode = false;

    public TextView messageView;
    public ImageView pinDot1, pinDot2, pinDot3, pinDot4, fingerprintIcon;

    /**
     * Built in onCreate with this activity as both context and listener; onResume and onPause read
     * and write its keyStore, cipher, cancellationSignal and selfCancelled fields directly.
     */
    public FingerprintHelper fingerprintHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppHelper.applyTheme(this);

        // Must exist before onResume, which dereferences it whenever the fingerprint preference is
        // on.
        fingerprintHelper = new FingerprintHelper(this, this);

        setContentView(R.layout.activity_password);

        messageView = findViewById(R.id.message);
        fingerprintIcon = findViewById(R.id.fingerprintIcon);

        ((TextView) findViewById(R.id.number1)).setOnClickListener(this);
        ((TextView) findViewById(R.id.number2)).setOnClickListener(this);
        ((TextView) findViewById(R.id.number3)).setOnClickListener(this);
        ((TextView) findViewById(R.id.number4)).setOnClickListener(this);
        ((TextView) findViewById(R.id.number5)).setOnClickListener(this);
        ((TextView) findViewById(R.id.number6)).setOnClickListener(this);
        ((TextView) findViewById(R.id.number7)).setOnClickListener(this);
        ((TextView) findViewById(R.id.number8)).setOnClickListener(this);
        ((TextView) findViewById(R.id.number9)).setOnClickListener(this);
        ((TextView) findViewById(R.id.number0)).setOnClickListener(this);

        pinDot1 = findViewById(R.id.pin_dot1);
        pinDot2 = findViewById(R.id.pin_dot2);
        pinDot3 = findViewById(R.id.pin_dot3);
        pinDot4 = findViewById(R.id.pin_dot4);

        ((ImageView) findViewById(R.id.action_backspace)).setOnClickListener(this);

        // In settings mode a lock that is on is switched off only once the existing PIN has been
        // entered (PasswordCheckRunnable).
        String from = getIntent().getStringExtra("from");
        // Calling equals on the literal keeps this false, with no exception, when the extra is
        // missing.
        if ("settings".equals(from)) {
            messageView.setText(getResources().getString(R.string.enter_your_existing_pin));

            isSettingsMode = true;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && AppPrefs.isFingerprintLockEnabled(this)) {
            messageView.setText(getResources().getString(R.string.place_finger_to_unclock));

            fingerprintIcon.setVisibility(View.VISIBLE);
            fingerprintIcon.setImageResource(R.drawable.ic_fingerprint_blue);
        } else {
            messageView.setText(getResources().getString(R.string.enter_your_pin));
        }

        // The reset button is wired only outside settings mode, so a user changing settings cannot
        // wipe the lock from here.
        if (isSettingsMode) {
            findViewById(R.id.reset_button).setVisibility(View.GONE);
        } else {
            findViewById(R.id.reset_button).setOnClickListener(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (AppPrefs.isFingerprintLockEnabled(this)) {
                try {
                    FingerprintHelper helper = fingerprintHelper;
                    CancellationSignal signal = helper.cancellationSignal;
                    if (signal != null) {
                        helper.selfCancelled = true;
                        signal.cancel();
                        helper.cancellationSignal = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (AppPrefs.isFingerprintLockEnabled(this)) {
                FingerprintHelper helper = fingerprintHelper;
                // After onPause the signal is normally already null, so this only acts if a signal
                // survived the pause.
                if (helper.selfCancelled) {
                    CancellationSignal signal = helper.cancellationSignal;
                    if (signal != null) {
                        helper.selfCancelled = true;
                        signal.cancel();
                        helper.cancellationSignal = null;
                    }
                }

                // Authentication needs fingerprint hardware with at least one enrolled finger
                Context context = helper.context;
                FingerprintManagerCompat hardwareManager = FingerprintManagerCompat.from(context);
                if (!hardwareManager.isHardwareDetected()) {
                    // Without fingerprint hardware the method returns with no message, leaving the
                    // keypad as the only way in.
                    return;
                }
                FingerprintManagerCompat enrolledManager = FingerprintManagerCompat.from(context);
                if (!enrolledManager.hasEnrolledFingerprints()) {
                    return;
                }

                // "fingerprint" is the system service name that Context.FINGERPRINT_SERVICE holds.
                FingerprintManager systemService = (FingerprintManager) helper.context.getSystemService("fingerprint");

                // Create the AES key in the Android key store, usable only after user authentication
                helper.keyStore = null;
                boolean keyGenerated = false;
                try {
                    helper.keyStore = KeyStore.getInstance("AndroidKeyStore");
                    KeyGenerator keyGenerator = KeyGenerator.getInstance("AES", "AndroidKeyStore");
                    helper.keyStore.load(null);
                    // Purpose 3 combines KeyProperties.PURPOSE_ENCRYPT (1) and PURPOSE_DECRYPT
                    // (2). The key is created again under FingerprintHelper.KEY_NAME on every
                    // resume.
                    keyGenerator.init(new KeyGenParameterSpec.Builder(FingerprintHelper.KEY_NAME, 3).setBlockModes("CBC")
                            .setUserAuthenticationRequired(true).setEncryptionPaddings("PKCS7Padding").build());
                    keyGenerator.generateKey();
                    // Reached only if the key store load, generator setup and generation all
                    // succeeded.
                    keyGenerated = true;
                } catch (NoSuchAlgorithmException | NoSuchProviderException | KeyStoreException
                        | InvalidAlgorithmParameterException | CertificateException | IOException e) {
                    // reported below as a missing key
                }

                boolean cipherReady = false;
                if (!keyGenerated) {
                    ((PasswordActivity) helper.listener).showResult(566, "Failed to generate secrete key for authentication.");
                } else {
                    try {
                        helper.cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
                        try {
                            // The key store is loaded again before the key is read back by its
                            // alias.
                            helper.keyStore.load(null);
                            SecretKey key = (SecretKey) helper.keyStore.getKey(FingerprintHelper.KEY_NAME, null);
                            // Encrypt mode is used, and no IV is passed, so the cipher needs
                            // nothing else before it is wrapped for the scan.
                            helper.cipher.init(Cipher.ENCRYPT_MODE, key);
                            cipherReady = true;
                        } catch (KeyStoreException | CertificateException | UnrecoverableKeyException | IOException
                                | NoSuchAlgorithmException | InvalidKeyException e) {
                            ((PasswordActivity) helper.listener).showResult(566, "Failed to generate cipher key for authentication.");
                        }
                    } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
                        ((PasswordActivity) helper.listener).showResult(566, "Failed to generate secrete key for authentication.");
                    }
                }

                FingerprintManager.CryptoObject cryptoObject = null;
                if (cipherReady) {
                    cryptoObject = new FingerprintManager.CryptoObject(helper.cipher);
                }
                // cryptoObject is null whenever any earlier step failed; in that case this message
                // replaces whatever was shown above.
                if (cryptoObject == null) {
                    ((PasswordActivity) helper.listener).showResult(566, "Failed to generate cipher key for authentication.");
                } else {
                    // The new signal is stored in the helper so onPause can cancel this scan.
                    // Flags are 0, and a null handler delivers callbacks on the main looper.
                    // FingerprintCallback reports the outcome.
                    systemService.authenticate(cryptoObject, helper.cancellationSignal = new CancellationSignal(), 0,
                            new FingerprintCallback(helper), null);
                }
            }
        }
    }

    /**
     * Appends one digit and shows the dot for the new length. For example, "12" + "3" gives length
     * 3, so dot 3 appears. At length 4 the check is posted 200 ms later, which lets the last dot's
     * animation show first.
     */
    public final void appendDigit(String digit) {
        pinInput = pinInput + digit;

        switch (pinInput.length()) {
            case 1:
                pinDot1.setVisibility(View.VISIBLE);
                pinDot1.startAnimation(AnimationUtils.loadAnimation(this, R.anim.scale_up));
                break;
            case 2:
                pinDot2.setVisibility(View.VISIBLE);
                pinDot2.startAnimation(AnimationUtils.loadAnimation(this, R.anim.scale_up));
                break;
            case 3:
                pinDot3.setVisibility(View.VISIBLE);
                pinDot3.startAnimation(AnimationUtils.loadAnimation(this, R.anim.scale_up));
                break;
            case 4:
                pinDot4.setVisibility(View.VISIBLE);
                pinDot4.startAnimation(AnimationUtils.loadAnimation(this, R.anim.scale_up));
                new Handler(Looper.getMainLooper()).postDelayed(new PasswordCheckRunnable(this), 200);
                break;
            // A fifth tap that lands before the posted check runs gives length 5, which clears all
            // dots and the input.
            default:
                findViewById(R.id.pin_dot1).setVisibility(View.GONE);
                findViewById(R.id.pin_dot2).setVisibility(View.GONE);
                findViewById(R.id.pin_dot3).setVisibility(View.GONE);
                findViewById(R.id.pin_dot4).setVisibility(View.GONE);

                pinInput = "";
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (isSettingsMode) {
            finish();

            overridePendingTransition(R.anim.fade_in_slow, R.anim.wait_200);
        } else {
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startMain);
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        switch (viewId) {
            case R.id.number0:
                appendDigit("0");
                return;
            case R.id.number1:
                appendDigit("1");
                return;
            case R.id.number2:
                appendDigit("2");
                return;
            case R.id.number3:
                appendDigit("3");
                return;
            case R.id.number4:
                appendDigit("4");
                return;
            case R.id.number5:
                appendDigit("5");
                return;
            case R.id.number6:
                appendDigit("6");
                return;
            case R.id.number7:
                appendDigit("7");
                return;
            case R.id.number8:
                appendDigit("8");
                return;
            case R.id.number9:
                appendDigit("9");
                return;
            case R.id.action_backspace:
                // Backspace hides the dot that matches the current length before trimming, for
                // example "123" hides dot 3 and leaves "12". An empty input is left as it is.
                switch (pinInput.length()) {
                    case 0:
                        return;
                    case 1:
                        pinDot1.setVisibility(View.GONE);
                        pinInput = pinInput.substring(0, pinInput.length() - 1);
                        return;
                    case 2:
                        pinDot2.setVisibility(View.GONE);
                        pinInput = pinInput.substring(0, pinInput.length() - 1);
                        return;
                    case 3:
                        pinDot3.setVisibility(View.GONE);
                        pinInput = pinInput.substring(0, pinInput.length() - 1);
                        return;
                    case 4:
                        pinDot4.setVisibility(View.GONE);
                        pinInput = pinInput.substring(0, pinInput.length() - 1);
                        return;
                    // A length above 4 clears everything rather than removing one digit.
                    default:
                        pinDot1.setVisibility(View.GONE);
                        pinDot2.setVisibility(View.GONE);
                        pinDot3.setVisibility(View.GONE);
                        pinDot4.setVisibility(View.GONE);

                        pinInput = "";
                        return;
                }
            case R.id.reset_button:
                // Reset turns off every lock flag, clears the PIN, removes "userBookmarks" with a
                // synchronous commit, logs out and closes the screen.
                AppPrefs.setRequirePassword(this, false);
                AppPrefs.setOverrideRequirePassword(this, false);
                AppPrefs.setSecurityLockEnabled(this, false);
                AppPrefs.setFingerprintLockEnabled(this, false);
                AppPrefs.setSecurityPin(this, null);

                PreferenceManager.getDefaultSharedPreferences(this).edit().remove("userBookmarks").commit();
                app.config.AppHelper.logout(this);

                finish();

                overridePendingTransition(R.anim.fade_in_slow, R.anim.wait_200);
                return;
            default:
                return;
        }
    }

    /**
     * Maps a result code to the UI. 456 is a success, shown green with a check mark, and its
     * runnable follows after 1500 ms; errorMessage is ignored for it. 566 is used by onResume for
     * key and cipher setup failures and waits 3000 ms. 843 waits 1500 ms. Any other code does
     * nothing.
     */
    public void showResult(int result, String errorMessage) {
        switch (result) {
            case 456:
                messageView.setText(getResources().getString(R.string.fingerprint_is_successfully_identified));
                messageView.setTextColor(ContextCompat.getColor(this, R.color.md_green_200));
                fingerprintIcon.setImageResource(R.drawable.ic_check_mark_green);

                // postDelayed on the view runs the runnable on the UI thread.
                messageView.postDelayed(new PasswordErrorRunnable(this), 1500);
                return;
            case 566:
                messageView.setText(errorMessage);
                messageView.setTextColor(ContextCompat.getColor(this, R.color.md_red_200));
                fingerprintIcon.setImageResource(R.drawable.ic_fingerprint_blue);

                messageView.postDelayed(new PasswordErrorRunnableB(this), 3000);
                return;
            case 843:
                messageView.setText(errorMessage);
                messageView.setTextColor(ContextCompat.getColor(this, R.color.md_red_200));
                fingerprintIcon.setImageResource(R.drawable.ic_fingerprint_blue);

                messageView.postDelayed(new PasswordErrorRunnableC(this), 1500);
                return;
            default:
                return;
        }
    }
}
