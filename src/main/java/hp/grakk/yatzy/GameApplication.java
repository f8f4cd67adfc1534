/*
 * Holds process-wide game state. On start it stores itself as the static instance and gives the
 * settings store the application context. It then initializes achievements, game items and both
 * themes from stored settings, and syncs game items. Other code reaches the shared Games API
 * client through getInstance. The two isLocalPlayer overloads use that client to decide whether a
 * player belongs to this device.
 */
package hp.grakk.yatzy;

import android.app.Application;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;

import hp.grakk.yatzy.api.AchievementsController;
import hp.grakk.yatzy.api.GameItemsController;
import hp.grakk.yatzy.api.GameObject;
import hp.grakk.yatzy.api.Player;
import hp.grakk.yatzy.theme.DiceThemeManager;
import hp.grakk.yatzy.theme.ThemeManager;

public class GameApplication extends Application {
	/**
	 * Stays null until onCreate runs, so getInstance returns null before then.
	 */
	private static GameApplication instance = null;
    public GoogleApiClient mGoogleApiClient;
    public boolean mResolvingConnectionFailure = false;
	public boolean mSignInClicked = false;
	public boolean mAutoStartSignInFlow = true;

    public static TurnBasedMatch match = null;
    public static final String EXTRA_USER_ID = "userId";

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        // The settings store gets its context before any of the calls below read settings from it.
        SettingsManager.getInstance().setContext(getApplicationContext());

        AchievementsController.getInstance().initialize(getApplicationContext());
        GameItemsController.getInstance().initialize(getApplicationContext());

        ThemeManager.createTheme(SettingsManager.getInstance().getUITheme());
        DiceThemeManager.createTheme(SettingsManager.getInstance().getDiceTheme());

        // The stored auto-connect setting replaces the field default of true.
        mAutoStartSignInFlow = SettingsManager.getInstance().isAutoConnect();

        SettingsManager.getInstance().syncGameItems();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    public static GameApplication getInstance() {
        return instance;
    }

    public boolean isSignedIn() {
        // A client that was never assigned counts as signed out instead of throwing.
        return (GameApplication.getInstance().mGoogleApiClient != null && GameApplication.getInstance().mGoogleApiClient.isConnected());
    }

    public boolean isLocalPlayer(Player p) {
    	boolean isLocal = false;

    	if (p != null) {
	    	// When signed out, with no current game, or with a game that has no match reference,
	    	// any non-null player is local.
	    	if (!isSignedIn() || GameObject.getCurrentGame() == null || GameObject.getCurrentGame().getMatchReference() == null) {
	    		isLocal = true;
	    	} else {
		    	// Compares participant ids: the signed-in account id is mapped to its participant
		    	// id in the current match, and only the player with that id is local.
		    	String playerId = Games.Players.getCurrentPlayerId(GameApplication.getInstance().mGoogleApiClient);
		    	String myParticipantId = GameObject.getCurrentGame().getMatchReference().getParticipantId(playerId);
		    	
		    	if (myParticipantId.equals(p.getId())) {
		    		isLocal = true;
		    	}
	    	}
    	}
    	
    	return isLocal;
    }

    public boolean isLocalPlayer(String pId) {
    	boolean isLocal = false;

    	// Unlike the Player overload, the id is compared directly with the account id without
    	// going through the match. When signed out, every non-null id is local.
    	if (pId == null) {
    		isLocal = false;
    	} else if (!isSignedIn()) {
    		isLocal = true;
    	} else {
    		String playerId = Games.Players.getCurrentPlayerId(GameApplication.getInstance().mGoogleApiClient);
    		isLocal = (pId.equals(playerId));
    	}

    	return isLocal;
    }
}
