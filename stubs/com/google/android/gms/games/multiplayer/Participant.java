// Stand-in for Google Play services, for running under Robolectric; see README.
package com.google.android.gms.games.multiplayer;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.games.Player;

/** A player's seat in a match, under the id the match gives it ("p_1", "p_2", ...). */
public class Participant implements Parcelable {
    private final String participantId;
    private final Player player;

    public Participant(String participantId, Player player) {
        this.participantId = participantId;
        this.player = player;
    }

    public String getParticipantId() {
        return participantId;
    }

    public Player getPlayer() {
        return player;
    }

    public String getDisplayName() {
        return player.getDisplayName();
    }

    public String getIconImageUrl() {
        return player.getIconImageUrl();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Writes three fields and has no CREATOR, unlike the library's participant.
        out.writeString(participantId);
        out.writeString(player.getPlayerId());
        out.writeString(player.getDisplayName());
    }
}
