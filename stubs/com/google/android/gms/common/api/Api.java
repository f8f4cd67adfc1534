// Stand-in for Google Play services, for running under Robolectric; see README.
package com.google.android.gms.common.api;

/** A service added to a GoogleApiClient (Games.API, Plus.API). */
public final class Api {
}
