/*
 * Builds the end-of-game result screen from the current GameObject and, for a local win, credits
 * the chips to the saved balance. onCreate restores payout, fills the widgets according to game
 * mode and outcome, and starts a one-second timer that counts the balance up. The first window
 * focus plays the win or loss sound, unlocks achievements, sends analytics, may open the award
 * dialog and loads an interstitial ad. payout and initialized are written to the saved state so a
 * recreated screen neither credits chips again nor repeats the focus work. The buttons and back
 * key show a loaded ad or else restart, re-challenge or close, and the share path builds a message
 * for a Google+ share intent.
 */
package hp.grakk.yatzy;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatchConfig;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer;
import com.google.android.gms.plus.PlusShare;

import hp.grakk.yatzy.api.AchievementsController;
import hp.grakk.yatzy.api.GameObject;
import hp.grakk.yatzy.api.Player;
import hp.grakk.yatzy.widget.DialogMessage;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FinishScreenActivity extends AbstractActivity {

	/**
	 * Loaded in onCreate: the combo animation plays on the share-chips view, and the score
	 * animation plays on the balance value once the count-up starts.
	 */
	Animation animationComboScore;
	Animation animationScore;
	
	View shareChipsView;
	
	/**
	 * Created in onCreate and loaded on first focus; onNewGame and onEndGame show it if it has
	 * finished loading.
	 */
	private InterstitialAd interstitialAd;
	
	boolean facebookClick = false;
	boolean twitterClick = false;
	boolean heyzapClick = false;
	
	/**
	 * Set true once the first-focus work has run, and saved with the state, so a recreated screen
	 * skips sounds, achievements, analytics and the ad load.
	 */
	boolean initialized= false;
	
	// The chips this screen added to the balance. It is kept with initialized when the screen is
	// recreated, so the payout, sounds and achievements are not repeated.
	int payout = 0;
	
	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		setContentView(R.layout.finish_screen);
		
		shareChipsView = findViewById(R.id.widget_reward_chips);
		
		animationComboScore = AnimationUtils.loadAnimation(this, R.anim.yatzy);
		animationScore = AnimationUtils.loadAnimation(this, R.anim.scaleout_score);
		
		addMobFox();
		// payout must be restored before showFinishScreen, which subtracts it from the saved
		// balance to rebuild the pre-game balance. Example: saved 600 after a 100-chip credit
		// gives unpaid 500, and the same win adds 100 again, so 600 is saved again rather than
		// 700.
		payout = savedInstance == null ? 0 : savedInstance.getInt("payout");
		showFinishScreen();
		// Restored only after showFinishScreen, so that method still rebuilds the views on
		// recreation while onWindowFocusChanged skips its one-time work.
		initialized = savedInstance != null && savedInstance.getBoolean("initialized");
	
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getResources().getString(R.string.ad_unit_id_interstitial));
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("payout", payout);
		outState.putBoolean("initialized", initialized);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		
		// Waiting for focus means the sound and the dialog start once the window is shown.
		if(hasFocus && !initialized){
			if(GameApplication.getInstance().isLocalPlayer(GameObject.getCurrentGame().getWinner())){
				SoundManager.getInstance().playSoundForce(SoundManager.WIN);
			}else{
				SoundManager.getInstance().playSoundForce(SoundManager.AWW);
			}
			
			unlockAchievements();
			doSendAnalyticsEvent();
			
			// Checked after unlockAchievements has run for this game.
			if(AchievementsController.getInstance().latestAchievedAward != null){
				SoundManager.getInstance().playSound(SoundManager.LUCK);
				showDialog(DIALOG_ACHIEVEMENTS);
			}
			
			loadInterstitialAd();
			
			initialized = true;
		}
	}
	
	
	/**
	 * Update finish screen content
	 */
	private void showFinishScreen(){
		
		// With no game, or an unfinished one, nothing is filled in and activity_bg keeps its
		// layout visibility.
		if (GameObject.getCurrentGame() == null || !(GameObject.getCurrentGame().isGameComplete())){
			return;
		}
		
		
		if(initialized){
			return;
		}
		
		try{
			
			View finishScreen = findViewById(R.id.activity_bg);
			finishScreen.setVisibility(View.VISIBLE);
			
			showWinnerIcon();
			
			// A copy is sorted so the game's own list keeps its order; whoever the comparator puts
			// first is shown as the winner in the title.
			List<Player> players = new ArrayList<Player>(GameObject.getCurrentGame().getPlayerList());

			Collections.sort(players, new Player.PlayerComparator());
			
			// An empty list throws here; the catch at the end prints it and the rest of the screen
			// stays unfilled.
			Player player1 = players.get(0);
			Player player2 = players.size() > 1 ? players.get(1):null;
			Player player3 = players.size() > 2 ? players.get(2):null;
			Player player4 = players.size() > 3 ? players.get(3):null;
			
			int highScore = SettingsManager.getInstance().getScore(SettingsManager.LEADERBOARD_MODE_GAME_POINTS);
			int bet = GameObject.getCurrentGame().winTargetGameStake;
			// Profit over the stake, truncated to int, then multiplied by 1 for a local win or 0
			// otherwise. Example: stake 100 and multiplier 2.5 give 250 - 100 = 150, while a loss
			// gives 0.
			int earnings = (int)(GameObject.getCurrentGame().winTargetGameStake * GameObject.getCurrentGame().winTargetGameStakeMultiplier - GameObject.getCurrentGame().winTargetGameStake)
					* ((GameApplication.getInstance().isLocalPlayer(GameObject.getCurrentGame().getWinner()))?1:0);
			int target = GameObject.getCurrentGame().winTargetScore;
			// Balance as it was before this screen credited anything, since payout is 0 on first
			// creation.
			int unpaidBalance = SettingsManager.getInstance().getBalance() - payout;
			int balance = unpaidBalance;
			int oldBalance = balance;
		
			ViewGroup widgetPlayer1 = (ViewGroup)finishScreen.findViewById(R.id.widget_player1);
			ViewGroup widgetPlayer2 = (ViewGroup)finishScreen.findViewById(R.id.widget_player2);
			ViewGroup widgetPlayer3 = (ViewGroup)finishScreen.findViewById(R.id.widget_player3);
			ViewGroup widgetPlayer4 = (ViewGroup)finishScreen.findViewById(R.id.widget_player4);
			
			View widgetTarget = finishScreen.findViewById(R.id.widget_target);
			View widgetBet = finishScreen.findViewById(R.id.widget_bet);
			View widgetEarning = finishScreen.findViewById(R.id.widget_earning);
			View widgetHighscore = finishScreen.findViewById(R.id.widget_highscore);
			View widgetBalance = finishScreen.findViewById(R.id.widget_balance);
			View widgetShare = finishScreen.findViewById(R.id.widget_share);
			
			// Every widget is hidden first, so the branches below only need to reveal the ones
			// their mode uses.
			widgetPlayer1.setVisibility(View.GONE);
			widgetPlayer2.setVisibility(View.GONE);
			widgetPlayer3.setVisibility(View.GONE);
			widgetPlayer4.setVisibility(View.GONE);
			widgetTarget.setVisibility(View.GONE);
			widgetBet.setVisibility(View.GONE);
			widgetEarning.setVisibility(View.GONE);
			widgetHighscore.setVisibility(View.GONE);
			widgetBalance.setVisibility(View.GONE);
			widgetShare.setVisibility(View.GONE);
		
			if(GameObject.getCurrentGame().getPlayerList().size() <= 1){
				widgetPlayer1.getChildAt(0).setVisibility(View.GONE);//Hide first child in single player games
			}
			
			// The loss layout is used only when the local player lost a game of one player; a
			// multiplayer game always goes to the other branch, even when the local player lost.
			if(!GameApplication.getInstance().isLocalPlayer(GameObject.getCurrentGame().getWinner()) && GameObject.getCurrentGame().getPlayerList().size() <= 1){
				
				((TextView)finishScreen.findViewById(R.id.title_view)).setText(R.string.title_game_lost);
				
				finishScreen.findViewById(R.id.finish_screen_loose_icon).setVisibility(View.VISIBLE);
				finishScreen.findViewById(R.id.finish_screen_win_icon).setVisibility(View.GONE);
				
				if(GameObject.getCurrentGame().gameMode == GameObject.GAME_MODE_PLAY_FOR_CHIPS){
					widgetPlayer1.setVisibility(View.VISIBLE);
					widgetTarget.setVisibility(View.VISIBLE);
					widgetBet.setVisibility(View.VISIBLE);
					widgetBalance.setVisibility(View.VISIBLE);
				}else if(GameObject.getCurrentGame().gameMode == GameObject.GAME_MODE_DUEL){
					widgetHighscore.setVisibility(View.VISIBLE);
				}else if(GameObject.getCurrentGame().gameMode == GameObject.GAME_MODE_ONLINE){
					widgetBalance.setVisibility(View.VISIBLE);
				}
				
			}else{
				
				if(GameObject.getCurrentGame().gameMode == GameObject.GAME_MODE_QUICK_GAME){
					((TextView)finishScreen.findViewById(R.id.title_view)).setText(R.string.title_game_completed);
				}else{
					((TextView)finishScreen.findViewById(R.id.title_view)).setText(R.string.title_you_win);
				}
				
				finishScreen.findViewById(R.id.finish_screen_loose_icon).setVisibility(View.GONE);
				finishScreen.findViewById(R.id.finish_screen_win_icon).setVisibility(View.VISIBLE);
				
				if(player1 != null){
					((TextView)finishScreen.findViewById(R.id.title_view)).setText(player1.getName().substring(0, Math.min(9,player1.getName().length()))+" WIN!!!");
					widgetPlayer1.setVisibility(View.VISIBLE);
					((TextView)widgetPlayer1.findViewById(R.id.name)).setText(player1.getName().substring(0, Math.min(9,player1.getName().length()))+":");
					
					// Players whose accepted flag is false get their name struck through.
					if(!player1.accepted){
						TextView name = ((TextView)widgetPlayer1.findViewById(R.id.name));
						name.setPaintFlags(name.getPaintFlags()|Paint.STRIKE_THRU_TEXT_FLAG);
					}
				}
				
				if(player2 != null){
					widgetPlayer2.setVisibility(View.VISIBLE);
					((TextView)widgetPlayer2.findViewById(R.id.name)).setText(player2.getName().substring(0, Math.min(9,player2.getName().length()))+":");
					
					if(!player2.accepted){
						TextView name = ((TextView)widgetPlayer2.findViewById(R.id.name));
						name.setPaintFlags(name.getPaintFlags()|Paint.STRIKE_THRU_TEXT_FLAG);
					}
				}
				
				if(player3 != null){
					widgetPlayer3.setVisibility(View.VISIBLE);
					((TextView)widgetPlayer3.findViewById(R.id.name)).setText(player3.getName().substring(0, Math.min(9,player3.getName().length()))+":");
					
					if(!player3.accepted){
						TextView name = ((TextView)widgetPlayer3.findViewById(R.id.name));
						name.setPaintFlags(name.getPaintFlags()|Paint.STRIKE_THRU_TEXT_FLAG);
					}
				}
				
				if(player4 != null){
					widgetPlayer4.setVisibility(View.VISIBLE);
					((TextView)widgetPlayer4.findViewById(R.id.name)).setText(player4.getName().substring(0, Math.min(9,player4.getName().length()))+":");
					
					if(!player4.accepted){
						TextView name = ((TextView)widgetPlayer4.findViewById(R.id.name));
						name.setPaintFlags(name.getPaintFlags()|Paint.STRIKE_THRU_TEXT_FLAG);
					}
				}
				
				if(GameObject.getCurrentGame().gameMode == GameObject.GAME_MODE_QUICK_GAME){
					if(players.size() == 1)	widgetHighscore.setVisibility(View.VISIBLE);
				}else if(GameObject.getCurrentGame().gameMode == GameObject.GAME_MODE_PLAY_FOR_CHIPS){
					// The stake times the multiplier is added, and the float result is truncated
					// by the compound assignment. Example: unpaid 500, stake 100 and multiplier
					// 2.5 give balance 750 and oldBalance 600, so the counter runs from 600 to
					// 750.
					balance += GameObject.getCurrentGame().winTargetGameStake * GameObject.getCurrentGame().winTargetGameStakeMultiplier;
					oldBalance += GameObject.getCurrentGame().winTargetGameStake;
					
					widgetBet.setVisibility(View.VISIBLE);
					widgetEarning.setVisibility(View.VISIBLE);
					widgetBalance.setVisibility(View.VISIBLE);
				}else if(GameObject.getCurrentGame().gameMode == GameObject.GAME_MODE_DUEL){
					widgetHighscore.setVisibility(View.VISIBLE);
				}else if(GameObject.getCurrentGame().gameMode == GameObject.GAME_MODE_ONLINE){
					if(GameObject.getCurrentGame().winTargetGameStake > 0){
						float stake = GameObject.getCurrentGame().winTargetGameStake;
						float stakeTotal = stake*GameObject.getCurrentGame().winTargetGameStakeMultiplier;
						
						// Only a local winner is credited; otherwise the balance stays at
						// unpaidBalance.
						balance += stakeTotal * ((GameApplication.getInstance().isLocalPlayer(GameObject.getCurrentGame().getWinner()))?1:0);
						
						widgetEarning.setVisibility(View.VISIBLE);
						widgetBalance.setVisibility(View.VISIBLE);
					}
				}
				
				widgetShare.setVisibility(View.VISIBLE);
				
				submitScore();
				
				// Stored so that a recreated screen can subtract it again. On the loss branch
				// payout and the saved balance are left unchanged.
				payout = balance - unpaidBalance;
				SettingsManager.getInstance().saveBalance(balance);
			
			}
			
			TextView p1 = ((TextView)widgetPlayer1.findViewById(R.id.value));
			TextView p2 = ((TextView)widgetPlayer2.findViewById(R.id.value));
			TextView p3 = ((TextView)widgetPlayer3.findViewById(R.id.value));
			TextView p4 = ((TextView)widgetPlayer4.findViewById(R.id.value));
			TextView targetValue = ((TextView)widgetTarget.findViewById(R.id.value));
			TextView betValue = ((TextView)widgetBet.findViewById(R.id.value));
			TextView earningValue = ((TextView)widgetEarning.findViewById(R.id.value));
			TextView highscoreValue = ((TextView)widgetHighscore.findViewById(R.id.value));
			TextView balanceValue = ((TextView)widgetBalance.findViewById(R.id.value));
				
			// Final copies are needed because the anonymous timer below reads them.
			final int startBalance = oldBalance;
			
			p1.setText(String.valueOf(player1 != null ? player1.getTotalScore() : 0));
			p2.setText(String.valueOf(player2 != null ? player2.getTotalScore() : 0));
			p3.setText(String.valueOf(player3 != null ? player3.getTotalScore() : 0));
			p4.setText(String.valueOf(player4 != null ? player4.getTotalScore() : 0));
			targetValue.setText(String.valueOf(target));
			betValue.setText(String.valueOf(bet));
			earningValue.setText("+"+earnings);
			highscoreValue.setText(String.valueOf(highScore));
			balanceValue.setText(String.valueOf(startBalance));
			
			p1.setText(String.valueOf(player1 != null ? player1.getTotalScore() : 0));
			p2.setText(String.valueOf(player2 != null ? player2.getTotalScore() : 0));
			p3.setText(String.valueOf(player3 != null ? player3.getTotalScore() : 0));
			p4.setText(String.valueOf(player4 != null ? player4.getTotalScore() : 0));
			betValue.setText(String.valueOf(bet));
			earningValue.setText("+"+earnings);
			
			final int endBalance = balance;
			
		    // Runs for 1000 ms with a tick about every 30 ms; onTick receives the remaining time,
		    // so 1000 - mil is the time elapsed.
		    CountDownTimer countDownTimer = new CountDownTimer(1000, 30) {
		    	long timeElapsed = 0;

	    		int balanceStart = 0;
	    		int balanceLength = 1000;
	    		boolean balanceFinished = false;
	    		boolean balanceStarted = false;
		    	
		    	  @Override
		    	  public void onTick(long mil) {
		   
		    		timeElapsed = 1000 - mil;   
		    		
		    		// The shown value is startBalance plus earnings scaled by progress, truncated.
		    		// Example: earnings 150 at 500 ms elapsed gives progress 0.5 and startBalance
		    		// + 75. With no winner, no value is written during the ticks.
		    		if((timeElapsed > balanceStart) && (timeElapsed <= (balanceStart+balanceLength)) && GameObject.getCurrentGame().getWinner()!=null){
						float progress = (timeElapsed - balanceStart)*1.0f/balanceLength;
						int balance = startBalance + (int)(earnings*progress);
						balanceValue.setText(String.valueOf(balance));
						
						// The score animation starts on the first tick inside the window and is
						// not restarted on later ticks.
						if(!balanceStarted){
							balanceValue.startAnimation(animationScore);
							balanceStarted = true;
						}
						
					}else if(!balanceFinished && timeElapsed > (balanceStart+balanceLength)){
						balanceValue.setText(String.valueOf(endBalance));
						balanceFinished = true;
					}
		    		  
		    	  }

		    	  @Override
		    	  public void onFinish() {
		    		  p1.setText(String.valueOf(player1 != null ? player1.getTotalScore() : 0));
		    		  p2.setText(String.valueOf(player2 != null ? player2.getTotalScore() : 0));
		    		  p3.setText(String.valueOf(player3 != null ? player3.getTotalScore() : 0));
		    		  p4.setText(String.valueOf(player4 != null ? player4.getTotalScore() : 0));
		    		  betValue.setText(String.valueOf(bet));
		    		  earningValue.setText("+"+earnings);
		    		  balanceValue.setText(String.valueOf(endBalance));
		    	  }
		    	};
		    	
		    	countDownTimer.start();
		    	
		    	
		}catch(Exception e){
			// Any exception stops the remaining steps, including saveBalance if it is thrown
			// before that call.
			e.printStackTrace();
		}
	}
	
	/**
	 * Sets the winner's icon to the game result view
	 */
	public void showWinnerIcon(){
		// Only games with an id and a match reference qualify; the winner is looked up as a match
		// participant by player id, and a miss returns with no download.
		if(GameObject.getCurrentGameId() != null){
			
			if(GameObject.getCurrentGame().getMatchReference() == null){
				return;
			}
			
			Participant particpant = null;
			
			if(GameObject.getCurrentGame().getWinner() != null){
				particpant = GameObject.getCurrentGame().getMatchReference().getParticipant(GameObject.getCurrentGame().getWinner().getId()); 
			}
			
			if(particpant == null){
				return;
			}
			
			// The participant's icon URL is fetched and decoded off the UI thread; any failure
			// yields null, which leaves the player_icon view unchanged. onPostExecute runs on the
			// UI thread, so setting the bitmap there is allowed.
			new AsyncTask<String, Void, Bitmap>() {
				@Override
				protected void onPreExecute() {
					
				}

				@Override
				protected Bitmap doInBackground(String... params) {
					try {
						URL url = new URL(params[0]);
						URLConnection urlConnection = url.openConnection();
						urlConnection.setUseCaches(true);
						try (InputStream in = urlConnection.getInputStream()) {
							return BitmapFactory.decodeStream(in);
						}
					} catch (Exception e) {

					}
					
					return null;
				}

				@Override
				protected void onPostExecute(Bitmap result) {
					if (result != null){
						((ImageView) findViewById(R.id.player_icon)).setImageBitmap(result);
					}
				}
			}.execute(particpant.getIconImageUrl());
		}
	}
	
	/**
	 * Plays the combo animation, refreshes the balance widget from the saved balance and shows the
	 * reward as "+reward" with the luck sound.
	 */
	public void showShareChipsView(int reward){
		
		shareChipsView.startAnimation(animationComboScore);
		
		int balance = SettingsManager.getInstance().getBalance();
		updateBalanceValue();
		((TextView)findViewById(R.id.widget_balance).findViewById(R.id.value)).setText(String.valueOf(balance));
		((TextView)shareChipsView.findViewById(R.id.reward_value)).setText("+"+reward);
		
		SoundManager.getInstance().playSoundForce(SoundManager.LUCK);
	}
	
	/**
	 * Quick games and modes other than play for chips give 10; play for chips gives 5% of the
	 * profit, and the result is clamped to 10..100. Example: stake 100 and multiplier 2.5 give a
	 * profit of 150 and 5% of that rounds to 8, raised to 10; stake 1000 and multiplier 3 give
	 * 2000, so the bonus is 100.
	 */
	public int getShareBonus(){
		int bonus = 0;
		
		if(GameObject.getCurrentGame().gameMode == GameObject.GAME_MODE_QUICK_GAME){
			bonus = 10;
		}else if(GameObject.getCurrentGame().gameMode == GameObject.GAME_MODE_PLAY_FOR_CHIPS){
			bonus = Math.round(GameObject.getCurrentGame().winTargetGameStake * (GameObject.getCurrentGame().winTargetGameStakeMultiplier-1));
			bonus = Math.round(0.05f * bonus);
		}else{
			bonus = 10;
		}
		
		if(bonus < 10) bonus = 10;
		if(bonus > 100) bonus = 100;
		
		return bonus;
	}
	
	public void onNewGame(View view){
		// When an ad is loaded it is shown and this method neither restarts nor re-challenges.
		// Otherwise a game without an id restarts locally and an online one re-challenges the
		// opponent.
		if(interstitialAd.isLoaded()){
			interstitialAd.show();
		}else{
			if(GameObject.getCurrentGameId()==null){
				doRestartGame(view);	
			}else{
				doRestartOnlineGame();
			}
		}
	}
	
	public void onEndGame(View view){
		if(interstitialAd.isLoaded()){
			interstitialAd.show();
		}else{
			doEndGame(view);
		}
	}
	
	/**
	 * Invites the first non-local player to a new match with no auto-matching; the result is
	 * passed to processInitiateResult. If no opponent is found the method returns, and any
	 * exception is swallowed, so no match is made in either case.
	 */
	public void doRestartOnlineGame(){
		int bet = GameObject.getCurrentGame().winTargetGameStake;
		
		try{
			String playerId = null;
			
			for (Player player : GameObject.getCurrentGame().getPlayerList()) {
				if (!GameApplication.getInstance().isLocalPlayer(player)) {
					playerId = GameObject.getCurrentGame().getMatchReference().getParticipant(player.getId()).getPlayer().getPlayerId();
					break;
				}
			}
					
			if (playerId == null) {
				return;
			}
				
			// The variant carries the stake plus one, so a stake of 0 gives variant 1.
			TurnBasedMatchConfig tbmc = TurnBasedMatchConfig.builder().setAutoMatchCriteria(null).addInvitedPlayer(playerId).setVariant(bet+1).build();
	
			ResultCallback<TurnBasedMultiplayer.InitiateMatchResult> cb = new ResultCallback<TurnBasedMultiplayer.InitiateMatchResult>() {
				@Override
				public void onResult(TurnBasedMultiplayer.InitiateMatchResult result) {
					processInitiateResult(result);
				}
			};
	
			Games.TurnBasedMultiplayer.createMatch(GameApplication.getInstance().mGoogleApiClient, tbmc).setResultCallback(cb);
			
		}catch(Exception e){
			
		}
	}
	
	/**
	 * Resets the game, logs START_GAME and opens GameActivity; finish removes this screen so back
	 * does not return to it.
	 */
	public void doRestartGame(View view){
		GameObject.restartGame();
		
		sendAnalyticsEvent("START_GAME");
		
		Intent intent = new Intent(this, GameActivity.class);
		startActivity(intent);
		
		finish();
	}
	
	public void doEndGame(View view){
		// The caller receives RESULT_CANCELED when this screen closes.
		setResult(RESULT_CANCELED);
		finish();
	}
	
	/**
	 * Chip, online and duel games log WIN_GAME or LOOSE_GAME according to whether the local player
	 * won; every other mode logs COMPLETE_GAME.
	 */
	public void doSendAnalyticsEvent(){
		if(GameObject.getCurrentGame().gameMode == GameObject.GAME_MODE_PLAY_FOR_CHIPS || GameObject.getCurrentGame().gameMode == GameObject.GAME_MODE_ONLINE){
			if(GameApplication.getInstance().isLocalPlayer(GameObject.getCurrentGame().getWinner())){
				sendAnalyticsEvent("WIN_GAME");
			}else{
				sendAnalyticsEvent("LOOSE_GAME");
			}
		}else if(GameObject.getCurrentGame().gameMode == GameObject.GAME_MODE_DUEL){
			if(GameApplication.getInstance().isLocalPlayer(GameObject.getCurrentGame().getWinner())){
				sendAnalyticsEvent("WIN_GAME");
			}else{
				sendAnalyticsEvent("LOOSE_GAME");
			}
		}else{
			sendAnalyticsEvent("COMPLETE_GAME");
		}
	}
	
	private void unlockAchievements(){
		// Achievements are unlocked only for a local winner of a complete game.
		if(GameApplication.getInstance().isLocalPlayer(GameObject.getCurrentGame().getWinner())){
			if(GameObject.getCurrentGame().isGameComplete()){
        		AchievementsController.getInstance().unlockAchievements();
        	}
		}	
	}
	
	/**
	 * Loads interstitial ad
	 */
	private void loadInterstitialAd(){
		// No ad request is made while offline, so isLoaded stays false and the buttons act at
		// once.
		if(isOnline()){
			AdRequest adRequest = new AdRequest.Builder().build();
			interstitialAd.loadAd(adRequest);
		}
	}
	
	@Override
	public void onDialogClosed(DialogMessage dialog, int which) {
		super.onDialogClosed(dialog, which);
		
		// The award dialog is opened on first focus; its positive button opens the achievements.
		if(dialog.getDialogId() == DIALOG_ACHIEVEMENTS){
			if(which == RESULT_POSITIVE){
				onAchievementClick(null);
			}
		}
	}
	
	public void onGoogleShare(View v){
		// A signed-in user gets a plain-text share intent with the message and URL; a null message
		// does nothing. A user not signed in is shown the sign-in dialog.
		if(isSignedIn()){
			String message = getSharemessage();
			if(message!=null){
				Intent shareIntent = new PlusShare.Builder(this)
				.setType("text/plain")
				.setText(message)
				.setContentUrl(Uri.parse(URL))
				.getIntent();
								
				startActivityForResult(shareIntent, 0);
			}
		}else{
			showDialog(DIALOG_SIGN_IN);
		}
	}
	
	public String getSharemessage(){
		String message = null;
		
		try{
			// A null display name falls back to the offline username.
			String userName = Games.Players.getCurrentPlayer(GameApplication.getInstance().mGoogleApiClient).getDisplayName();
			
			if(userName == null){
				userName = SettingsManager.getInstance().getOfflineUsername();
			}
			
			if(GameObject.getCurrentGame().gameMode == GameObject.GAME_MODE_ONLINE){
				
				Player oponent = null;
				
				// The loop does not break, so the last non-local player in the list is named as
				// the opponent.
				for (Player player : GameObject.getCurrentGame().getPlayerList()) {
					if (!GameApplication.getInstance().isLocalPlayer(player)) {
						oponent = player;
					}
				}
				
				if(oponent != null){
					message = "I just won "+GameObject.getCurrentGame().winTargetGameStake+" chips from "+ oponent.getName() +" in online duel! Who is next?"; 
				}else{
					message = "I just won "+GameObject.getCurrentGame().winTargetGameStake+" playing online!"; 
				}
				
			}else if(GameObject.getCurrentGame().gameMode == GameObject.GAME_MODE_PLAY_FOR_CHIPS){
				int earnings = (int)(GameObject.getCurrentGame().winTargetGameStake * GameObject.getCurrentGame().winTargetGameStakeMultiplier - GameObject.getCurrentGame().winTargetGameStake);
				
				message = "I just won "+earnings+" chips!"; 
				
			}else{
				Player p = GameObject.getCurrentGame().getWinner();
				
				if(p != null){
					message = "I just won "+p.getTotalScore()+" points in Yatzy Dice Challenge!"; 
				}
				
			}
		}catch(Exception e){
			// Any exception is logged and null is returned, which makes onGoogleShare do nothing.
			Log.e("SHARE", "Google +", e);
		}
		
		return message;
	}
	
	/**
	 * Submits the highest total among local players; since maxScore starts at 0, a total of 0 or
	 * less is never submitted.
	 */
	private void submitScore(){
		
		Player highScorePlayer = null;
		
		int maxScore = 0;
		
		for (Player player : GameObject.getCurrentGame().getPlayerList()) {
			if(GameApplication.getInstance().isLocalPlayer(player)){
				if(player.getTotalScore() > maxScore){
					maxScore = player.getTotalScore();
					highScorePlayer = player;
				}
			}
		}
		
		if(highScorePlayer != null){
			SettingsManager.getInstance().submitScore(SettingsManager.LEADERBOARD_MODE_GAME_POINTS, highScorePlayer.getTotalScore());
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back goes through onEndGame, so a loaded ad is shown instead of closing the screen.
		onEndGame(null);
	}
}
