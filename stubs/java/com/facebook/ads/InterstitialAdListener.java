/* Stand-in for Facebook Audience Network's InterstitialAdListener: the callbacks of an interstitial ad. */
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
