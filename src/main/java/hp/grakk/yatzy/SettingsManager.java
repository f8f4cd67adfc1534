/*
 * Keeps the app's settings and progress in one private SharedPreferences store and shows custom
 * toasts, through a single shared instance reached by getInstance. setContext must run first,
 * because it binds both the context and the preferences object that the read and write methods
 * use. Money and scores are linked: saveBalance submits a chips score whenever the balance grows,
 * and submitScore keeps the best value for each mode locally before sending it to a Google Play
 * Games leaderboard. rewardDailyBonus adds chips through saveBalance, and games are stored as
 * Jackson JSON strings under keys the caller gives.
 */
package hp.grakk.yatzy;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gms.games.Games;

import hp.grakk.yatzy.api.AchievementsController;
import hp.grakk.yatzy.api.GameObject;

public class SettingsManager {

	public static final String 	GOOGLE_PLAY_MARKET_URL = "market://details?id=hp.grakk.yatzy";
	public static final String 	GOOGLE_PLAY_BANNER_URL = "market://details?id=mk.grami.farkle";
	public static final String 	AD_MOB_UNIT_ID = "YOUR_ADMOB_UNIT_ID";
	public static final String AD_MOB_INTERSTITIAL_ID = "YOUR_ADMOB_INTERSTITIAL_ID";
	public static final String AD_MOB_TEST_DEVICE_ID = "YOUR_ADMOB_TEST_DEVICE_ID";
	public static final String AD_TAP_FOR_TAP_KEY = "YOUR_TAP_FOR_TAP_KEY";
	
	/**
	 * Name of the one preferences file. Every getSharedPreferences call here opens it in private
	 * mode, so the settings field and the objects fetched again inside methods all see the same
	 * data.
	 */
	public static final String 	PREFERENCES_NAME = "FARKLE_DICE";
	public static final String 	PREFERENCES_PROPERTY_BALANCE = "BALANCE";
	public static final String PREFERENCES_PROPERTY_SCORE = "SCORE";
	public static final String PREFERENCES_PROPERTY_USERNAME = "USERNAME";
	public static final String PREFERENCES_PROPERTY_AUTOCONNECT = "AUTOCONNECT";
	public static final String PREFERENCES_PROPERTY_RATED = "RATED";
	public static final String PREFERENCES_PROPERTY_NOMINATED = "NOMINATED";
	public static final String PREFERENCES_PROPERTY_VOTED = "VOTED";
	public static final String PREFERENCES_PROPERTY_UI_THEME = "UI_THEME";
	public static final String PREFERENCES_PROPERTY_DICE_THEME = "DICE_THEME";
	public static final String PREFERENCES_PROMO_COUNT = "PROMO_COUNT";
	public static final String 	PREFERENCES_PROPERTY_DAILY_BONUS = "DAILY_BONUS";
	public static final String  PREFERENCES_PROPERTY_MUSIC = "MUSIC";
	public static final String  PREFERENCES_PROPERTY_SOUND = "SOUND";
	public static final String  PREFERENCES_PROPERTY_ITEM = "ITEM";
	
	
	public static final String FLURRY_API_KEY = "YOUR_FLURRY_API_KEY";
	public static final String FLURRY_EVENT_START = "START_GAME";
	public static final String FLURRY_EVENT_WIN = "WIN_GAME";
	public static final String FLURRY_EVENT_LOOSE = "LOOSE_GAME";
	public static final String FLURRY_EVENT_CANCEL = "CANCEL_GAME";
	public static final String FLURRY_EVENT_COMPLETE = "COMPLETE_GAME";
	public static final String FLURRY_EVENT_VOTE = "VOTE_BEST_APP";
	public static final String FLURRY_EVENT_BUY_ITEM = "BUY_ITEM";
	public static final String FLURRY_PARAMETER_GAME_MODE = "GAME_MODE";
	public static final String FLURRY_PARAMETER_GAME_BET = "GAME_BET";
	public static final String FLURRY_PARAMETER_GAME_POINTS = "GAME_POINTS";
	public static final String FLURRY_PARAMETER_ITEM_COST = "COST";
	public static final String FLURRY_PARAMETER_ITEM_NAME = "NAME";
	
	public static final String BEST_APPS_EVER_URL = "http://www.bestappever.com/android/v/aagm/2/hp.grakk.yatzy";
		
