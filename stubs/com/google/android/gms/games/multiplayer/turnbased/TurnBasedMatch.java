// Stand-in for Google Play services, for running under Robolectric; see README.
package com.google.android.gms.games.multiplayer.turnbased;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.games.multiplayer.Participant;

import java.util.ArrayList;
import java.util.List;

/**
 * A turn-based match as the signed-in account sees it at one moment (the turn status is the
 * account's). The stand-in's calls answer with these; a test gets the stored one with
 * LocalGames.getMatch.
 */
public class TurnBasedMatch implements Parcelable {
    public static final int MATCH_STATUS_AUTO_MATCHING = 0;
    public static final int MATCH_STATUS_ACTIVE = 1;
    public static final int MATCH_STATUS_COMPLETE = 2;
    public static final int MATCH_STATUS_EXPIRED = 3;
    public static final int MATCH_STATUS_CANCELED = 4;

    public static final int MATCH_TURN_STATUS_INVITED = 0;
    public static final int MATCH_TURN_STATUS_MY_TURN = 1;
    public static final int MATCH_TURN_STATUS_THEIR_TURN = 2;
    public static final int MATCH_TURN_STATUS_COMPLETE = 3;

    private final String matchId;
    private final int variant;
    private final int status;
    private final int turnStatus;
    private final byte[] data;
    private final int availableAutoMatchSlots;
    private final ArrayList<Participant> participants;

    public TurnBasedMatch(String matchId, int variant, int status, int turnStatus, byte[] data, int availableAutoMatchSlots, List<Participant> participants) {
        this.matchId = matchId;
        this.variant = variant;
        this.status = status;
        this.turnStatus = turnStatus;
        this.data = data;
        this.availableAutoMatchSlots = availableAutoMatchSlots;
        this.participants = new ArrayList<>(participants);
    }

    public String getMatchId() {
        return matchId;
    }

    public int getVariant() {
        return variant;
    }

    public int getStatus() {
        return status;
    }

    public int getTurnStatus() {
        return turnStatus;
    }

    /** The data of the last turn taken, or null while no turn has been taken. */
    public byte[] getData() {
        return data;
    }

    public int getAvailableAutoMatchSlots() {
        return availableAutoMatchSlots;
    }

    public ArrayList<Participant> getParticipants() {
        return new ArrayList<>(participants);
    }

    public ArrayList<String> getParticipantIds() {
        ArrayList<String> ids = new ArrayList<>();
        for (Participant participant : participants) {
            ids.add(participant.getParticipantId());
        }
        return ids;
    }

    /** The participant with that id, or null. */
    public Participant getParticipant(String participantId) {
        for (Participant participant : participants) {
            if (participant.getParticipantId().equals(participantId)) {
                return participant;
            }
        }
        return null;
    }

    /** The participant id of the player with that id, or null if the player is not in the match. */
    public String getParticipantId(String playerId) {
        for (Participant participant : participants) {
            if (participant.getPlayer().getPlayerId().equals(playerId)) {
                return participant.getParticipantId();
            }
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(matchId);
        out.writeInt(variant);
        out.writeInt(status);
        out.writeInt(turnStatus);
        out.writeByteArray(data);
        out.writeInt(availableAutoMatchSlots);
        // Unlike the library's match, there is no CREATOR, so a parcel written here is never read
        // back.
        out.writeTypedList(participants);
    }
}
