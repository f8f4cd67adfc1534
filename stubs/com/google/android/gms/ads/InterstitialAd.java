// Stand-in for Google Play services, for running under Robolectric; see README.
package com.google.android.gms.ads;

import android.content.Context;

/** A full-screen ad. None is ever loaded: isLoaded() stays false and show() shows nothing. */
public final class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        // Always false, unlike Google's once an ad loads.
        return false;
    }

    public void show() {
    }
}
