// Stand-in for the Google Mobile Ads SDK, which the registries here do not serve: ads are not
// rebuilt, so this only lets the app's code run. It holds just what Field calls.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationId) {
    }
}
