// Stand-in for Google Play services, for running under Robolectric; see README.
package com.google.android.gms.games.multiplayer.turnbased;

/** No match update arrives by itself: a test playing another player calls these. */
public interface OnTurnBasedMatchUpdateReceivedListener {
    void onTurnBasedMatchReceived(TurnBasedMatch match);

    void onTurnBasedMatchRemoved(String matchId);
}
