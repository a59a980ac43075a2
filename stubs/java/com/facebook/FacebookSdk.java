/* Stand-in for the Facebook SDK's FacebookSdk: no Facebook app or service is on this machine,
   so there is nothing to initialise. */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    public static void sdkInitialize(Context context) {
    }
}
