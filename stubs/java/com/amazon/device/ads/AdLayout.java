/* Stand-in for Amazon Mobile Ads' AdLayout: no ad service is reachable from this machine; the
   banner is an empty view and every load reports no fill to onAdFailedToLoad on the main looper. */
package com.amazon.device.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdLayout extends FrameLayout implements Ad {
    private AdListener listener;

    public AdLayout(Activity activity, AdSize adSize) {
        super(activity);
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdTargetingOptions options) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdFailedToLoad(AdLayout.this, AdError.NO_FILL);
            }
        });
    }

    public boolean showAd() {
        return false;
    }

    public void destroy() {
    }
}
