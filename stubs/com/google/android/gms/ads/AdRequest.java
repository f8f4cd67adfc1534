// Stand-in for Google Play services, for running under Robolectric; see README.
package com.google.android.gms.ads;

/** A request for an ad; the stand-in never serves one. */
public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
