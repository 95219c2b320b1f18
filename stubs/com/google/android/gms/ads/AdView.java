// Stand-in for the Google Mobile Ads SDK, which the registries here do not serve: ads are not
// rebuilt, so this is an empty view that the layout inflates and that loads nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }
}
