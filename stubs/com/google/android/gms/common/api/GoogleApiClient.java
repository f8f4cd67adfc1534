// Stand-in for Google Play services, for running under Robolectric; see README.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Connection to the stand-in's services. connect() signs in the one local account: the client is
 * connected, and the registered callbacks get onConnected(null), from the main looper; so does a
 * callback registered while connected. It never fails, so connection-failed listeners are never
 * called.
 */
public class GoogleApiClient {
    private final List<ConnectionCallbacks> callbacks = new ArrayList<>();
    private boolean connecting;
    private boolean connected;

    private GoogleApiClient() {
    }

    public void connect() {
        if (connecting || connected) {
            return;
        }
        connecting = true;
        // Unlike Google's client, connecting needs no account or network and always succeeds on a
        // later main-looper turn.
        new Handler(Looper.getMainLooper()).post(() -> {
            // A disconnect() before this runs cancels the sign-in.
            if (!connecting) {
                return;
            }
            connecting = false;
            connected = true;
            for (ConnectionCallbacks callback : new ArrayList<>(callbacks)) {
                callback.onConnected(null);
            }
        });
    }

    public void disconnect() {
        connecting = false;
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    /** As Google's client does, a callback registered while connected gets onConnected (posted). */
    public void registerConnectionCallbacks(ConnectionCallbacks callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
        if (connected) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (connected && callbacks.contains(callback)) {
                    callback.onConnected(null);
                }
            });
        }
    }

    public void unregisterConnectionCallbacks(ConnectionCallbacks callback) {
        callbacks.remove(callback);
    }

    public void registerConnectionFailedListener(OnConnectionFailedListener listener) {
        // connect() never fails: there is nothing to tell this listener.
    }

    public void unregisterConnectionFailedListener(OnConnectionFailedListener listener) {
    }

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    /** The APIs and scopes asked for change nothing: the stand-in offers all of its services. */
    public static final class Builder {
        public Builder(Context context) {
        }

        public Builder addApi(Api api) {
            return this;
        }

        public Builder addScope(Scope scope) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient();
        }
    }
}
