/* Stand-in for Amazon Mobile Ads' AdProperties: the properties of a loaded ad; no ad loads here. */
package com.amazon.device.ads;

public class AdProperties {
    private AdProperties() {
    }
}
