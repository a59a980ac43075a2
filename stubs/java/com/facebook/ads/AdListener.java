/* Stand-in for Facebook Audience Network's AdListener: the callbacks of a banner or native ad. */
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError error);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);
}
