// Stand-in for Google Play services, for running under Robolectric; see README.
package com.google.android.gms.games;

import com.google.android.gms.common.data.DataBuffer;

import java.util.Collection;

public final class PlayerBuffer extends DataBuffer<Player> {
    public PlayerBuffer(Collection<Player> players) {
        super(players);
    }
}
