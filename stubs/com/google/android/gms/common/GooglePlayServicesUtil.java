// Stand-in for Google Play services, for running under Robolectric; see README.
package com.google.android.gms.common;

public final class GooglePlayServicesUtil {
    private GooglePlayServicesUtil() {
    }

    /** A message for a ConnectionResult error code. */
    public static String getErrorString(int errorCode) {
        return "Google Play services error " + errorCode;
    }
}
