package hp.grakk.yatzy.widget;

import android.content.Context;

import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;

import hp.grakk.yatzy.AbstractActivity;
import hp.grakk.yatzy.api.GameObject;

/**
 * Tells that an opponent left the online game in play (dialog id DIALOG_OPONENT_LEFT) or, once
 * set inactive, that a player let the turn time run out (DIALOG_OPONENT_INACTIVE).
 */
public class DialogInvitationDeclined extends DialogMessage {

    public DialogInvitationDeclined(Context context) {
        super(context);
        // Starts as the "left" message; setInactive(true) switches it.
        setDialogId(AbstractActivity.DIALOG_OPONENT_LEFT);
        setDialogTitle("Opponent left");
        setDialogMessage("Your opponent left the game.");
        setPositiveButton("OK");
    }

    public void setInactive(boolean inactive) {
        // False changes nothing, so once switched this instance keeps the inactive texts.
        if (inactive) {
            setDialogId(AbstractActivity.DIALOG_OPONENT_INACTIVE);
            setDialogTitle("Time is up");
            setDialogMessage("A player did not take the turn in time.");
        }
    }

    /**
     * Returns whether the dialog applies: only for the match of the game in play.
     */
    public boolean setMatch(TurnBasedMatch match) {
        // Stores nothing; a null match, or one with another id than the game in play, gives false.
        return match != null && match.getMatchId().equals(GameObject.getCurrentGameId());
    }
}
