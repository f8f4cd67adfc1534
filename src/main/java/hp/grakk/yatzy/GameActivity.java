/*
 * Runs the screen for one Yatzy game. It shows five dice, a roll button, a roll indicator and a
 * score table with one column per player, and it lets the local player roll, hold dice and collect
 * a score. The game state lives in GameObject's current game: each action changes that state, then
 * updateGui redraws the table, the collect buttons, the banner and the dice shade from it.
 * Collecting ends the turn, either by passing it to the next online participant with a turn timer
 * or by auto-rolling for a local next player. updateMatch applies server updates and replays a
 * remote player's dice. A completed game finishes the online match and opens the finish screen.
 */
package hp.grakk.yatzy;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer.LoadMatchResult;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer.UpdateMatchResult;

import hp.grakk.yatzy.api.AchievementsController;
import hp.grakk.yatzy.api.Dice;
import hp.grakk.yatzy.api.GameObject;
import hp.grakk.yatzy.api.Player;
import hp.grakk.yatzy.api.PlayerActionEvent;
import hp.grakk.yatzy.api.PlayerActionListener;
import hp.grakk.yatzy.theme.DiceThemeManager;
import hp.grakk.yatzy.theme.ThemeManager;
import hp.grakk.yatzy.widget.DialogAchievementMessage;
import hp.grakk.yatzy.widget.DialogInvitationDeclined;
import hp.grakk.yatzy.widget.DialogInvitationWaiting;
import hp.grakk.yatzy.widget.DialogMessage;
import hp.grakk.yatzy.widget.StyledDiceButton;
import hp.grakk.yatzy.widget.StyledTextButton;

public class GameActivity extends AbstractActivity implements PlayerActionListener {

	View menuButton;
	/**
	 * One view per die, in table order. The same array is handed to GameObject in onCreate, and
	 * updateMatch indexes it by the positions of the game's last dice arrays.
	 */
	StyledDiceButton[] diceViews = new StyledDiceButton[5];
	StyledTextButton rollButtonView;
	TableLayout scoreBoard;
	LinearLayout rollIndicator;
	View currentPlayerBackground;
	TextView currentPlayerShaddow;
	TextView currentPlayerIndicator;
	Animation animationYatzy;
	Animation animationComboScore;
	Animation animationScore;
	Animation animationCollect;
	Animation animationFadeIn;
	Animation animationFadeOut;

	Animation animationShowMenu;
	Animation animationHideMenu;

	/**
	 * Indexed by player column. Entry 0 is the plain border for rows that are not the current
	 * player's, and entries 1 to 4 all point to one shared selected drawable.
	 */
	Drawable[] rowBackgrounds = new Drawable[5];
	/**
	 * Indexed the same way as rowBackgrounds: entry 0 is the inner border for other players'
	 * cells, and entries 1 to 4 share the selected drawable used for the current player's column.
	 */
	Drawable[] cellBackgrounds = new Drawable[5];
	DialogInvitationWaiting dialogWaiting;
	Drawable totalRowBackground;
	CountDownTimer turnTimer;
	ViewGroup checkinContainerLeft;
	ViewGroup checkinContainerRight;
	ViewGroup gameParentView;
	/**
	 * Text colour for an unfilled cell of the current player while a roll is on the table. It
	 * starts from a resource and is replaced by the theme's number colour in updateTheme.
	 */
	private int whiteColor;
	/**
	 * Text colour for filled and total cells. It starts from a resource and is replaced by the
	 * theme's text colour in updateTheme.
	 */
	private int enabledColor;
	RelativeLayout gameContainer;

	/**
	 * Static, so it is shared by every instance of this screen. It is true during the 850 ms roll
	 * delay, and while it is true, rolling, holding and collecting are all ignored.
	 */
	public static boolean rollInProgress = false;

	/**
	 * One animation frame lasts 35 ms, so a roll of 24 frames lasts 35 * 24 = 840 ms.
	 */
	public static final int ANIMATION_FRAME_DURATION = 35;
	public static final int ANIMATION_FRAMERS_PER_ROLL = 24;

	/**
	 * Set once the stake has been charged, so performBet charges it at most once per game. It
	 * starts true when a game is resumed after its first turn.
	 */
	boolean firstRollPerformed = false;

	/**
	 * Once true, updateGui stops redrawing and showFinishScreen will not start a second finish
	 * activity.
	 */
	boolean startingFinishScreen = false;
	/**
	 * Static counter that checkIfGameHasFinished increases each time it sees a completed game.
	 */
	public static int finishedGamesCount = 0;
	private InterstitialAd interstitialAd;

