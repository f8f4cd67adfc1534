/*
 * Main menu screen whose click handlers either open another screen or build a fresh local game and
 * start GameActivity. Each game handler calls GameObject.newGame first. It then adds one to four
 * human players, sets the win target and stake to 0, and selects quick-game mode. The screen also
 * greets a named user and grants the daily bonus when the window gains focus. Pressing back asks
 * for a store rating after enough finished games, and a promotion dialog is shown at most three
 * times.
 */
package hp.grakk.yatzy;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.plus.PlusOneButton;

import hp.grakk.yatzy.api.GameObject;
import hp.grakk.yatzy.api.PlayerHuman;
import hp.grakk.yatzy.widget.DialogMessage;
import hp.grakk.yatzy.widget.DialogPromo;
import hp.grakk.yatzy.widget.StyledSmallButton;

import java.util.Random;

public class MainMenuActivity extends AbstractActivity {
	float downXValue;
	float downYValue;

	Random random = new Random();

	PlusOneButton mPlusOneButton = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.menu);
		
		addMobFox();

		String user = SettingsManager.getInstance().getOfflineUsername();

		// Names starting with "Player " count as defaults and get no greeting; for example,
		// "Player 2" is skipped while "Ace" is greeted.
		if (!user.startsWith("Player ")) {
			SettingsManager.getInstance().toast(getString(R.string.text_greeting, user), R.drawable.btn_user, Toast.LENGTH_LONG);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Refreshes the chip balance each time the menu comes back to the front.
		updateBalanceValue();

		if (SettingsManager.getInstance().getOfflineUsername().startsWith("Player ")) {
			StyledSmallButton button = (StyledSmallButton) findViewById(R.id.user_profile);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// hasFocus is checked first, so the bonus is tried only when focus is gained. The dialog
		// opens whenever the reward call returns true.
		if (hasFocus && SettingsManager.getInstance().rewardDailyBonus()) {
			showDialog(DIALOG_CHIPS);
		}
	}

	public void onPlayForChipsClick(View view) {
		Intent intent = new Intent(this, StakeActivity.class);
		startActivity(intent);
	}
	
	public void onQuickGameClick(View view) {
		GameObject.newGame();

		// The quick game's single player takes the stored offline username.
		GameObject.addPlayer(new PlayerHuman(SettingsManager.getInstance().getOfflineUsername()));

		// Local games started from this menu have no win target and no stake; both are 0.
		GameObject.getCurrentGame().winTargetScore = 0;
		GameObject.getCurrentGame().winTargetGameStake = 0;

		GameObject.getCurrentGame().gameMode = GameObject.GAME_MODE_QUICK_GAME;

		sendAnalyticsEvent("START_GAME");

		Intent intent = new Intent(this, GameActivity.class);
		startActivity(intent);
	}

	public void onPlayer1(View view) {
		GameObject.newGame();

		// Unlike the quick game, the single player here is always named "Player 1".
		GameObject.addPlayer(new PlayerHuman("Player 1"));

		GameObject.getCurrentGame().winTargetScore = 0;
		GameObject.getCurrentGame().winTargetGameStake = 0;

		GameObject.getCurrentGame().gameMode = GameObject.GAME_MODE_QUICK_GAME;

		sendAnalyticsEvent("START_GAME");

		Intent intent = new Intent(this, GameActivity.class);
        startActivity(intent);
	}
	
	public void onPlayer2(View view) {
		GameObject.newGame();
		
		// Players come from newLocalPlayer so each one gets its own id.
		GameObject.addPlayer(newLocalPlayer(1));
		GameObject.addPlayer(newLocalPlayer(2));

		GameObject.getCurrentGame().winTargetScore = 0;
		GameObject.getCurrentGame().winTargetGameStake = 0;

		GameObject.getCurrentGame().gameMode = GameObject.GAME_MODE_QUICK_GAME;

		sendAnalyticsEvent("START_GAME");
		
		Intent intent = new Intent(this, GameActivity.class);
        startActivity(intent);
	}
	
	public void onPlayer3(View view) {
		GameObject.newGame();
		
		GameObject.addPlayer(newLocalPlayer(1));
		GameObject.addPlayer(newLocalPlayer(2));
		GameObject.addPlayer(newLocalPlayer(3));

		GameObject.getCurrentGame().winTargetScore = 0;
		GameObject.getCurrentGame().winTargetGameStake = 0;

		GameObject.getCurrentGame().gameMode = GameObject.GAME_MODE_QUICK_GAME;

		sendAnalyticsEvent("START_GAME");
		
		Intent intent = new Intent(this, GameActivity.class);
        startActivity(intent);
	}
	
	public void onPlayer4(View view) {
		GameObject.newGame();
		
		GameObject.addPlayer(newLocalPlayer(1));
		GameObject.addPlayer(newLocalPlayer(2));
		GameObject.addPlayer(newLocalPlayer(3));
		GameObject.addPlayer(newLocalPlayer(4));

		GameObject.getCurrentGame().winTargetScore = 0;
		GameObject.getCurrentGame().winTargetGameStake = 0;

		GameObject.getCurrentGame().gameMode = GameObject.GAME_MODE_QUICK_GAME;

		sendAnalyticsEvent("START_GAME");
		
		Intent intent = new Intent(this, GameActivity.class);
        startActivity(intent);
	}

	/**
	 * Local players of one game need distinct ids, or the turn never passes from the first one.
	 */
	private static PlayerHuman newLocalPlayer(int number) {
		PlayerHuman player = new PlayerHuman("Player " + number);
		// The id is the name in lower case; for example, 3 gives name "Player 3" and id "player
		// 3".
		player.setId("player " + number);
		return player;
	}

	public void onMultiplayerGameClick(View view) {
		Intent intent = new Intent(this, OnlineCreateActivity.class);
		startActivity(intent);
	}
	
	public void onPassAndPlayClick(View view) {
		Intent intent = new Intent(this, PassAndPlayActivity.class);
		startActivity(intent);
	}
	
	@Override
	public void onBackPressed() {
		// Back either opens the rate dialog, whose close handler ends the process, or finishes and
		// ends the process at once.
		if (shouldShowRateDialog()) {
			showDialog(DIALOG_CONFIRM_QUIT);
		} else {
			super.onBackPressed();
			System.exit(0);
		}
	}
	
	private boolean shouldShowRateDialog() {
	    // True only after at least three finished games, while online and not yet rated; for
	    // example, two finished games never trigger it.
	    return GameActivity.finishedGamesCount  >= 3 && isOnline() && !SettingsManager.getInstance().isRated();
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
			case DIALOG_CHIPS: {
				// The daily bonus dialog gets a fixed title and a fixed amount text.
				DialogMessage infoDialog = (DialogMessage)dialog;
				infoDialog.setDialogTitle(R.string.title_daily_bonus);
				infoDialog.setDialogMessage("+200");
				break;
			}
		}
	}

	@Override
	public void onDialogClosed(DialogMessage dialog, int action) {
		// The balance refreshes after any dialog closes, so chips added by the daily bonus show at
		// once.
		updateBalanceValue();

		super.onDialogClosed(dialog, action);
		
		// The rate dialog ends the process whatever the answer; a positive one opens the store page
		// first and records the app as rated so the dialog is not shown again.
		if (dialog.getDialogId() == DIALOG_CONFIRM_QUIT) {
			if (action == RESULT_POSITIVE) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("market://details?id=hp.grakk.yatzy"));
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					// No store app on this device: only the answer is recorded.
				}
				SettingsManager.getInstance().setRated(true);
			}
			
			System.exit(0);
		}
	}
	
	public void onFbClick(View view) {
		Intent intent = getOpenFacebookIntent();
		startActivity(intent);
	}

	public Intent getOpenFacebookIntent() {
		Intent intent;
		
		try {
		    // If the social app's package is found, its own URI scheme opens the page inside the
		    // app. Any failure of this lookup, including a missing package, falls back to the web
		    // page.
		    getPackageManager().getPackageInfo("com.facebook.katana", 0);
		    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/000000000000000"));
		} catch (Exception e) {
		    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/examplegamepage"));
		}
		
		return intent;
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		int promoCount = SettingsManager.getInstance().getPromoCount();

		// Shown only when the promoted package is absent, settings report online, and fewer than
		// three showings are recorded. For example, a stored count of 2 shows it once more and
		// stores 3, which stops further showings.
		if (!isPackageInstalled("com.aurelionsolmordekai.pth") && SettingsManager.getInstance().isOnline() && promoCount < 3) {
			DialogPromo dialog = new DialogPromo(this);
			dialog.show();
			SettingsManager.getInstance().setPromoCount(promoCount + 1);
		}
	}

	private boolean isPackageInstalled(String packagename) {
		PackageManager packageManager = getPackageManager();
		// Starts true and turns false only when the lookup throws NameNotFoundException.
		boolean isInstalled = true;
		try {
			packageManager.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			isInstalled = false;
		}

		return isInstalled;
	}
}
