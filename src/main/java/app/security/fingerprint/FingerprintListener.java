package app.security.fingerprint;

/**
 * Receiver of the fingerprint results held by FingerprintHelper.
 */
public interface FingerprintListener {
}
