/* Stand-in for Amazon Mobile Ads' AdTargetingOptions: the app sets no targeting options. */
package com.amazon.device.ads;

public class AdTargetingOptions {
}
