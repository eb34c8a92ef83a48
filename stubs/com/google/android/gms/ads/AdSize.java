// Stand-in: the ads SDK is not served.
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize d = new AdSize();
}
