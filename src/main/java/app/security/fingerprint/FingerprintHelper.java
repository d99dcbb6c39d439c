/*
 * Holds the state for one fingerprint check: the context and the listener that FingerprintCallback
 * reports to. It also has fields for the cipher, key store, cancel signal and self-cancel flag,
 * which this class leaves unset.
 */
package app.security.fingerprint;

import android.content.Context;
import android.os.CancellationSignal;

import java.security.KeyStore;
import java.util.UUID;

import javax.crypto.Cipher;

public class FingerprintHelper {

    public boolean selfCancelled;

    public Cipher cipher;

    public KeyStore keyStore;

    /**
     * A new random name is made each time the class is loaded, so it differs between process
     * starts.
     */
    public static final String KEY_NAME = UUID.randomUUID().toString();

    public Context context;

    public CancellationSignal cancellationSignal;

    public FingerprintListener listener;

    public FingerprintHelper(Context context, FingerprintListener fingerprintListener) {
        this.listener = fingerprintListener;
        this.context = context;
    }
}
