/* Stand-in for Amazon Mobile Ads' AdRegistration: no ad service is reachable from this machine,
   so there is nothing to register the app key with. */
package com.amazon.device.ads;

public final class AdRegistration {
    public static void setAppKey(String appKey) {
    }
}
