// Stand-in for Google Play services, for running under Robolectric; see README.
package com.google.android.gms.common.api;

/** What a PendingResult hands to its callback. */
public interface Result {
    Status getStatus();
}
