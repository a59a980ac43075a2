/* Stand-in for the Facebook SDK's Profile: no Facebook login can happen on this machine,
   so there is never a current profile. */
package com.facebook;

public final class Profile {
    private Profile() {
    }

    public static Profile getCurrentProfile() {
        return null;
    }
}
