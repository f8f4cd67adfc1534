// Stand-in for Google Play services, for running under Robolectric; see README.
package com.google.android.gms.games.achievement;

import com.google.android.gms.common.data.DataBuffer;

import java.util.Collection;

public final class AchievementBuffer extends DataBuffer<Achievement> {
    public AchievementBuffer(Collection<Achievement> achievements) {
        super(achievements);
    }
}