	/**
	 * Looks up all views before any state is drawn. The dice are registered with GameObject before
	 * updateGui, because the score and roll state are read from the current game. The achievement
	 * and score markers are cleared so that only what this game earns is reported later.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		gameParentView = (ViewGroup) findViewById(R.id.activity_bg);
		unbindDrawablesParent = gameParentView;

		animationYatzy = AnimationUtils.loadAnimation(this, R.anim.yatzy);
		animationComboScore = AnimationUtils.loadAnimation(this, R.anim.yatzy);
		animationScore = AnimationUtils.loadAnimation(this, R.anim.scaleout_score);
		animationCollect = AnimationUtils.loadAnimation(this, R.anim.collect);
		diceViews[0] = (StyledDiceButton) findViewById(R.id.dice1);
		diceViews[1] = (StyledDiceButton) findViewById(R.id.dice2);
		diceViews[2] = (StyledDiceButton) findViewById(R.id.dice3);
		diceViews[3] = (StyledDiceButton) findViewById(R.id.dice4);
		diceViews[4] = (StyledDiceButton) findViewById(R.id.dice5);
		scoreBoard = (TableLayout) findViewById(R.id.left_container);
		enabledColor = getResources().getColor(R.color.text);
		whiteColor = getResources().getColor(R.color.white);

		rollIndicator = (LinearLayout) findViewById(R.id.roll_indicator);
		rollButtonView = (StyledTextButton) findViewById(R.id.roll_button);

		currentPlayerBackground = findViewById(R.id.current_player_container);
		currentPlayerShaddow = (TextView) findViewById(R.id.current_player_shaddow);
		currentPlayerIndicator = (TextView) findViewById(R.id.current_player);

		checkinContainerLeft = (ViewGroup) findViewById(R.id.checkin_container_left);
		checkinContainerRight = (ViewGroup) findViewById(R.id.checkin_container_right);

		// Only entries 0 and 1 are loaded. The rest point to entry 1, so columns 2 to 4 share one
		// drawable instance.
		rowBackgrounds[0] = getResources().getDrawable(ThemeManager.getInstance().cellBorderDefault);
		rowBackgrounds[1] = getResources().getDrawable(ThemeManager.getInstance().cellBorderSelected);
		rowBackgrounds[2] = rowBackgrounds[1];
		rowBackgrounds[3] = rowBackgrounds[1];
		rowBackgrounds[4] = rowBackgrounds[1];

		totalRowBackground = getResources().getDrawable(ThemeManager.getInstance().cellBorderTotal);

		cellBackgrounds[0] = getResources().getDrawable(ThemeManager.getInstance().cellBorderInner);
		cellBackgrounds[1] = getResources().getDrawable(ThemeManager.getInstance().cellBorderInnerSelected);
		cellBackgrounds[2] = cellBackgrounds[1];
		cellBackgrounds[3] = cellBackgrounds[1];
		cellBackgrounds[4] = cellBackgrounds[1];

		GameObject.setDices(diceViews);
		setPlayerListeners();
		showPlayerHeaders();
		updateGui();
		calculateLabelWidth();
		AchievementsController.getInstance().latestAchievedAward = null;
		SettingsManager.getInstance().latestAchievedScore = null;
		SettingsManager.getInstance().latestAchievedScoreValue = null;
		dialogWaiting = new DialogInvitationWaiting(this);
		// A game past turn 1 has already been charged its stake, so performBet must not deduct it
		// again.
		firstRollPerformed = GameObject.getCurrentGame().getTurnNumber() > 1;
		progressBar = (ProgressBar) findViewById(R.id.turnTimerProgress);
		interstitialAd = new InterstitialAd(this);
		// The ad only gets its unit id here. It is loaded later, in onBackPressed, while the quit
		// confirmation is shown.
		interstitialAd.setAdUnitId(getResources().getString(R.string.ad_unit_id_interstitial));
	}

	/**
	 * Gives the label column of every score row a quarter of the screen width.
	 */
	private void calculateLabelWidth() {

		// The display width is divided by 4 with integer division before rounding, so Math.round
		// changes nothing: a width of 1081 gives 270. This runs in onCreate and again in
		// onPostCreate.
		for (int i = 0; i < scoreBoard.getChildCount(); i++) {
			TableRow tableRow = (TableRow) scoreBoard.getChildAt(i);
			View view = tableRow.getChildAt(0);
			Display display = getWindowManager().getDefaultDisplay();
			int width = display.getWidth();
			// We need to hack that view's size.
			TableRow.LayoutParams params = (TableRow.LayoutParams) view.getLayoutParams();
			params.width = Math.round(width / 4);
			view.setLayoutParams(params);
			tableRow.invalidate();
		}
		scoreBoard.invalidate();
	}

