// Stand-in for the Google Mobile Ads request, which no reachable registry serves: it carries
// nothing, as the stand-in views and interstitial load no ads.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
