// Stand-in for AdMob (not served): an empty banner that never fills.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize size) {
    }

    public void setAdUnitId(String unitId) {
    }

    /**
     * Empty, where the real banner requests an ad.
     */
    public void loadAd(AdRequest request) {
    }
}
