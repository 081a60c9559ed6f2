// Stand-in for the Google Mobile Ads listener, which no reachable registry serves: the callbacks
// that the interstitial stand-in reports.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
