// Stand-in for Google Play services, for running under Robolectric; see README.
package com.google.android.gms.games.multiplayer;

import com.google.android.gms.common.api.GoogleApiClient;

public interface Invitations {
    void registerInvitationListener(GoogleApiClient client, OnInvitationReceivedListener listener);

    void unregisterInvitationListener(GoogleApiClient client);
}
