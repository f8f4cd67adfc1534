// Stand-in for Google Play services, for running under Robolectric; see README.
package com.google.android.gms.games.multiplayer.turnbased;

import android.os.Bundle;

import com.google.android.gms.games.multiplayer.Multiplayer;

import java.util.ArrayList;
import java.util.List;

/** What createMatch makes: the players invited, the auto-match seats left open, the variant. */
public final class TurnBasedMatchConfig {
    private final List<String> invitedPlayerIds;
    private final int autoMatchSlots;
    private final int variant;

    private TurnBasedMatchConfig(Builder builder) {
        invitedPlayerIds = new ArrayList<>(builder.invitedPlayerIds);
        // Unlike the library, only the maximum is kept from the criteria; a bundle without it
        // gives 0 seats.
        autoMatchSlots = builder.autoMatchCriteria == null ? 0 : builder.autoMatchCriteria.getInt(Multiplayer.EXTRA_MAX_AUTOMATCH_PLAYERS);
        variant = builder.variant;
    }

    public static Builder builder() {
        return new Builder();
    }

    public List<String> getInvitedPlayerIds() {
        return new ArrayList<>(invitedPlayerIds);
    }

    public int getAutoMatchSlots() {
        return autoMatchSlots;
    }

    /** The variant set, or -1 when none was set. */
    public int getVariant() {
        return variant;
    }

    public static final class Builder {
        private final List<String> invitedPlayerIds = new ArrayList<>();
        private Bundle autoMatchCriteria;
        private int variant = -1;

        private Builder() {
        }

        public Builder addInvitedPlayer(String playerId) {
            invitedPlayerIds.add(playerId);
            return this;
        }

        /** Criteria from RoomConfig.createAutoMatchCriteria, or null for none. */
        public Builder setAutoMatchCriteria(Bundle autoMatchCriteria) {
            this.autoMatchCriteria = autoMatchCriteria;
            return this;
        }

        public Builder setVariant(int variant) {
            this.variant = variant;
            return this;
        }

        public TurnBasedMatchConfig build() {
            return new TurnBasedMatchConfig(this);
        }
    }
}