	public static final String GAME_SECRET = "YOUR_GAME_SECRET";
	public static final String DEFAULT_USER_PREFIX = "Player ";
	public static final String DEFAULT_USERNAME = "Player 1";
	
	/**
	 * Chips added by rewardDailyBonus once per DAILY_BONUS_INTERVAL. The interval is in
	 * milliseconds, so 86400000 is 24 hours.
	 */
	public static final int DAILY_BONUS_AMOUNT = 200;
	public static final long DAILY_BONUS_INTERVAL = 86400000;
	
	/**
	 * Score modes passed to submitScore and saveScoreLocaly. Each mode also forms its own local
	 * key, such as SCORE_0 for game points.
	 */
	public static final int LEADERBOARD_MODE_GAME_POINTS = 0;
	public static final int LEADERBOARD_MODE_CHIPS = 1;
	public static final int LEADERBOARD_MODE_HAND_POINTS = 2;
	
	
	/**
	 * Created eagerly when the class loads, and it has no context until setContext is called.
	 */
	static SettingsManager instance = new SettingsManager();
	/**
	 * Null until setContext runs, so methods that read it directly fail before then.
	 */
	SharedPreferences settings;
		
	AchievementsController achievementsController;
	
	Integer latestAchievedScore = null;
	/**
	 * Set by submitScore to the last game-points value submitted, whether or not it beat the
	 * stored best.
	 */
	Double latestAchievedScoreValue = null;
	
	private Context context;
	
	public static SettingsManager getInstance(){
		return instance;
	}
	
	public Context getContext(){
		return context;
	}
	
