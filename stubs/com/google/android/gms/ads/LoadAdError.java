// Stand-in for Google Mobile Ads' LoadAdError (see AdListener.java).
package com.google.android.gms.ads;

public class LoadAdError {
    /** The service's "no fill" code: there is no ad to show. */
    public static final int ERROR_CODE_NO_FILL = 3;

    public int getCode() {
        // Always no fill here.
        return ERROR_CODE_NO_FILL;
    }

    public String getMessage() {
        return "No fill.";
    }
}
