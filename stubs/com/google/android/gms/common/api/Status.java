// Stand-in for Google Play services, for running under Robolectric; see README.
package com.google.android.gms.common.api;

/** The outcome of a call, by status code (see GamesStatusCodes). */
public final class Status implements Result {
    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    @Override
    public Status getStatus() {
        return this;
    }
}