	private void setPlayerListeners() {
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {

		// Sizes and state are applied again once creation has finished, and the dice area
		// background is taken from the current theme.
		super.onPostCreate(savedInstanceState);
		calculateLabelWidth();
		updateGui();
		findViewById(R.id.right_container).setBackgroundResource(ThemeManager.getInstance().backgroundDice);
	}

	/**
	 * Makes the start dialog appear at most once per instance. It is set even when starting the
	 * delay throws.
	 */
	boolean infoShown;

	private void showInfoDialog() {

		if (!infoShown) {
			try {
				// Waits 200 ms on a background thread, then shows the dialog from onPostExecute on
				// the UI thread, after onResume has returned.
				new AsyncTask<String, Void, String>() {

					@Override
					protected String doInBackground(String... params) {
						try {
							Thread.sleep(200);
						} catch (InterruptedException e) {
						}
						return null;
					}

					@Override
					protected void onPreExecute() {
					}

					@Override
					protected void onPostExecute(String result) {
						doShowDialog();
					}
				}.execute();
				infoShown = true;

			} catch (Exception e) {
				infoShown = true;
			}
		}
	}

	/**
	 * In chips mode this shows the rules dialog. In other modes it shows the waiting dialog bound
	 * to the match only while some player has not accepted yet. Any exception, such as a missing
	 * match, is swallowed and no dialog appears.
	 */
	private void doShowDialog() {

		try {
			int mode = GameObject.getCurrentGame().gameMode;

			if (mode == GameObject.GAME_MODE_PLAY_FOR_CHIPS) {
				showDialog(DIALOG_INFO);
			} else if (!GameObject.getCurrentGame().isAllPlayersAccepted()) {
				dialogWaiting.setDialogMessage("W");
				dialogWaiting.setMatch(GameObject.getCurrentGame().getMatchReference());
				dialogWaiting.show();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Runs from onResume. It reloads the match only when signed in, online and all players have
	 * accepted. An active or auto-matching match is passed to updateMatch with forceReload set;
	 * any other status, or a null match, is ignored.
	 */
	private void reloadMatchStatus() {

		try {
			int mode = GameObject.getCurrentGame().gameMode;

			if (isSignedIn() && mode == GameObject.GAME_MODE_ONLINE && GameObject.getCurrentGame().isAllPlayersAccepted()) {
				PendingResult<LoadMatchResult> loadMatchWaitingCallback = Games.TurnBasedMultiplayer
						.loadMatch(GameApplication.getInstance().mGoogleApiClient, GameObject.getCurrentGameId());
				loadMatchWaitingCallback.setResultCallback(new ResultCallback<TurnBasedMultiplayer.LoadMatchResult>() {

					@Override
					public void onResult(LoadMatchResult result) {

						TurnBasedMatch loadedMatch = result.getMatch();
						if (loadedMatch != null) {
							int status = loadedMatch.getStatus();
							if (status == TurnBasedMatch.MATCH_STATUS_ACTIVE || status == TurnBasedMatch.MATCH_STATUS_AUTO_MATCHING) {
								updateMatch(loadedMatch, true);
							}
						}
					}
				});
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Shows one header cell per player and hides the current player banner in a
	 * single player game.
	 */
	private void showPlayerHeaders() {

		// Row 0 holds the player headers, and only its cells 1 to 4 change visibility. With two
		// players, columns 1 and 2 show and columns 3 and 4 become INVISIBLE, which keeps their
		// space in the layout. The other rows are only invalidated.
		for (int i = 0; i < scoreBoard.getChildCount(); i++) {
			TableRow tableRow = (TableRow) scoreBoard.getChildAt(i);
			for (int j = 1; j <= 4; j++) {
				View view = tableRow.getChildAt(j);

				if (i == 0) {
					if (GameObject.getCurrentGame().getPlayerList().size() >= j) {
						view.setVisibility(View.VISIBLE);
					} else {
						view.setVisibility(View.INVISIBLE);
					}
				}
			}
			tableRow.invalidate();
		}
		scoreBoard.invalidate();
		if (GameObject.getCurrentGame().getPlayerList().size() == 1) {
			currentPlayerBackground.setVisibility(View.GONE);
		} else {
			currentPlayerBackground.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onPlayerActionPerformed(PlayerActionEvent playerActionEvent) {

		// ACTION_AUTO_ROLL is checked only for game completion, and nothing happens in either case.
		if (playerActionEvent.getAction() == PlayerActionEvent.ACTION_AUTO_ROLL) {
			if (GameObject.getCurrentGame().isGameComplete()) {
			}
		}

	}

	/**
	 * Acts only for a local current player in an unfinished game. The stake is charged before the
	 * rollInProgress check, so a click during a roll can still charge it, but only once per game.
	 * After the roll starts, the new state is pushed online.
	 */
	public void onRollClick(View view) {

		if (GameApplication.getInstance().isLocalPlayer(GameObject.getCurrentGame().getCurrentPlayer())) {
			if (!GameObject.getCurrentGame().isGameComplete()) {
				performBet();
				if (!rollInProgress) {
					processRollClick();
					updateCurrentActionState();
				}
			}
		}
	}

	/**
	 * The roll happens in the game model at once. The 850 ms delay only holds the button disabled
	 * and sets rollInProgress. After the delay, processScore gives each row's potential score, and
	 * a non-zero Yatzy row plays the luck sound and the coloured Yatzy animation before the table
	 * is redrawn.
	 */
	private void processRollClick(int... timeout) {

		SoundManager.getInstance().playSound(SoundManager.ROLL_DICE);
		GameObject.getCurrentGame().roll();
		new AsyncTask<String, Void, String>() {

			@Override
			protected String doInBackground(String... params) {
				try {
					Thread.sleep(850);
				} catch (InterruptedException e) {
				}
				return null;
			}

			@Override
			protected void onPreExecute() {

				rollInProgress = true;
				rollButtonView.setEnabled(false);
			}

			@Override
			protected void onPostExecute(String result) {

				rollButtonView.setEnabled(true);
				rollInProgress = false;

				int[] score = GameObject.getCurrentGame().processScore();
				if (score[Player.ROW_YATZY] != 0) {
					SoundManager.getInstance().playSoundForce(SoundManager.LUCK);
					startYatzyAnimation();
				}
				updateGui();
			}
		}.execute();

	}

	public void onCollectClick(View view) {

		// Nothing is collected while a roll animation is running, as for rolling and holding.
		if (GameObject.getCurrentGame().getRollNumber() != 0 && !rollInProgress) {
			// Maps a collect button to a score row. Left child k becomes row 2*(k-1) and right
			// child k becomes row 2*(k-1)+1, so left child 1 is row 0, right child 1 is row 1 and
			// left child 2 is row 2. updateScoreTable uses the same layout in reverse.
			int row = checkinContainerLeft.indexOfChild(view);
			if (row != -1) {
				row = (row - 1) * 2;
			} else {
				row = checkinContainerRight.indexOfChild(view);
				row = (row - 1) * 2 + 1;
			}
			// The subtotal and bonus rows cannot be collected; the Yatzy row is the highest collectable
			// score row.
			if (row != Player.ROW_SUBTOTAL && row != Player.ROW_BONUS && row <= Player.ROW_YATZY && row != -1) {
				Player currentPlayer = GameObject.getCurrentGame().getCurrentPlayer();
				// -100 marks a row that has not been filled, so a filled row cannot be collected
				// twice.
				if (currentPlayer.playerScores[row] == -100) {

					int[] score = GameObject.getCurrentGame().processScore();
					// A Yatzy is counted when the Yatzy row scores anything, or when any row's potential
					// score is 100 or more.
					if ((row == Player.ROW_YATZY && score[row] != 0) || (score[row] >= 100)) {
						SoundManager.getInstance().playSound(SoundManager.NEW_ROLL);
						currentPlayer.yatzyCount++;
						// A Yatzy collected on the first roll of the turn also marks the player's
						// lucky hand.
						if (GameObject.getCurrentGame().getRollNumber() == 1) {
							currentPlayer.luckyHand = true;
						}
						Dice dice = GameObject.dices[0];
						if (dice != null) {
							if (dice.getDiceValue() > 0) {
								// Counts Yatzies by face value from die 0. All five dice match in
								// a Yatzy, so face 6 increases index 5. A die without a value is
								// skipped.
								currentPlayer.yaztyCountByValue[dice.getDiceValue() - 1]++;
							}
						}
					} else {
						SoundManager.getInstance().playSound(SoundManager.CHECK_IN);
					}
					// The potential score is stored even when it is 0, so a zero collect still
					// fills the row and it will not show as open again.
					currentPlayer.playerScores[row] = score[row];
					currentPlayer.updateTotals();
					// The position is stored on both the player and the game. updateScoreTable
					// bolds the player's last cell, and updateMatch animates the game's last cell
					// on other devices.
					GameObject.getCurrentGame().getCurrentPlayer().lastCheckInPosition = row;
					GameObject.getCurrentGame().lastCheckInPosition = row;

					// next turn
					GameObject.getCurrentGame().newTurn();
					// The old timer is cancelled before the turn changes hands, so it cannot fire
					// and leave the match for a turn that is already over.
					cancelTurnTimer();
					if (GameObject.getCurrentGame().gameMode == GameObject.GAME_MODE_ONLINE && !GameObject.getCurrentGame().isGameComplete()) {
						sendTurn(0);
						// The next participant gets 75 seconds. If the timer runs out, the
						// inactive dialog appears.
						startTimer(75 * 1000);
					} else {
						if (GameApplication.getInstance().isLocalPlayer(GameObject.getCurrentGame().getCurrentPlayer())) {
							// Offline or in a finished online game, a local next player is rolled
							// for automatically after 900 ms.
							doAutoRoll(900);
						}
					}
					updateGui();
				}
			}

		}
	}

	/**
	 * Passes the turn to the next participant, retrying on failure and leaving
	 * the match after the fourth failed attempt.
	 */
	public void sendTurn(final int retryNumber) {

		// retryNumber 0 to 3 each try takeTurn, for four attempts in all. The call with
		// retryNumber 4 leaves the match instead.
		if (retryNumber > 3) {
			leaveCurrentOnlineMatch();
		} else {
			// The serialized game is sent with the next participant's id as the pending player,
			// which passes the turn on.
			PendingResult<UpdateMatchResult> takeTurnResultCallback = Games.TurnBasedMultiplayer.takeTurn(GameApplication.getInstance().mGoogleApiClient,
					GameObject.getCurrentGame().getMatchReference().getMatchId(), GameObject.getCurrentGame().serialize(),
					getNextParticipantId(GameObject.getCurrentGame().getMatchReference()));
			takeTurnResultCallback.setResultCallback(new ResultCallback<TurnBasedMultiplayer.UpdateMatchResult>() {

				@Override
				public void onResult(TurnBasedMultiplayer.UpdateMatchResult result) {

					TurnBasedMatch match = result.getMatch();
					// When checkStatusCode reports false, the call is repeated with the retry
					// count one higher.
					if (!checkStatusCode(match, result.getStatus().getStatusCode())) {
						sendTurn(retryNumber + 1);
					}
				}
			});
		}
	}

	/**
	 * Toggles a hold only for a local current player in an unfinished game and while no roll delay
	 * is running. The clicked view must be a Dice.
	 */
	public void onDiceClick(View view) {

		if (GameApplication.getInstance().isLocalPlayer(GameObject.getCurrentGame().getCurrentPlayer())) {
			if (!GameObject.getCurrentGame().isGameComplete()) {
				if (!rollInProgress) {
					Dice dice = (Dice) view;
					processDiceSelect(dice);
				}
			}
		}
	}

	private void processDiceSelect(Dice dice) {
		if (dice.getDiceValue() != 0) {// ignore not played dices
		  dice.setSelected(!dice.isSelected());
		}
	}

	/**
	 * Redraws everything from the current game. Once the finish screen is starting it does
	 * nothing, so no views are touched on a closing activity. It ends with checkIfGameHasFinished,
	 * which may start that screen.
	 */
	private void updateGui() {

		if (!startingFinishScreen) {

			rollButtonView.setEnabled(GameObject.getCurrentGame().isRollActive());
			updateScoreTable();
			updateRollIndicator();
			updatePlayerIndicator();
			updateCheckinPossitions();
			if (GameApplication.getInstance().isLocalPlayer(GameObject.getCurrentGame().getCurrentPlayer())) {
				// The dice shade is hidden for a local player and shown otherwise, so the dice
				// cannot be used during another player's turn.
				View diceShade = findViewById(R.id.dice_shade);
				diceShade.setVisibility(View.GONE);
			} else {
				View diceShade = findViewById(R.id.dice_shade);
				diceShade.setVisibility(View.VISIBLE);
			}

			showPlayerHeaders();

			checkIfGameHasFinished();

		}
	}

	/**
	 * Places the collect buttons over the current player's column.
	 */
	private void updateCheckinPossitions() {

		// Moves the collect button container so its middle column lines up with the current
		// player's column. Any failure, such as casting layout params, is logged and the layout is
		// left as it was.
		try {

			View checkin_container = findViewById(R.id.checkin_container);
			View checkinContainerLeft = findViewById(R.id.checkin_container_left);
			View checkinContainerRight = findViewById(R.id.checkin_container_right);
			View checkinContainerMid = findViewById(R.id.checkin_container_mid);

			RelativeLayout.LayoutParams layoutParrams = (RelativeLayout.LayoutParams) checkin_container.getLayoutParams();
			TableRow tableRow = (TableRow) scoreBoard.getChildAt(1);
			int col = getPlayerColumn(GameObject.getCurrentGame().getCurrentPlayer());

			View view = tableRow.getChildAt(0);
			View contentView = tableRow.getChildAt(col);

			Display display = getWindowManager().getDefaultDisplay();
			int width = display.getWidth();
			RelativeLayout.LayoutParams leftContainerLP = (RelativeLayout.LayoutParams) checkinContainerLeft.getLayoutParams();
			RelativeLayout.LayoutParams rightContainerLP = (RelativeLayout.LayoutParams) checkinContainerRight.getLayoutParams();
			// Each side container is a seventh of the screen width, with integer division: a 1080
			// px screen gives 154.
			leftContainerLP.width = Math.round(width / 7);
			rightContainerLP.width = Math.round(width / 7);

			RelativeLayout.LayoutParams midContainerLP = (RelativeLayout.LayoutParams) checkinContainerMid.getLayoutParams();
			// The middle container is the column width minus two thirds of it. A 90 px column
			// gives padding 30 and a middle width of 30.
			int padding = contentView.getWidth() / 3;
			midContainerLP.width = contentView.getWidth() - ((padding) * 2);

			// Left margin = theme margin + label width + (col - 1) column widths - left container
			// width + padding. With margin 0, label 270, column 90, col 2, left container 154 and
			// padding 30, this is 0 + 270 + 90 - 154 + 30 = 236.
			layoutParrams.leftMargin = ThemeManager.getInstance().gameLeftMargin + view.getWidth() + ((col - 1) * contentView.getWidth()) - (leftContainerLP.width)
					+ padding;

			// The collect buttons are shown only when the current player is local.
			if (GameApplication.getInstance().isLocalPlayer(GameObject.getCurrentGame().getCurrentPlayer())) {
				checkin_container.setVisibility(View.VISIBLE);
			} else {
				checkin_container.setVisibility(View.INVISIBLE);
			}
		} catch (Exception e) {
			Log.w("GAME", "unhandeled!");
		}

	}

	/**
	 * Returns the cell at a table row for a player's column. Table row 0 is the header, so score
	 * row r is at table row r + 1.
	 */
	private View getScoreView(Player player, int position) {

		TableRow tableRow = (TableRow) scoreBoard.getChildAt(position);
		int col = getPlayerColumn(player);
		TextView view = (TextView) tableRow.getChildAt(col);
		return view;
	}

	/**
	 * Redraws every score cell and the matching collect button. Table row i (from 1) holds score
	 * position i - 1, and the collect button for a position is child (position + 2) / 2 of the
	 * left container for even positions or the right container for odd ones: position 3 uses right
	 * child 2.
	 */
	private void updateScoreTable() {

		int[] potencialScores = GameObject.getCurrentGame().processScore();
		for (int i = 1; i < scoreBoard.getChildCount(); i++) {
			int position = i - 1;
			TableRow tableRow = (TableRow) scoreBoard.getChildAt(i);
			tableRow.setBackgroundDrawable(rowBackgrounds[0]);
			// Each player's collect view is set in turn, but only the current player's branch
			// shows a number on it, so the button ends with the current player's state.
			for (Player player : GameObject.getCurrentGame().getPlayerList()) {
				int col = getPlayerColumn(player);
				TextView view = (TextView) tableRow.getChildAt(col);
				TextView checkin_view = null;
				if (position % 2 == 0) {
					checkin_view = (TextView) checkinContainerLeft.getChildAt((position + 2) / 2);
				} else {
					// right column
					checkin_view = (TextView) checkinContainerRight.getChildAt((position + 2) / 2);
				}
				if (player == GameObject.getCurrentGame().getCurrentPlayer()) {
					view.setBackgroundDrawable(cellBackgrounds[col]);
				} else {
					view.setBackgroundDrawable(cellBackgrounds[0]);
				}
				// The subtotal, bonus and total rows always show a number, with 0 for an
				// empty total, and never show a collect button.
				if (position != Player.ROW_SUBTOTAL && position != Player.ROW_BONUS && position != Player.ROW_TOTAL) {
					// During a roll, the current player's open rows stay blank in the table and
					// their potential score goes on the collect button instead.
					if (GameObject.getCurrentGame().getRollNumber() != 0 && player == GameObject.getCurrentGame().getCurrentPlayer()) {
						if (player.playerScores[position] == -100) {

							view.setTextColor(whiteColor);
							view.setText("");
							// A collect button gets a coloured background only for a local player
							// with a positive potential score. The colour follows the player's
							// list index, red, blue, green and yellow for 0 to 3, unless the theme
							// gives its own drawable (-1 means none).
							if (potencialScores[position] > 0 && GameApplication.getInstance().isLocalPlayer(player)) {
								tableRow.setBackgroundDrawable(rowBackgrounds[col]);

								// Only one row at a time is highlighted. A row with a collectable
								// score gets the current column's background, and each row is
								// reset to rowBackgrounds[0] at the start of its pass.
								checkin_view.setText(String.valueOf(potencialScores[position]));
								checkin_view.setVisibility(View.VISIBLE);
								// show dinamic backgroud
								if (position % 2 == 0) {
									if (ThemeManager.getInstance().collectLeft == -1) {
										if (GameObject.getCurrentGame().getPlayerList().indexOf(player) == 0) {
											checkin_view.setBackgroundResource(R.drawable.collect_red);
										} else if (GameObject.getCurrentGame().getPlayerList().indexOf(player) == 1) {
											checkin_view.setBackgroundResource(R.drawable.collect_blue);
										} else if (GameObject.getCurrentGame().getPlayerList().indexOf(player) == 2) {
											checkin_view.setBackgroundResource(R.drawable.collect_green);
										} else if (GameObject.getCurrentGame().getPlayerList().indexOf(player) == 3) {
											checkin_view.setBackgroundResource(R.drawable.collect_yellow);
										}
									} else {
										checkin_view.setBackgroundResource(ThemeManager.getInstance().collectLeft);
									}
								} else {
									if (ThemeManager.getInstance().collectRight == -1) {
										// right column
										if (GameObject.getCurrentGame().getPlayerList().indexOf(player) == 0) {
											checkin_view.setBackgroundResource(R.drawable.collect_red_1);
										} else if (GameObject.getCurrentGame().getPlayerList().indexOf(player) == 1) {
											checkin_view.setBackgroundResource(R.drawable.collect_blue_1);
										} else if (GameObject.getCurrentGame().getPlayerList().indexOf(player) == 2) {
											checkin_view.setBackgroundResource(R.drawable.collect_green_1);
										} else if (GameObject.getCurrentGame().getPlayerList().indexOf(player) == 3) {
											checkin_view.setBackgroundResource(R.drawable.collect_yellow_1);
										}
									} else {
										checkin_view.setBackgroundResource(ThemeManager.getInstance().collectRight);
									}
								}

							} else // zero score or remote player
							{
								if (position % 2 == 0) {
									if (ThemeManager.getInstance().collectLeftDisabled == -1) {
										checkin_view.setBackgroundResource(R.drawable.collect_gray);
									} else {
										checkin_view.setBackgroundResource(ThemeManager.getInstance().collectLeftDisabled);
									}
								} else {
									// right column
									if (ThemeManager.getInstance().collectRightDisabled == -1) {
										checkin_view.setBackgroundResource(R.drawable.collect_gray_1);
									} else {
										checkin_view.setBackgroundResource(ThemeManager.getInstance().collectRightDisabled);
									}
								}

								// A zero or remote potential score still shows a gray button
								// reading 0. onCollectClick accepts it and fills the row with 0.
								checkin_view.setText(String.valueOf(0));
								checkin_view.setVisibility(View.VISIBLE);
							}

						} else {
							// The cell last collected by this player is bold in the theme's number
							// colour, so the latest move stands out.
							if (player.lastCheckInPosition == position) {
								view.setTypeface(null, Typeface.BOLD);
								view.setTextColor(getResources().getColor(ThemeManager.getInstance().colorNumber));
							} else {
								view.setTypeface(null, Typeface.NORMAL);
								view.setTextColor(getResources().getColor(ThemeManager.getInstance().colorText));
							}
							checkin_view.setVisibility(View.INVISIBLE);
						}
					} else {
						view.setTextColor(enabledColor);
						// The collect buttons are hidden only between turns (roll number 0). For
						// other players they are left as the current player's pass sets them.
						if (GameObject.getCurrentGame().getRollNumber() == 0) {
							checkin_view.setVisibility(View.INVISIBLE);
						}
						if (player.playerScores[position] == -100) {
							view.setText("");
						} else {
							view.setText(String.valueOf(player.playerScores[position]));
						}

						if (player.lastCheckInPosition == position) {
							view.setTypeface(null, Typeface.BOLD);
							view.setTextColor(getResources().getColor(ThemeManager.getInstance().colorNumber));
						} else {
							view.setTypeface(null, Typeface.NORMAL);
							view.setTextColor(getResources().getColor(ThemeManager.getInstance().colorText));
						}
					}
				} else {
					// For the subtotal, bonus and total rows, an unfilled value shows as 0, and
					// the whole row uses the total background.
					view.setTextColor(enabledColor);
					checkin_view.setVisibility(View.INVISIBLE);
					if (player.playerScores[position] == -100) {
						view.setText(String.valueOf(0));
					} else {
						view.setText(String.valueOf(player.playerScores[position]));
					}
					tableRow.setBackgroundDrawable(totalRowBackground);
				}

			}
		}
	}

	private int getPlayerColumn(Player player) {

		// Column 0 is the label column, so list index 0 becomes column 1. A player not in the list
		// gives indexOf -1 and so column 0.
		return GameObject.getCurrentGame().getPlayerList().indexOf(player) + 1;
	}

	private void updateRollIndicator() {

		for (int i = 0; i < rollIndicator.getChildCount(); i++) {
			ImageView imageView = (ImageView) rollIndicator.getChildAt(i);
			// Hole i is lit while the roll number is greater than i, so roll number 2 lights holes
			// 0 and 1 and leaves the rest off.
			if (GameObject.getCurrentGame().getRollNumber() > i) {
				imageView.setImageResource(ThemeManager.getInstance().holeOn);
			} else {
				imageView.setImageResource(ThemeManager.getInstance().holeOff);

			}
		}
	}

	private void updatePlayerIndicator() {
		try {
			// The banner copies the background of the current player's header cell, so it takes
			// that player's colour. Both the shadow and the front text show the name, and errors
			// leave the banner as it was.
			if (GameObject.getCurrentGame().getCurrentPlayer() != null) {
				int col = getPlayerColumn(GameObject.getCurrentGame().getCurrentPlayer());
				TableRow tableRow = (TableRow) scoreBoard.getChildAt(0);
				View view = tableRow.getChildAt(col);
				// set background
				currentPlayerBackground.setBackgroundDrawable(view.getBackground());
				currentPlayerIndicator.invalidate();
				currentPlayerShaddow.invalidate();
				currentPlayerShaddow.setText(GameObject.getCurrentGame().getCurrentPlayer().getName());
				currentPlayerIndicator.setText(GameObject.getCurrentGame().getCurrentPlayer().getName());
			}
		} catch (Exception e) {

		}
	}

	@Override
	protected void onDestroy() {

		// Callbacks are dropped from the drawables before the array slots are cleared. Entries 1
		// to 4 share one drawable, so the same drawable is cleared four times.
		for (int i = 0; i < rowBackgrounds.length; i++) {
			rowBackgrounds[i].setCallback(null);
			rowBackgrounds[i] = null;
		}

		for (int i = 0; i < cellBackgrounds.length; i++) {
			cellBackgrounds[i].setCallback(null);
			cellBackgrounds[i] = null;
		}
		super.onDestroy();
	}

	private void startYatzyAnimation() {

		View view = findViewById(R.id.yatzy);
		// The banner colour follows the column in the same red, blue, green, yellow order used for
		// the collect buttons. Columns other than 1 to 4 keep the view's current background.
		int playerColumn = getPlayerColumn(GameObject.getCurrentGame().getCurrentPlayer());

		if (playerColumn == 1) {
			view.setBackgroundResource(R.drawable.yatzy_red);
		} else if (playerColumn == 2) {
			view.setBackgroundResource(R.drawable.yatzy_blue);
		} else if (playerColumn == 3) {
			view.setBackgroundResource(R.drawable.yatzy_green);
		} else if (playerColumn == 4) {
			view.setBackgroundResource(R.drawable.yatzy_yellow);
		}
		view.startAnimation(animationYatzy);
	}

	@Override
	public void onBackPressed() {

		// Leaving an unfinished game needs confirmation through DIALOG_CONFIRM, and an interstitial is
		// loaded in case the player confirms.
		if (!GameObject.getCurrentGame().isGameComplete()) {
			if (interstitialAd != null) {
				loadInterstitialAd();
			}
			showDialog(DIALOG_CONFIRM);
		} else {
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {

		switch (id) {
			case DIALOG_ERROR: {
				DialogMessage errorDialog = (DialogMessage) dialog;
				errorDialog.setDialogMessage(errorMessage);
				break;
			}
			case DIALOG_CONFIRM: {
				DialogMessage confirmDialog = (DialogMessage) dialog;
				if (GameObject.getCurrentGame().gameMode == GameObject.GAME_MODE_PLAY_FOR_CHIPS) {
					confirmDialog.setDialogMessage(getString(R.string.text_quit_game_chips, GameObject.getCurrentGame().winTargetGameStake));
				} else if (GameObject.getCurrentGame().gameMode == GameObject.GAME_MODE_ONLINE && GameObject.getCurrentGame().winTargetGameStake != 0) {
					confirmDialog.setDialogMessage(getString(R.string.text_quit_game_chips, GameObject.getCurrentGame().winTargetGameStake));
				} else {
					confirmDialog.setDialogMessage(getString(R.string.text_quit_game));
				}
				break;
			}
			case DIALOG_INFO: {
				DialogMessage helpDialog = (DialogMessage) dialog;
				if (GameObject.getCurrentGame().gameMode == GameObject.GAME_MODE_QUICK_GAME) {
					helpDialog.setDialogMessage(R.string.help_mode_quick_game);
				} else if (GameObject.getCurrentGame().gameMode == GameObject.GAME_MODE_PLAY_FOR_CHIPS) {
					// The help text shows the target score and the net win, stake * (multiplier -
					// 1) rounded. A stake of 100 with multiplier 2.5 shows 150.
					helpDialog.setDialogMessage(getString(R.string.help_mode_play_for_chips_info, GameObject.getCurrentGame().winTargetScore, Math
							.round(GameObject.getCurrentGame().winTargetGameStake * (GameObject.getCurrentGame().winTargetGameStakeMultiplier - 1))));
				} else if (GameObject.getCurrentGame().gameMode == GameObject.GAME_MODE_DUEL) {
					helpDialog.setDialogMessage(R.string.help_mode_play_vs_cpu);
				}
				break;
			}
		}
	}

	@Override
	public void onDialogClosed(DialogMessage dialog, int option) {

		// Declined invitations need no action here.
		if (dialog.getDialogId() == DIALOG_INVITATION_DECLINED) {


		} else if (dialog.getDialogId() == DIALOG_OPONENT_LEFT) {
			// DIALOG_OPONENT_LEFT reports that an opponent left. If it is the local player's turn the next
			// player left, otherwise the current player did.
			if (GameApplication.getInstance().isLocalPlayer(GameObject.getCurrentGame().getCurrentPlayer())) {
				GameObject.getCurrentGame().getNextPlayer().accepted = false;
			} else {
				GameObject.getCurrentGame().getCurrentPlayer().accepted = false;
			}
			// If the opponent leaves after turn 1 the game is ended and scored. If they leave
			// during the first turn this screen just closes.
			if (GameObject.getCurrentGame().getTurnNumber() > 1) {
				GameObject.getCurrentGame().setGameComplete(true);
				checkIfGameHasFinished();
			} else {
				finish();
			}
		} else if (dialog.getDialogId() == DIALOG_OPONENT_INACTIVE) {
			// Inactivity is always charged to the current player. If that player is local this
			// screen closes. Otherwise the game is ended and scored when online, or closed when
			// offline.
			GameObject.getCurrentGame().getCurrentPlayer().accepted = false;
			if (GameApplication.getInstance().isLocalPlayer(GameObject.getCurrentGame().getCurrentPlayer())) {
				finish();
			} else {
				if (isOnline()) {
					GameObject.getCurrentGame().setGameComplete(true);
					checkIfGameHasFinished();
				} else {
					finish();
				}
			}
		} else {
			if (dialog instanceof DialogAchievementMessage) {

				if (option == RESULT_POSITIVE) {
					onAchievementClick(null);
				}

			} else {
				// A positive answer to any other dialog is taken as confirming the quit. The game
				// is marked complete, reported, and left online. The interstitial is shown if it
				// loaded in time, and this screen finishes when the ad closes; otherwise it
				// finishes at once.
				if (option == RESULT_POSITIVE) {
					// from quit game - > yes
					setResult(RESULT_CANCELED);
					GameObject.getCurrentGame().setGameComplete(true);
					sendAnalyticsEvent("CANCEL_GAME");
					if (GameObject.getCurrentGame().gameMode == GameObject.GAME_MODE_ONLINE) {
						leaveCurrentOnlineMatch();
					}
					if (interstitialAd.isLoaded()) {
						interstitialAd.show();
						interstitialAd.setAdListener(new AdListener() {

							@Override
							public void onAdClosed() {

								super.onAdClosed();
								finish();
							}

						});
					} else {
						finish();
					}
				}

				super.onDialogClosed(dialog, option);
			}
		}
	}

	/**
	 * In online mode a completed game opens the finish screen and then asks the server to finish
	 * the match by the game's id. The result is not checked.
	 */
	private void checkIfGameHasFinished() {

		if (GameObject.getCurrentGame().isGameComplete()) {
			finishedGamesCount++;
			showFinishScreen();
			if (GameObject.getCurrentGame().gameMode == GameObject.GAME_MODE_ONLINE) {
				PendingResult<UpdateMatchResult> finishMatchResultCallback = Games.TurnBasedMultiplayer
						.finishMatch(GameApplication.getInstance().mGoogleApiClient, GameObject.getCurrentGame().id);
				finishMatchResultCallback.setResultCallback(new ResultCallback<TurnBasedMultiplayer.UpdateMatchResult>() {

					@Override
					public void onResult(UpdateMatchResult result) {

					}
				});
			}
		}
	}

	@Override
	protected void onResume() {

		super.onResume();
		// Redraws first, then schedules the one-time start dialog and asks the server for fresh
		// match state.
		updateGui();
		showInfoDialog();
		reloadMatchStatus();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Opens the settings screen instead of an options menu. Returning false keeps Android from
		// showing a menu.
		onSettingsClick(null);
		return false;

	}

	private void performBet() {

		// Charges the stake from the saved balance on the first roll of a chips or online game: a
		// balance of 500 with a stake of 100 is saved as 400, and the balance display is
		// refreshed.
		if (!firstRollPerformed && (GameObject.getCurrentGame().gameMode == GameObject.GAME_MODE_PLAY_FOR_CHIPS || GameObject.getCurrentGame().gameMode == GameObject.GAME_MODE_ONLINE)) {
			int balance = SettingsManager.getInstance().getBalance();
			balance -= GameObject.getCurrentGame().winTargetGameStake;
			SettingsManager.getInstance().saveBalance(balance);
			firstRollPerformed = true;
			updateBalanceValue();
		}

	}

	/**
	 * Waits mils milliseconds on a background thread, then rolls on the UI thread through the same
	 * steps as a click. The stake is charged after the roll rather than before it.
	 */
	public void doAutoRoll(final long mils) {
		new AsyncTask<String, Void, String>() {

			@Override
			protected String doInBackground(String... params) {

				try {
					Thread.sleep(mils);
				} catch (InterruptedException e) {
				}
				return null;
			}

			@Override
			protected void onPreExecute() {

			}

			@Override
			protected void onPostExecute(String result) {

				// The roll is made only if nobody has rolled since the delay began, so a manual
				// roll within the 900 ms is not repeated, and never once the game is complete.
				if (GameObject.getCurrentGame().getRollNumber() == 0 && !GameObject.getCurrentGame().isGameComplete()) {
					rollButtonView.performComputedClick();
					processRollClick();
					updateCurrentActionState();
					performBet();
				}
			}
		}.execute();
	}

	public void showFinishScreen() {
		if (!startingFinishScreen) {
			startingFinishScreen = true;

			startActivity(new Intent(this, FinishScreenActivity.class));
			finish();
		}
	}

	@Override
	public void updateTheme() {

		super.updateTheme();
		findViewById(R.id.right_container).setBackgroundResource(ThemeManager.getInstance().backgroundDice);

		LinearLayout containerView = (LinearLayout) findViewById(R.id.ui_container);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) containerView.getLayoutParams();
		layoutParams.leftMargin = ThemeManager.getInstance().gameLeftMargin;
		layoutParams.rightMargin = ThemeManager.getInstance().gameRightMargin;
		containerView.setLayoutParams(layoutParams);

		enabledColor = getResources().getColor(ThemeManager.getInstance().colorText);
		whiteColor = getResources().getColor(ThemeManager.getInstance().colorNumber);
	}

	@Override
	public void updateMatch(TurnBasedMatch match, boolean forceReload) {
		// The superclass applies the match first. The rest runs unless the game is complete and
		// the finish screen is already starting.
		super.updateMatch(match, forceReload);
		checkIfGameHasFinished();
		if (!GameObject.getCurrentGame().isGameComplete() || !startingFinishScreen) {
			// The waiting dialog closes as soon as every player has accepted.
			if (GameObject.getCurrentGame().isAllPlayersAccepted() && dialogWaiting.isShowing()) {
				dialogWaiting.cancelTimer();
				dialogWaiting.hide();
			}
			// When a remote player has rolled, their dice are replayed. A die with a non-zero
			// selection is shown as held and kept; every other die rolls to its last value.
			if (GameObject.getCurrentGame().getRollNumber() != 0 && !GameApplication.getInstance().isLocalPlayer(GameObject.getCurrentGame().getCurrentPlayer())) {
				rollButtonView.performComputedClick();
				// update dices
				int[] diceSelected = GameObject.getCurrentGame().lastDiceSelections;
				int[] dices = GameObject.getCurrentGame().lastDiceValues;
				for (int i = 0; i < diceSelected.length; i++) {
					diceViews[i].setSelected(diceSelected[i] != 0);
					if (diceSelected[i] == 0) {
						diceViews[i].roll(dices[i]);
					}

				}
			}
			// Roll number 0 means a new turn, so every die is cleared.
			if (GameObject.getCurrentGame().getRollNumber() == 0) {
				for (int i = 0; i < diceViews.length; i++) {
					diceViews[i].reset();
				}
			}
			if (GameObject.getCurrentGame().isRollActive()) {
				// -100 means nothing has been collected yet. Otherwise the previous player's last
				// collected cell is animated, at table row position + 1 because row 0 is the
				// header.
				if (GameObject.getCurrentGame().lastCheckInPosition != -100) {
					Player player = GameObject.getCurrentGame().getPreviousPlayer();
					View view = getScoreView(player, GameObject.getCurrentGame().lastCheckInPosition + 1);
					view.startAnimation(animationCollect);
				}
				// do auto roll and start timer
				doAutoRoll(900);
				// When a roll becomes possible here, an auto-roll follows in 900 ms and this turn
				// gets 60 seconds, shorter than the 75 seconds started after a local collect.
				startTimer(60 * 1000);
				SoundManager.getInstance().playSoundForce(SoundManager.CHECK_IN);
			}
			updateGui();
		}
	}

	private void updateCurrentActionState() {
		if (GameObject.getCurrentGame().gameMode == GameObject.GAME_MODE_ONLINE && !GameObject.getCurrentGame().isGameComplete()) {
			// Saves the serialized game to the match while naming the local participant as the
			// pending one, so the turn stays on this device. The result is ignored.
			PendingResult<UpdateMatchResult> takeTurnResultCallback = Games.TurnBasedMultiplayer.takeTurn(GameApplication.getInstance().mGoogleApiClient,
					GameObject.getCurrentGame().getMatchReference().getMatchId(), GameObject.getCurrentGame().serialize(),
					getMyParticipantId(GameObject.getCurrentGame().getMatchReference()));
			takeTurnResultCallback.setResultCallback(new ResultCallback<TurnBasedMultiplayer.UpdateMatchResult>() {

				@Override
				public void onResult(TurnBasedMultiplayer.UpdateMatchResult result) {

				}
			});
		}
	}

	public void leaveCurrentOnlineMatch() {

		// The timer is stopped first so that it cannot fire during the leave. Each server call has
		// its own try, so a failing call does not stop the calls after it.
		cancelTurnTimer();
		TurnBasedMatch currentMatch = GameObject.getCurrentGame().getMatchReference();
		try {
			Games.TurnBasedMultiplayer.leaveMatch(GameApplication.getInstance().mGoogleApiClient, currentMatch.getMatchId());
		} catch (Exception e) {
		}
		try {
			Games.TurnBasedMultiplayer.leaveMatchDuringTurn(GameApplication.getInstance().mGoogleApiClient, currentMatch.getMatchId(), getNextParticipantId(currentMatch));
		} catch (Exception e) {
		}
		try {
			Games.TurnBasedMultiplayer.dismissMatch(GameApplication.getInstance().mGoogleApiClient, currentMatch.getMatchId());
		} catch (Exception e) {
		}
	}

	/**
	 * Leaves and dismisses the match without catching errors, unlike leaveCurrentOnlineMatch.
	 */
	public void finishCurrentOnlineMatch() {
		TurnBasedMatch currentMatch = GameObject.getCurrentGame().getMatchReference();
		Games.TurnBasedMultiplayer.leaveMatch(GameApplication.getInstance().mGoogleApiClient, currentMatch.getMatchId());
		Games.TurnBasedMultiplayer.dismissMatch(GameApplication.getInstance().mGoogleApiClient, currentMatch.getMatchId());
	}

	ProgressBar progressBar;

	/**
	 * Starts a countdown only when a game id exists, and cancels any earlier one first. The
	 * progress bar starts full at the given milliseconds and drops every 30 ms to the time left.
	 * When time runs out, a local current player leaves the match, and the inactive dialog is
	 * offered in either case.
	 */
	public void startTimer(final long milliseconds) {
		cancelTurnTimer();
		if (GameObject.getCurrentGameId() != null) {
			progressBar.setVisibility(View.VISIBLE);
			progressBar.setMax((int) milliseconds);
			progressBar.setProgress((int) milliseconds);
			turnTimer = new CountDownTimer(milliseconds, 30) {

				@Override
				public void onTick(long mil) {
					progressBar.setProgress((int) mil);
				}

				@Override
				public void onFinish() {
					if (GameApplication.getInstance().isLocalPlayer(GameObject.getCurrentGame().getCurrentPlayer())) {
						leaveCurrentOnlineMatch();
					}
					showPlayerInactiveDialog(GameObject.getCurrentGame().getMatchReference());

				}
			}.start();
		}
	}

	/**
	 * Safe to call when no timer was started. Errors from cancel are swallowed.
	 */
	public void cancelTurnTimer() {
		try {
			if (turnTimer != null) {
				turnTimer.cancel();
			}
		} catch (Exception e) {
		}

	}

	@Override
	public void onStop() {
		super.onStop();

	}

	@Override
	public void onOnlineMatchCanceled(TurnBasedMatch fromServer) {
		// The turn timer is stopped before the cancel dialog. The dialog is shown only if it
		// accepts the match.
		cancelTurnTimer();
		DialogInvitationDeclined dm = new DialogInvitationDeclined(this);
		dm.setDialogListener(this);
		if (dm.setMatch(fromServer)) {
			dm.show();
		}
	}

	/**
	 * Reuses the declined dialog in inactive mode. It is shown only when setMatch accepts the
	 * match.
	 */
	public void showPlayerInactiveDialog(TurnBasedMatch match) {
		DialogInvitationDeclined dm = new DialogInvitationDeclined(this);
		dm.setDialogListener(this);
		dm.setInactive(true);
		if (dm.setMatch(match)) {
			dm.show();
		}
	}

	@Override
	public void finish() {
		// The turn timer is cancelled on every close path, so its onFinish cannot leave the match
		// or show a dialog after the screen has gone.
		cancelTurnTimer();
		super.finish();
	}


	/**
	 * -1 matches no dice theme, so the first call to loadDiceDrawables always loads the frames.
	 */
	private int loadedTheme = -1;
	/**
	 * Load dice drawable resources
	 */
	private void loadDiceDrawables(){
		// Frames are reloaded only when the selected dice theme differs from the one cached, and
		// the animation for face i comes from normalIndices[i].
		if(loadedTheme!= DiceThemeManager.getInstance().diceThemeSelected){
			for(int i=0;i<drawables.length;i++){
				AnimationDrawable animation = (AnimationDrawable) getResources().getDrawable(DiceThemeManager.getInstance().normalIndices[i]);

				// Reads ANIMATION_FRAMERS_PER_ROLL frames per face; each animation
				// drawable must have at least that many frames.
				for(int k=0;k<ANIMATION_FRAMERS_PER_ROLL;k++){
					drawables[i][k] = animation.getFrame(k);
				}
			}
			loadedTheme = DiceThemeManager.getInstance().diceThemeSelected;
		}
	}

	/**
	 * One row per die face (6) with one slot per roll frame (24).
	 */
	private Drawable[][] drawables = new Drawable[6][ANIMATION_FRAMERS_PER_ROLL];

	CountDownTimer timer = null;
	private void startDiceAnimation(){
		// Runs for 840 ms with ticks every 17 ms. Each tick turns the elapsed time into a frame
		// index: at 700 ms left, 140 ms have elapsed, giving frame 4.
		timer =  new CountDownTimer(ANIMATION_FRAME_DURATION * ANIMATION_FRAMERS_PER_ROLL, 17) {

			@Override
			public void onTick(long millisUntilFinished) {
				int frame = (int)(ANIMATION_FRAME_DURATION*ANIMATION_FRAMERS_PER_ROLL-millisUntilFinished)/ANIMATION_FRAME_DURATION;

				for(StyledDiceButton dv : diceViews){
					dv.isSelected();
				}

			}

			@Override
			public void onFinish() {
				for(StyledDiceButton dv : diceViews){
					dv.isSelected();
				}
			}
		};
		timer.start();
	}

	private void loadInterstitialAd() {
		// An ad is requested only when the device is online. Otherwise isLoaded stays false and
		// quitting finishes at once.
		if (isOnline()) {
			AdRequest ar = new AdRequest.Builder().build();
			interstitialAd.loadAd(ar);

		}
	}
}
