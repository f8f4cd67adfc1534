package hp.grakk.yatzy.widget;

import android.view.View;

import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;

import hp.grakk.yatzy.AbstractActivity;

/**
 * Asks whether to go on with an online match other than the one in play: accepting loads the
 * match, declining leaves it.
 */
public class DialogContinueMessage extends DialogMessage {

    /**
     * Held as the app's activity so the buttons can hand the match to it.
     */
    AbstractActivity context;
    TurnBasedMatch match;

    public DialogContinueMessage(AbstractActivity context) {
        super(context);
        this.context = context;
    }

    /**
     * Set this before showing: a button clicked first passes a null match to the activity.
     */
    public void setMatch(TurnBasedMatch match) {
        this.match = match;
    }

    @Override
    public void onPositiveButtonClick(View view) {
        super.onPositiveButtonClick(view);
        context.acceptOnlineMatch(match);
    }

    @Override
    public void onNegativeButtonClick(View view) {
        super.onNegativeButtonClick(view);
        context.cancelMatch(match);
    }
}
