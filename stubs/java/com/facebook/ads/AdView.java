/* Stand-in for Facebook Audience Network's AdView: no ad service is reachable from this machine;
   the banner is an empty view and every load reports no fill to onError on the main looper. */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements Ad {
    private AdListener adListener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                adListener.onError(AdView.this, AdError.NO_FILL);
            }
        });
    }

    public void destroy() {
    }
}
