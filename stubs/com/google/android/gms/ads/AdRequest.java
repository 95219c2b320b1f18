// Stand-in for the Google Mobile Ads SDK, which the registries here do not serve: ads are not
// rebuilt, so this only lets the app's code run. It holds just what Field calls.
package com.google.android.gms.ads;

public class AdRequest {
    AdRequest() {
    }

    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
