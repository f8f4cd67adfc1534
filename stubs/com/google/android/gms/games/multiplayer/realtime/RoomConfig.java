// Stand-in for Google Play services, for running under Robolectric; see README.
package com.google.android.gms.games.multiplayer.realtime;

import android.os.Bundle;

import com.google.android.gms.games.multiplayer.Multiplayer;

public final class RoomConfig {
    private RoomConfig() {
    }

    /**
     * Criteria for auto-matched opponents: a match created with them keeps maxAutoMatchPlayers
     * seats open. Nobody is auto-matched by the stand-in (a test fills the seats), so the minimum
     * and the exclusive bit mask change nothing.
     */
    public static Bundle createAutoMatchCriteria(int minAutoMatchPlayers, int maxAutoMatchPlayers, long exclusiveBitMask) {
        Bundle criteria = new Bundle();
        // Unlike the library, only the maximum is stored.
        criteria.putInt(Multiplayer.EXTRA_MAX_AUTOMATCH_PLAYERS, maxAutoMatchPlayers);
        return criteria;
    }
}
