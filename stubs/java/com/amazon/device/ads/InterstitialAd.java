/* Stand-in for Amazon Mobile Ads' InterstitialAd: no ad service is reachable from this machine;
   every load reports no fill to onAdFailedToLoad on the main looper, so there is never an ad to show. */
package com.amazon.device.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdFailedToLoad(InterstitialAd.this, AdError.NO_FILL);
            }
        });
    }

    public boolean showAd() {
        return false;
    }
}
