/* Stand-in for Amazon Mobile Ads' AdSize: the banner size the app asks for. */
package com.amazon.device.ads;

public enum AdSize {
    SIZE_320x50
}