	/**
	 * Must be called before any other method that touches preferences or the UI, since both the
	 * context and the settings object used across the class are set only here.
	 */
	public void setContext(Context context){
		this.context = context;
		settings = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Records the value locally first, so the local best is kept even when the leaderboard call
	 * fails. Game points and chips go to their own leaderboards, while hand points (mode 2) are
	 * stored locally only. Any exception from the Games API is swallowed.
	 */
	public void submitScore(int mode, int value){
		saveScoreLocaly(mode, value);
		if (mode == LEADERBOARD_MODE_GAME_POINTS){
			latestAchievedScoreValue = Double.valueOf(value);
		}
		
		try{			
			if (mode == LEADERBOARD_MODE_GAME_POINTS){
				Games.Leaderboards.submitScore(GameApplication.getInstance().mGoogleApiClient, context.getString(R.string.leaderboard_single_game_highscore),value);
			} else if (mode == LEADERBOARD_MODE_CHIPS){
				Games.Leaderboards.submitScore(GameApplication.getInstance().mGoogleApiClient, context.getString(R.string.leaderboard_max_chips_collected),value);
			}
		} catch (Exception ex){
			// Leaderboard submission failures are ignored
		}
	}
	
	/**
	 * Keeps only the highest value per mode. With 300 stored, a call with 250 changes nothing and
	 * a call with 400 writes 400 to SCORE_<mode>. A mode never saved reads as 0, so zero or
	 * negative values are never written.
	 */
	public void saveScoreLocaly(int mode, int value){
		int oldValue = getScore(mode);
		if (value > oldValue){
			SharedPreferences.Editor editor = settings.edit();
			editor.putInt(PREFERENCES_PROPERTY_SCORE + "_" + mode, value);
			editor.commit();
		}
	}
	
	public int getScore(int mode){
		return settings.getInt(PREFERENCES_PROPERTY_SCORE + "_" + mode, 0);
	}
	
	/**
	 * Negative amounts are clamped to 0 before saving. The old balance is read before the write so
	 * that a rise can be detected, and only a rise is submitted as a chips score. For example,
	 * going from 1000 to 1200 submits 1200, but going from 1200 to 900 submits nothing.
	 */
	public void saveBalance(int amount){
		if (amount < 0){
			amount = 0;
		}
		int oldBalance = getBalance();
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(PREFERENCES_PROPERTY_BALANCE, amount);
		editor.commit();
		if (amount > oldBalance){
			submitScore(LEADERBOARD_MODE_CHIPS, amount);
		}
	}
	
	/**
	 * A player with no saved balance starts with 1000 chips.
	 */
	public int getBalance(){
		return settings.getInt(PREFERENCES_PROPERTY_BALANCE, 1000);
	}
	
	
	public void saveOfflineUsername(String username){
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(PREFERENCES_PROPERTY_USERNAME, username);
		editor.commit();
	}
	
	/**
	 * Falls back to Player 1 until a name is saved; getPlayerName uses this for player 1.
	 */
	public String getOfflineUsername(){
		return settings.getString(PREFERENCES_PROPERTY_USERNAME, DEFAULT_USERNAME);
	}	
	
	
	/**
	 * Shows a long toast built from the achievement_toast layout with the given text. The stringId
	 * overload below does the same from a string resource.
	 */
	public void toastAchievement(String text){
		Toast toast = new Toast(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.achievement_toast, null);		
		TextView textView = (TextView) layout.findViewById(R.id.toast_text);
		textView.setText(text);
		
		toast.setView(layout);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.show();
	}
	
	public void toastAchievement(int stringId){
		Toast toast = new Toast(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.achievement_toast, null);		
		TextView textView = (TextView) layout.findViewById(R.id.toast_text);
		textView.setText(stringId);
		toast.setView(layout);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.show();
	}
	
	/**
	 * Shows a short toast on the same layout, with the icon drawn as the icon view's background.
	 * The overloads below differ only in taking a string resource, an explicit duration, or both;
	 * the duration is passed straight to Toast.setDuration.
	 */
	public void toast(String text, int icon){
		Toast toast = new Toast(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.achievement_toast, null);		
		TextView textView = (TextView) layout.findViewById(R.id.toast_text);
		textView.setText(text);
		ImageView iconView = (ImageView)layout.findViewById(R.id.toast_icon);
		iconView.setBackgroundResource(icon);				
		toast.setView(layout);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}
	

	
	public void toast(String text, int icon, int duration){
		Toast toast = new Toast(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.achievement_toast, null);		
		TextView textView = (TextView) layout.findViewById(R.id.toast_text);
		textView.setText(text);
		ImageView iconView = (ImageView)layout.findViewById(R.id.toast_icon);
		iconView.setBackgroundResource(icon);				
		toast.setView(layout);
		toast.setDuration(duration);
		toast.show();
	}

	public void toast(int text, int icon, int duration){
		Toast toast = new Toast(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.achievement_toast, null);		
		TextView textView = (TextView) layout.findViewById(R.id.toast_text);
		textView.setText(text);
		ImageView iconView = (ImageView)layout.findViewById(R.id.toast_icon);
		iconView.setBackgroundResource(icon);				
		toast.setView(layout);
		toast.setDuration(duration);
		toast.show();
	}

	
	public void toast(int text, int icon){
		Toast toast = new Toast(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.achievement_toast, null);		
		TextView textView = (TextView) layout.findViewById(R.id.toast_text);
		textView.setText(text);
		ImageView iconView = (ImageView)layout.findViewById(R.id.toast_icon);
		iconView.setBackgroundResource(icon);				
		toast.setView(layout);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}

	
	public void syncAchievements(){		
	}
	
	/**
	 * Returns true only when chips were actually added. The very first call just stores the
	 * current time and pays nothing. After that, more than the full interval must pass since the
	 * stored time: with T stored, a call at T + 86400000 pays nothing, while a call at T +
	 * 86400001 adds 200 chips and moves the stored time to now. If the clock is set back, now
	 * stays below the stored time and nothing is paid.
	 */
	public boolean rewardDailyBonus(){
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		long lastTime = preferences.getLong(PREFERENCES_PROPERTY_DAILY_BONUS, 0);
		boolean reward = false;
		long now = System.currentTimeMillis();
		if (lastTime == 0){
			// First time
			saveBonusTime(now);
		} else if ( now > (lastTime + DAILY_BONUS_INTERVAL)){
			int balance = getBalance();
			balance += DAILY_BONUS_AMOUNT;
			// Goes through saveBalance, so the raised balance is also submitted as a chips score.
			saveBalance(balance);
			saveBonusTime(now);
			reward = true;
		}
		return reward;
	}
	
	
	public void saveBonusTime(long time){
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong(PREFERENCES_PROPERTY_DAILY_BONUS, time);
		editor.commit();
	}
	
	public void syncGameItems(){
	}
	
	/**
	 * Reads a purchase flag stored under ITEM_<itemName>; an item never stored reads as not
	 * purchased.
	 */
	public boolean isItemPurchasedLegacy(String itemName){
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		return preferences.getBoolean(PREFERENCES_PROPERTY_ITEM+ "_" + itemName, false);
		
	}
	
	public boolean isScoreloopEnabled(){
		return true;
	}
	
	/**
	 * True when an active network exists and is connected or connecting; with no active network
	 * the result is false.
	 */
	public boolean isOnline(){
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo ni = cm.getActiveNetworkInfo();
	    return ni != null && ni.isConnectedOrConnecting();
	}
	
	public void setAutoConnect(boolean connect){
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(PREFERENCES_PROPERTY_AUTOCONNECT, connect);
		editor.commit();
	}
	
	public boolean isAutoConnect(){
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		return preferences.getBoolean(PREFERENCES_PROPERTY_AUTOCONNECT, false);		
	}
	
	public void setRated(boolean rated){
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(PREFERENCES_PROPERTY_RATED, rated);
		editor.commit();
	}
	
	public boolean isRated(){
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		return preferences.getBoolean(PREFERENCES_PROPERTY_RATED, false);
	}
	
	public void setNominated(boolean nominated){
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(PREFERENCES_PROPERTY_NOMINATED, nominated);
		editor.commit();
	}
	
	/**
	 * Unlike the other flags, nominated and voted read as true when never set.
	 */
	public boolean isNominated(){
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		return preferences.getBoolean(PREFERENCES_PROPERTY_NOMINATED, true);
	}

	
	public void setVoted(boolean voted){
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(PREFERENCES_PROPERTY_VOTED, voted);
		editor.commit();
	}
	
	public boolean isVoted(){
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		return preferences.getBoolean(PREFERENCES_PROPERTY_VOTED, true);
	}
	
	/**
	 * Player 1 shares the username key with getOfflineUsername. Any other number uses a key such
	 * as Player 2, which is also its default value, so unnamed players show as Player 2, Player 3
	 * and so on.
	 */
	public String getPlayerName(int playerNumber){
		if (playerNumber == 1){
			return getOfflineUsername();
		}
		return settings.getString(DEFAULT_USER_PREFIX + playerNumber, DEFAULT_USER_PREFIX + playerNumber);
	}
	
	/**
	 * Mirrors the key choice in getPlayerName, so a name set for player 1 also changes the offline
	 * username.
	 */
	public void setPlayerName(int playerNumber, String name){
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(playerNumber == 1 ? PREFERENCES_PROPERTY_USERNAME : DEFAULT_USER_PREFIX + playerNumber, name);
		editor.commit();
	}
	
	public void setUITheme(int themeNumber){
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(PREFERENCES_PROPERTY_UI_THEME, themeNumber);
		editor.commit();		
	}
	
	public int getUITheme(){
		return settings.getInt(PREFERENCES_PROPERTY_UI_THEME, 0);
	}	
	
	public void setDiceTheme(int themeNumber){
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(PREFERENCES_PROPERTY_DICE_THEME, themeNumber);
		editor.commit();		
	}
	
	public int getDiceTheme(){
		return settings.getInt(PREFERENCES_PROPERTY_DICE_THEME, 0);
	}	
	
	
	
	/**
	 * Serializes the game returned by GameObject.getCurrentGame with Jackson and stores the JSON
	 * under gameName. If serialization throws, nothing is put but the commit still runs, so any
	 * game saved earlier under that name is kept.
	 */
	public void saveGame(String gameName, GameObject g) {
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
    	ObjectMapper mapper = new ObjectMapper();
	   	String s;
		try {
			s = mapper.writeValueAsString( GameObject.getCurrentGame());
			editor.putString(gameName, s);
		} catch (JsonProcessingException e) {
			e.printStackTrace();
		}	
		editor.commit();
	} 

	/**
	 * Returns null when no JSON is stored under gameName or it can't be read back into a
	 * GameObject, because any exception from Jackson is caught here. Callers must therefore check
	 * for null.
	 */
	public GameObject loadGame(String gameName) {
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		String json = preferences.getString(gameName, null);
    	ObjectMapper mapper = new ObjectMapper();
    	GameObject game = null;
	   	try {
			game = mapper.readValue( json, GameObject.class);	
		} catch (Exception e) {
			e.printStackTrace();
		} 
	   	return game;
	} 
	
	public void setPromoCount(int count){
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(PREFERENCES_PROMO_COUNT, count);
		editor.commit();		
	}
	
	/**
	 * Reads 0 until setPromoCount has stored a value.
	 */
	public int getPromoCount(){
		return settings.getInt(PREFERENCES_PROMO_COUNT, 0);
	}

	
}
