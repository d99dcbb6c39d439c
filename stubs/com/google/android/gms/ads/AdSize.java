// Stand-in for Google Mobile Ads' AdSize (see AdListener.java).
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();
}
