// Stand-in for Google Play services, for running under Robolectric; see README.
package com.google.android.gms.ads;

/** Told about a shown ad. The stand-in never shows one, so it is never called. */
public abstract class AdListener {
    public void onAdClosed() {
    }
}
