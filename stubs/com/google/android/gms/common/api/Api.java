// Stand-in for Google Play services, for running under Robolectric; see README.
package com.google.android.gms.common.api;

/** Names a service added to a GoogleApiClient (Games.API, Plus.API). */
public final class Api {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
