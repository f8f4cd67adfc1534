// Stand-in for Google Play services, for running under Robolectric; see README.
package com.google.android.gms.common.api;

public interface ResultCallback<R extends Result> {
    void onResult(R result);
}
