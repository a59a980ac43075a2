/* Stand-in for Amazon Mobile Ads' Ad: the type of every ad object passed to its listener. */
package com.amazon.device.ads;

public interface Ad {
}
