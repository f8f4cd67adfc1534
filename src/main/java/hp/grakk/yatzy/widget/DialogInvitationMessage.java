/*
 * Shows an incoming turn-based match invitation in a themed dialog and lets the player accept or
 * decline it through the Google Play Games turn-based API. The caller builds it with an
 * AbstractActivity, then calls setInvitation, which stores the invitation, fills in the inviter's
 * name and a chips figure, and starts a background download of the inviter's icon. Accepting calls
 * acceptInvitation and passes the match result to the activity's processInitiateResult. Declining,
 * by button or back key, calls declineInvitation. Both paths only hide the dialog rather than
 * dismiss it.
 */
package hp.grakk.yatzy.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer;

import hp.grakk.yatzy.AbstractActivity;
import hp.grakk.yatzy.GameApplication;
import hp.grakk.yatzy.R;
import hp.grakk.yatzy.api.GameObject;
import hp.grakk.yatzy.theme.ThemeManager;
import hp.grakk.yatzy.theme.ThemeSupport;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class DialogInvitationMessage extends DialogMessage  implements ThemeSupport {
	
	/**
	 * These fields hide the same-named fields of DialogMessage and point at views in
	 * dialog_invitation, which replaces the parent's content view, so the setters below act on the
	 * layout actually shown.
	 */
	TextView dialogTitle;
    TextView dialogMessage;
    StyledTextButton negativeButton;
    StyledTextButton positiveButton;

    DialogListener dialogListener;
    /**
     * Kept as an AbstractActivity, not a plain Context, so the accept callback can call
     * processInitiateResult on it.
     */
    AbstractActivity context = null;
    int dialogId = 1;
    /**
     * Must be set through setInvitation before either button is pressed, because both click
     * handlers read its invitation id.
     */
    Invitation invitation;
    /**
     * Runs after DialogMessage's constructor has already built its own layout, and setContentView
     * below swaps that layout for dialog_invitation. FLAG_NOT_TOUCH_MODAL lets touches outside the
     * dialog window go to the windows behind it.
     */
    private void setupView(Context context) {
    	Window window= getWindow();
    	int flags=WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
    	window.setFlags(flags, flags);


        LayoutInflater inflater = (LayoutInflater)  context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_invitation, null, true);

        setContentView(view);

        dialogTitle = (TextView) view.findViewById(R.id.message_title);
        dialogMessage = (TextView) view.findViewById(R.id.message_text);

        negativeButton = (StyledTextButton) view.findViewById(R.id.negative_button);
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

        // The top, center and bottom backgrounds are read from ThemeManager once, when the dialog
        // is built.
        dialogTitle.setBackgroundResource(ThemeManager.getInstance().msgTop);
        findViewById(R.id.message_content).setBackgroundResource(ThemeManager.instance.msgCenter);
        findViewById(R.id.message_bottom).setBackgroundResource((ThemeManager.instance.msgBottom));

    }

    public DialogInvitationMessage(AbstractActivity context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        setupView(context);
    }

    /**
     * The translucent no-title theme leaves only the inflated layout visible, with no system
     * dialog frame.
     */
    public DialogInvitationMessage(AbstractActivity context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.context = context;
        setupView(context);
    }

    public DialogInvitationMessage(AbstractActivity context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
        setupView(context);
    }

    @Override
	public void cancel() {
		super.cancel();
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	@Override
	public void hide() {
		super.hide();
	}

	@Override
	public void show() {
		
		super.show();
	}

    /**
     * The accept result arrives asynchronously. The callback clears GameObject.MULTIPLAYER_BET and
     * then hands the result to the activity, while the dialog is hidden at once, before the
     * callback runs.
     */
    public void onPositiveButtonClick(View view) {
    	Games.TurnBasedMultiplayer.acceptInvitation(GameApplication.getInstance().mGoogleApiClient, invitation.getInvitationId())
        .setResultCallback(
                new ResultCallback<TurnBasedMultiplayer.InitiateMatchResult>() {
                    @Override
                    public void onResult(TurnBasedMultiplayer.InitiateMatchResult result) {
                    	GameObject.MULTIPLAYER_BET = null;
                        context.processInitiateResult(result);
                    }
                });
        super.hide();
    }

    public void onNegativeButtonClick(View view) {
        // Declining fires no DialogListener event and does not wait for any result from the API.
        Games.TurnBasedMultiplayer.declineInvitation(GameApplication.getInstance().mGoogleApiClient, invitation.getInvitationId());
        super.hide();
    }

    public void onNeutralButtonClick(View view) {
        fireDialogEvent(DialogListener.RESULT_NEUTRAL);
        super.hide();
    }

    public DialogInvitationMessage setDialogTitle(int resId) {
        dialogTitle.setText(resId);
        return this;
    }

    public DialogInvitationMessage setDialogTitle(CharSequence title) {
        dialogTitle.setText(title);
        return this;
    }

    public DialogInvitationMessage setDialogMessage(int resId) {
        dialogMessage.setText(resId);
        return this;
    }

    public DialogInvitationMessage setDialogMessage(CharSequence message) {
        dialogMessage.setText(message);
        return this;
    }

    public  DialogInvitationMessage setDialogListener(DialogListener dialogListener) {
        this.dialogListener = dialogListener;
        return this;
    }

    /**
     * Uses this class's own listener field. If no listener is set, the event is dropped.
     */
    public void fireDialogEvent(int result) {
        if (dialogListener != null)
            dialogListener.onDialogClosed(this, result);
    }

    /**
     * Back declines the invitation and returns true, consuming the key. All other keys go to the
     * default dialog handling.
     */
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

    @Override
    public void updateTheme() {

    }

    /**
     * Each button setter also forces the button visible, whatever visibility the layout gave it,
     * and returns this for chaining.
     */
    public DialogInvitationMessage setPositiveButton(String text) {
        positiveButton.setText(text);
        positiveButton.setVisibility(View.VISIBLE);
        return this;
    }

    public DialogInvitationMessage setPositiveButton(int resId) {
        positiveButton.setText(resId);
        positiveButton.setVisibility(View.VISIBLE);
        return this;
    }

    public DialogInvitationMessage setNegativeButton(String text) {
        negativeButton.setText(text);
        negativeButton.setVisibility(View.VISIBLE);
        return this;
    }

    public DialogInvitationMessage setNegativeButton(int resId) {
        negativeButton.setText(resId);
        negativeButton.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * dialogId is a caller-chosen tag, 1 by default, that this class never reads.
     */
    public int getDialogId() {
        return dialogId;
    }

    public DialogInvitationMessage setDialogId(int dialogId) {
        this.dialogId = dialogId;
        return this;
    }
    public Invitation getInvitation() {
		return invitation;
	}

	/**
	 * Call on the UI thread after construction, since it writes to views directly. The inviter's
	 * name and chips appear at once; the chips text is the invitation variant minus one, so
	 * variant 5 shows "4". The icon URL is fetched on a background thread, and the image is set
	 * only if decoding produced a bitmap.
	 */
	public void setInvitation(Invitation invitation) {
		this.invitation = invitation;
		Participant particpant = invitation.getInviter();
		 new AsyncTask<String, Void, Bitmap>() {

		        @Override
		        protected Bitmap doInBackground(String... params) {
		            Bitmap remote_picture = null;

		            try {
		                URL img_value = new URL(params[0]);
		                URLConnection conn = img_value.openConnection();
		                // Allows the connection to use a response cache if one is installed.
		                conn.setUseCaches( true );
		                // try-with-resources closes the stream even when decoding throws.
		                try (InputStream is = conn.getInputStream()) {
		                    remote_picture = BitmapFactory.decodeStream(is);
		                }
		            } catch (Exception e) {
		            	
		            }

		            // Stays null on any failure, such as a bad or null URL, an I/O error or
		            // undecodable data, because the catch swallows every exception.
		            return remote_picture;
		        }

		        @Override
		        protected void onPreExecute() {
		        }

		        @Override
		        protected void onPostExecute(Bitmap result) {
		            // A null result leaves whatever icon the layout already shows.
		            if (null != result) {
		            	((ImageView)findViewById(R.id.player_icon)).setImageBitmap(result);
		            }
		        }

		    }.execute(particpant.getIconImageUrl());
		    
		    ((TextView)findViewById(R.id.player_name)).setText(particpant.getDisplayName());
		    ((TextView)findViewById(R.id.message_chips)).setText(""+(invitation.getVariant() - 1));
	}
}
