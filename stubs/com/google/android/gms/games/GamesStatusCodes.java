// Stand-in for Google Play services, for running under Robolectric; see README.
package com.google.android.gms.games;

/** Status codes of results. The stand-in answers every call it answers with STATUS_OK. */
public final class GamesStatusCodes {
    public static final int STATUS_OK = 0;
    public static final int STATUS_INTERNAL_ERROR = 1;
    public static final int STATUS_CLIENT_RECONNECT_REQUIRED = 2;
    public static final int STATUS_LICENSE_CHECK_FAILED = 3;
    public static final int STATUS_NETWORK_ERROR_OPERATION_DEFERRED = 4;
    public static final int STATUS_NETWORK_ERROR_OPERATION_FAILED = 5;
    public static final int STATUS_MATCH_ERROR_LOCALLY_MODIFIED = 6;
    public static final int STATUS_MATCH_ERROR_INACTIVE_MATCH = 7;
    public static final int STATUS_MATCH_ERROR_ALREADY_REMATCHED = 8;
    public static final int STATUS_MULTIPLAYER_ERROR_NOT_TRUSTED_TESTER = 9;

    private GamesStatusCodes() {
    }
}
