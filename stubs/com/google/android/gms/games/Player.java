// Stand-in for Google Play services, for running under Robolectric; see README.
package com.google.android.gms.games;

/** A games account: the signed-in one, or another player a test plays. It has no picture. */
public class Player {
    private final String playerId;
    private final String displayName;

    public Player(String playerId, String displayName) {
        this.playerId = playerId;
        this.displayName = displayName;
    }

    public String getPlayerId() {
        return playerId;
    }

    public String getDisplayName() {
        return displayName;
    }

    /** Always null: the stand-in has no pictures to show. */
    public String getIconImageUrl() {
        return null;
    }
}
