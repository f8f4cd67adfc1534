// Stand-in for Google Play services, for running under Robolectric; see README.
package com.google.android.gms.games.multiplayer;

/** Keys of the extras and bundles the multiplayer calls use. */
public interface Multiplayer {
    /** An Invitation, in a connection hint. */
    String EXTRA_INVITATION = "com.google.android.gms.games.multiplayer.EXTRA_INVITATION";
    /** A TurnBasedMatch, in a connection hint or in the match inbox's result. */
    String EXTRA_TURN_BASED_MATCH = "com.google.android.gms.games.multiplayer.EXTRA_TURN_BASED_MATCH";
    /** In auto-match criteria (RoomConfig.createAutoMatchCriteria): how many seats are left open. */
    String EXTRA_MAX_AUTOMATCH_PLAYERS = "com.google.android.gms.games.multiplayer.EXTRA_MAX_AUTOMATCH_PLAYERS";
}
