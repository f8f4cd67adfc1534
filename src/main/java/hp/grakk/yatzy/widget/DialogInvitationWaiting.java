/*
 * Shows a waiting dialog with a 60-second progress bar that drains while a turn-based match is
 * pending. Each call to show replaces the running CountDownTimer with a new one. The bar tracks
 * the milliseconds left, and when time runs out the timeout is handled like a press of the
 * negative button. The negative button and the back key stop the timer and run cancelMatch. If the
 * hosting activity is a GameActivity whose current game is the stored match, cancelMatch closes
 * that activity with RESULT_CANCELED. setMatch should be called before any of these cancel paths
 * can run.
 */
package hp.grakk.yatzy.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;

import hp.grakk.yatzy.AbstractActivity;
import hp.grakk.yatzy.GameActivity;
import hp.grakk.yatzy.GameApplication;
import hp.grakk.yatzy.R;
import hp.grakk.yatzy.api.GameObject;
import hp.grakk.yatzy.theme.ThemeSupport;

public class DialogInvitationWaiting extends DialogMessage  implements ThemeSupport {
	
	TextView dialogTitle;
    TextView dialogMessage;
    StyledTextButton negativeButton;
    StyledTextButton positiveButton;
    ProgressBar progressBar;
    DialogListener dialogListener;
    AbstractActivity context = null;
    int dialogId = 1;
    /**
     * Compared by id against GameObject's current game to decide whether cancelling should close
     * the activity.
     */
    TurnBasedMatch match;
    /**
     * Replaced on every show. Cancelled through cancelTimer.
     */
    CountDownTimer timer;
    private void setupView(Context context) {
    	Window window= getWindow();
    	int flags=WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
    	window.setFlags(flags, flags);


        LayoutInflater inflater = (LayoutInflater)  context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_invitation_waiting, null, true);

        setContentView(view);

        dialogTitle = (TextView) view.findViewById(R.id.message_title);
        dialogMessage = (TextView) view.findViewById(R.id.message_text_waiting);
        negativeButton = (StyledTextButton) view.findViewById(R.id.negative_button);
        // The dialog's findViewById works here because setContentView has just run. Max and
        // progress are both 60000, so the bar starts full and its units are milliseconds.
        progressBar =  (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setMax(60*1000);
        progressBar.setProgress(60*1000);
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onNegativeButtonClick(view);
            }
        });

        positiveButton = (StyledTextButton) view.findViewById(R.id.positive_button);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               onPositiveButtonClick(view);
            }
        });

        setCancelable(true);

    }

    public DialogInvitationWaiting(AbstractActivity context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        setupView(context);
    }

    public DialogInvitationWaiting(AbstractActivity context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.context = context;
        setupView(context);
    }

    public DialogInvitationWaiting(AbstractActivity context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
        setupView(context);
    }

	@Override
	public void show() {
		super.show();
		// Stopping the previous timer keeps two countdowns from both driving the bar and both
		// firing onFinish.
		if (timer != null) {
			timer.cancel();
		}
		// Counts 60000 ms in 30 ms ticks. Each tick gets the time remaining, so 15 s in the bar
		// sits at 45000 of 60000, three quarters full. The int cast cannot overflow, since the
		// value never exceeds 60000.
		timer=new CountDownTimer(60*1000, 30) {
	     

			@Override
			public void onTick(long mil) {
				progressBar.setProgress((int)mil);
				
			}

			@Override
			public void onFinish() {
				// A timeout takes the same path as pressing the negative button.
				onNegativeButtonClick(null);
			}
	    };
	    timer.start();
	}

    /**
     * Hides the dialog without touching the timer, so the countdown keeps running while the dialog
     * is hidden.
     */
    public void onPositiveButtonClick(View view) {
    	hide();
    }
    
    /**
     * If show never ran, timer is null. The resulting exception is caught and printed rather than
     * thrown.
     */
    public void cancelTimer() {
		try {
			this.timer.cancel();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
    
    /**
     * The activity is finished only when it is a GameActivity and the stored match id equals the
     * current game's id. Any exception, for example from a null match, also skips the hide,
     * because the hide sits inside the same try.
     */
    private void cancelMatch() {
    	try {
			if (context instanceof GameActivity) {
				if (match.getMatchId().equals(GameObject.getCurrentGame().id) ) {
					
					if (GameApplication.match != null && GameApplication.match.getMatchId() != match.getMatchId()) {
					}
					context.setResult(AbstractActivity.RESULT_CANCELED);
					context.finish();
				}
			}
			
			super.hide();
		} catch(Exception ex) {
			
		}
    }

    /**
     * The timer stops first, so onFinish cannot start a second cancel while this one runs.
     */
    public void onNegativeButtonClick(View view) {
    	cancelTimer();
    	cancelMatch();
    }

   

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean result = true;

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onNegativeButtonClick(null);
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

   

   

	public TurnBasedMatch getMatch() {
		return match;
	}

	public void setMatch(TurnBasedMatch match) {
		this.match = match;
	}
}
