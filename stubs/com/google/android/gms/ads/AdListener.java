// Stand-in: the ads SDK is not served.
package com.google.android.gms.ads;

public class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }

    public void l() {
    }

    public void j() {
    }
}
