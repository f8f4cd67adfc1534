// Stand-in for Google Play services, for running under Robolectric; see README.
package com.google.android.gms.games.multiplayer;

/** No invitation arrives by itself: a test playing another player calls these. */
public interface OnInvitationReceivedListener {
    void onInvitationReceived(Invitation invitation);

    void onInvitationRemoved(String invitationId);
}
