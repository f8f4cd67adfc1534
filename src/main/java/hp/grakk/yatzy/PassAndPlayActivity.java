/*
 * Lets the user choose how many people play a local game and shows that many name fields, filled
 * from saved names. On start it builds a new game with one human player per visible field and
 * opens the game screen. The selected child of the count container is the only state:
 * onSelectNumber moves it and updateGui derives the visible rows from its position.
 */
package hp.grakk.yatzy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import hp.grakk.yatzy.api.GameObject;
import hp.grakk.yatzy.api.Player;
import hp.grakk.yatzy.api.PlayerHuman;

public class PassAndPlayActivity extends AbstractActivity {
	
	ViewGroup numberOfPlayersContainer;
	ViewGroup playerNamesContainer;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.passandplay);
		numberOfPlayersContainer = (ViewGroup) findViewById( R.id.number_of_players_container );
		playerNamesContainer = (ViewGroup) findViewById( R.id.player_names_container );
		// Preselects the second count button, so the screen opens with two name rows visible.
		View child = numberOfPlayersContainer.getChildAt(1);
		child.setSelected(true);
		updateGui();
	}
	
	private void updateGui() {
		
		int selectedPlayers = 0;
		
		for ( int i = 0; i < numberOfPlayersContainer.getChildCount(); i++ ) {
			View view = numberOfPlayersContainer.getChildAt( i );
			if ( view.isSelected() ) {
				// The count is the selected button's position plus one, e.g. index 2 gives three
				// players; with nothing selected it stays 0 and every name row is hidden.
				selectedPlayers = i+1;
				break;
			}
		}
		
		for ( int i = 0; i < playerNamesContainer.getChildCount(); i++ ) {
			View view = playerNamesContainer.getChildAt( i );
			if ( i < selectedPlayers ) {
				view.setVisibility( View.VISIBLE );
				EditText textField = (EditText) view.findViewById( R.id.player_name );
				textField.setText( SettingsManager.getInstance().getPlayerName( i+1 ) );
			}
			else {
				// INVISIBLE rather than GONE keeps the hidden rows' space, so the layout does not
				// shift when the count changes.
				view.setVisibility( View.INVISIBLE );
			}
		}
	}
	
	public void onSelectNumber( View selectedView ) {
		
		// Deselect all views in numberOfPlayersContainer
		for ( int i = 0; i < numberOfPlayersContainer.getChildCount(); i++ ) {
			numberOfPlayersContainer.getChildAt( i ).setSelected( false );
		}
		
		selectedView.setSelected( true );
		updateGui();
	}
	
	public void onStartGame(View view) {
		
		GameObject.newGame();
		
		for ( int i = 0; i < playerNamesContainer.getChildCount(); i++ ) {
			View playerView = playerNamesContainer.getChildAt( i );
			EditText textField = (EditText) playerView.findViewById( R.id.player_name );
			String playerName = textField.getText().toString();
			
			// Only rows left visible by updateGui become players, and each name is saved back
			// under the same 1-based slot it was loaded from, so row 0 becomes "player 1".
			if ( playerView.getVisibility() == View.VISIBLE ) {
				SettingsManager.getInstance().setPlayerName( i+1, playerName );
				
				Player p = new PlayerHuman( playerName );
				p.setId( "player " + ( i+1 ) );
				GameObject.addPlayer( p );
			}
		}
		
		// A quick game with no target score and no stake.
		GameObject.getCurrentGame().winTargetScore = 0;
		GameObject.getCurrentGame().winTargetGameStake = 0;
		GameObject.getCurrentGame().gameMode = GameObject.GAME_MODE_QUICK_GAME;
		
		
		sendAnalyticsEvent("START_GAME");
		Intent intent = new Intent(this, GameActivity.class);
		startActivityForResult(intent, 0);
	}
	
	@Override
	public void onActivityResult(int reqCode, int resCode, Intent data) {
		if (reqCode == 0) {
			// When the game screen returns a canceled result, this screen closes as well.
			if (resCode == RESULT_CANCELED) {
				finish();
			}
		}
	}

}
