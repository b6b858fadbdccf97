// Stand-in for Audience Network (not served): a banner whose load always reports no fill.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View implements Ad {
    private AdListener listener;

    public AdView(Context context, String placementId, AdSize size) {
        super(context);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        // Reports NO_FILL at once, where the real SDK loads asynchronously.
        if (listener != null) listener.onError(this, AdError.NO_FILL);
    }
}
