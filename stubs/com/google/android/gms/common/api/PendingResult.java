// Stand-in for Google Play services, for running under Robolectric; see README.
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

/**
 * The answer to a call, handed to the callback from the main looper. A call made while signed out
 * (or about a match the store does not know) has no answer: its result is null and the callback is
 * never called.
 */
public class PendingResult<R extends Result> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(final ResultCallback<? super R> callback) {
        if (result != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onResult(result));
        }
    }
}
