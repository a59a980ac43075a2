/* Stand-in for Facebook Audience Network's Ad: the type of every ad object passed to its listeners. */
package com.facebook.ads;

public interface Ad {
}
