/*
 * Screen where the player picks a bet and a target score before a play-for-chips game. Both seek
 * bars index parallel arrays, and one shared listener recomputes the bet, the score and the chips
 * to win whenever either bar moves. onResume caps the bet bar to what the balance covers and
 * reselects the current game's stake. onStartGame copies the selections into a new GameObject game
 * and launches GameActivity; this screen finishes if that game returns RESULT_CANCELED.
 */
package hp.grakk.yatzy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import hp.grakk.yatzy.api.GameObject;
import hp.grakk.yatzy.api.PlayerHuman;
import hp.grakk.yatzy.theme.ThemeManager;

public class StakeActivity extends AbstractActivity {

	TextView betText;
	SeekBar betSeekBar;

	/**
	 * Bet bar progress indexes this array, so the bar's max must stay below 11.
	 */
	int[] betValues = { 50, 100, 200, 300, 400, 500, 1000, 2000, 3000, 4000, 5000 };

	TextView scoreText;
	SeekBar scoreSeekBar;
	TextView chipsToWinText;

	int[] scoreValues = { 200, 225, 250, 300, 350, 400 };
	/**
	 * Same index as scoreValues: progress 2 gives target 250 and multiplier 4.
	 */
	float[] multipliers = { 1.5f, 2f, 4.0f, 8.0f, 15f, 30f };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stakes);

		addMobFox();

		betText = (TextView) findViewById(R.id.text_bet);
		betSeekBar = (SeekBar) findViewById(R.id.bet_seek_bar);

		scoreText = (TextView) findViewById(R.id.text_score);
		scoreSeekBar = (SeekBar) findViewById(R.id.score_seek_bar);

		chipsToWinText = (TextView) findViewById(R.id.text_chips_to_win);

		SeekBar.OnSeekBarChangeListener listener = new SeekBar.OnSeekBarChangeListener() {

			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			// Reads both bars whichever one moved, so one listener serves both.
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				int bet = betValues[betSeekBar.getProgress()];
				int score = scoreValues[scoreSeekBar.getProgress()];
				float multiplier = multipliers[scoreSeekBar.getProgress()];

				// Net gain without the stake: bet 100 at multiplier 4 gives 400 - 100 = 300, shown
				// as "+300".
				int win = (int) (bet * multiplier - bet);

				betText.setText(String.valueOf(bet));
				scoreText.setText(String.valueOf(score));
				chipsToWinText.setText("+" + win);
			}
		};

		betSeekBar.setOnSeekBarChangeListener(listener);
		scoreSeekBar.setOnSeekBarChangeListener(listener);
	}

	@Override
	protected void onResume() {
		super.onResume();

		int balance = SettingsManager.getInstance().getBalance();

		// Progress is reset to 0 before the max is rebuilt.
		betSeekBar.setProgress(0);
		betSeekBar.setMax(0);

		int i;
		// Values rise, so the last index the balance covers becomes the max; balance 450 gives max
		// 4 (400). Index 0 stays selectable even when the balance is below 50.
		for (i = 1; i < betValues.length; i++) {
			if (balance >= betValues[i]) {
				betSeekBar.setMax(i);
			}
		}

		updateBalanceValue();

		int winTargetGameStake = betValues[0];

		if (GameObject.getCurrentGame() != null) {
			winTargetGameStake = GameObject.getCurrentGame().winTargetGameStake;
		}

		// Starts at 1, so a stake of 50 or one not in the table leaves progress at 0; a stake
		// above the allowed max also falls back to 0.
		for (i = 1; i < betValues.length; i++) {
			if (betValues[i] == winTargetGameStake) {
				if (i > betSeekBar.getMax()) {
					betSeekBar.setProgress(0);
				} else {
					betSeekBar.setProgress(i);
				}
				break;
			}
		}
	}

	public void onStartGame(View view) {
		GameObject.newGame();
		GameObject.addPlayer(new PlayerHuman(SettingsManager.getInstance().getOfflineUsername()));
		GameObject.getCurrentGame().winTargetGameStake = betValues[betSeekBar.getProgress()];
		GameObject.getCurrentGame().winTargetScore = scoreValues[scoreSeekBar.getProgress()];
		GameObject.getCurrentGame().winTargetGameStakeMultiplier = multipliers[scoreSeekBar.getProgress()];
		GameObject.getCurrentGame().gameMode = GameObject.GAME_MODE_PLAY_FOR_CHIPS;

		sendAnalyticsEvent("START_GAME");

		Intent intent = new Intent(this, GameActivity.class);
		// Request code 0 matches the check in onActivityResult.
		startActivityForResult(intent, 0);
	}

	public void onActivityResult(int reqCode, int resCode, Intent data) {
		// close this screen too when the game came back with RESULT_CANCELED
		if (reqCode == 0 && resCode == RESULT_CANCELED) {
			finish();
		}
	}

	@Override
	public void updateTheme() {
		super.updateTheme();
		View winningView = findViewById(R.id.winning_bg);
		if (winningView != null) {
			winningView.setBackgroundResource(ThemeManager.getInstance().buttonSelected);
		}
	}
}
