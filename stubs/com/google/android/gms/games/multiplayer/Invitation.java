// Stand-in for Google Play services, for running under Robolectric; see README.
package com.google.android.gms.games.multiplayer;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An invitation to a turn-based match; its id is the match's id. A test playing another player
 * gets one from LocalGames.invite, or builds one.
 */
public class Invitation implements Parcelable {
    public static final int INVITATION_TYPE_TURN_BASED = 1;

    private final String invitationId;
    private final Participant inviter;
    private final int variant;

    public Invitation(String invitationId, Participant inviter, int variant) {
        this.invitationId = invitationId;
        this.inviter = inviter;
        this.variant = variant;
    }

    public String getInvitationId() {
        return invitationId;
    }

    public Participant getInviter() {
        return inviter;
    }

    public int getVariant() {
        return variant;
    }

    public int getInvitationType() {
        return INVITATION_TYPE_TURN_BASED;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * With no CREATOR, unlike the library's, it cannot be read from a Parcel.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(invitationId);
        inviter.writeToParcel(out, flags);
        out.writeInt(variant);
    }
}
