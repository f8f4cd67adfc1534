/*
 * Shows the dice-style and theme option buttons, locks each one whose shop item is not purchased,
 * and marks the current choice. A click on an unlocked button switches the dice or table theme; a
 * click on a locked one points to the shop. Both containers are read by child position: dice
 * buttons map to dice theme index position minus one, and theme buttons map to the theme constants
 * in order from position 1. The lock state is rebuilt on create and on every resume, so purchases
 * made elsewhere show up on return.
 */
package hp.grakk.yatzy;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import hp.grakk.yatzy.api.GameItemsController;
import hp.grakk.yatzy.theme.DiceThemeManager;
import hp.grakk.yatzy.theme.ThemeManager;
import hp.grakk.yatzy.widget.StyledOptionButton;
import hp.grakk.yatzy.widget.StyledSmallButton;

public class SettingsActivity extends AbstractActivity {

	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		setContentView(R.layout.settings_screen_in_game);
		updateDiceUI();
		updateThemeUI();
	}

	/*
	 * Update UI
	 */
	@Override 
	protected void onResume() {
		super.onResume();
		updateDiceUI();
		updateThemeUI();
	}
	
	private void updateDiceUI() {
		ViewGroup viewGroup = (ViewGroup) findViewById(R.id.dice_style_container);
		// Starts at child 2 because the children before it are not purchase gated; positions 2, 3
		// and 4 are the dice styles tied to the three shop items below, and each shows the lock
		// image until it is bought.
		for (int i = 2; i < viewGroup.getChildCount(); i++) {
			View tmpView = viewGroup.getChildAt(i);
			StyledOptionButton optionButton = (StyledOptionButton) tmpView;
			
			if (i == 2) {
				if (!GameItemsController.getInstance().isItemPurchased( "DICE_BLACK_PEARL" )) {
					optionButton.setActive( false );
					optionButton.setBackgroundResource( R.drawable.lock );
				}
				else {
					optionButton.setActive( true );
					optionButton.setBackgroundResource( R.drawable.r_blk_14 );
				}
			}
			if (i == 3) {
				if (!GameItemsController.getInstance().isItemPurchased( "DICE_SILVER_LIGHT" )) {
					optionButton.setActive( false );
					optionButton.setBackgroundResource( R.drawable.lock );
				}
				else {
					optionButton.setActive( true );
					optionButton.setBackgroundResource( R.drawable.r_wht_14 );
				}
			}
			if (i == 4) {
				if (!GameItemsController.getInstance().isItemPurchased( "DICE_GOLD" )) {
					optionButton.setActive( false );
					optionButton.setBackgroundResource( R.drawable.lock );
				}
				else {
					optionButton.setActive( true );
					optionButton.setBackgroundResource( R.drawable.r_gld_14 );
				}
			}
			
		}
		
		
		// The selected dice theme index is shifted by one to find its child, the same offset
		// onDiceStyleClick subtracts, e.g. index 1 marks child 2.
		viewGroup.getChildAt(DiceThemeManager.getInstance().diceThemeSelected + 1).setSelected(true);
	}
	
	private void updateThemeUI() {
		ViewGroup viewGroup = (ViewGroup) findViewById(R.id.theme_container);
		View selectedThemeView = null;
		for (int i = 1; i < viewGroup.getChildCount(); i++) {
			View tmpView = viewGroup.getChildAt(i);
			StyledOptionButton optionButton = (StyledOptionButton) tmpView;
			
			// Position 1 is the theme that needs no purchase, so it is always active.
			if ( i == 1 ) {
				optionButton.setActive( true );
				optionButton.setBackgroundResource( R.drawable.golden_button_small );
				
				if (ThemeManager.THEME_INDEX_GREEN_CARPET == ThemeManager.getInstance().selectedTheme) {
					selectedThemeView = tmpView;
				}
			}
			if ( i == 2 ) {
				
				if ( !GameItemsController.getInstance().isItemPurchased( "THEME_DARK_CASINO" ) ) {
					optionButton.setActive( false );
					optionButton.setBackgroundResource( R.drawable.lock );
				}
				else {
					optionButton.setActive( true );
					optionButton.setBackgroundResource( R.drawable.dark_btn_up );
				}

				if (ThemeManager.THEME_INDEX_DARK_CASINO == ThemeManager.getInstance().selectedTheme) {
					selectedThemeView = tmpView;
				}
			}
			if (i == 3) {
				if (!GameItemsController.getInstance().isItemPurchased( "THEME_WOOD" )) {
					optionButton.setActive( false );
					optionButton.setBackgroundResource( R.drawable.lock );
				}
				else {
					optionButton.setActive( true );
					optionButton.setBackgroundResource( R.drawable.button_small_3 );
				}
				if (ThemeManager.THEME_INDEX_WOODEN == ThemeManager.getInstance().selectedTheme) {
					selectedThemeView = tmpView;
				}
			}
			if (i == 4) {
				if (!GameItemsController.getInstance().isItemPurchased( "THEME_EASTER" )) {
					optionButton.setActive( false );
					optionButton.setBackgroundResource( R.drawable.lock );
				}
				else {
					optionButton.setActive( true );
					optionButton.setBackgroundResource( R.drawable.button_easter_theme );
				}
				if (ThemeManager.THEME_INDEX_EASTER == ThemeManager.getInstance().selectedTheme) {
					selectedThemeView = tmpView;
				}
			}
			if (i == 5) {
				if (!GameItemsController.getInstance().isItemPurchased( "THEME_HALOWEEN" )) {
					optionButton.setActive( false );
					optionButton.setBackgroundResource( R.drawable.lock );
				}
				else {
					optionButton.setActive( true );
					optionButton.setBackgroundResource( R.drawable.pumpkin );
				}
				if (ThemeManager.THEME_INDEX_HALOWEEN == ThemeManager.getInstance().selectedTheme) {
					selectedThemeView = tmpView;
				}
			}
			if (i == 6) {
				if (!GameItemsController.getInstance().isItemPurchased( "THEME_CHRISTMAS" )) {
					optionButton.setActive( false );
					optionButton.setBackgroundResource( R.drawable.lock );
				}
				else {
					optionButton.setActive( true );
					optionButton.setBackgroundResource( R.drawable.xmas_theme_icon );
				}
				if (ThemeManager.THEME_INDEX_CHRISTMAS == ThemeManager.getInstance().selectedTheme) {
					selectedThemeView = tmpView;
				}
			}
		}
		// Stays null when the selected theme matches none of positions 1 to 6, and then no button
		// is marked.
		if (selectedThemeView != null) {
			selectedThemeView.setSelected(true);
		}
	}
	
	/*
	 * Listeners
	 */
	public void onSettingsBack(View view) {
		onBackPressed();
	}
	
	public void onDiceStyleClick(View view) {
		/*
		 * Only clicks on a StyledOptionButton are handled.
		 */
		if ( view instanceof StyledOptionButton ) {
			StyledOptionButton optionButton = (StyledOptionButton) view;
			if ( optionButton.isActive() ) {
				ViewGroup vg = (ViewGroup) view.getParent();
				// Clears the selection on every child from position 1 and creates the dice theme
				// for the clicked one, so child 3 gives dice theme 2; the clicked view is then
				// reselected after the loop.
				for ( int i = 1; i < vg.getChildCount(); i++ ) {
					View tmpView = vg.getChildAt( i );
					tmpView.setSelected( false );
					if ( tmpView == view ) {
						DiceThemeManager.createTheme( i - 1 );
					}
				}
				view.setSelected(true);
			} 
			else {
				// A locked style only shows a shop hint, and the current dice theme is kept.
				SettingsManager.getInstance().toast( R.string.text_check_the_shop, R.drawable.btn_shop, Toast.LENGTH_SHORT );
			}
		}		
	}

	public void onThemeClick(View view) {
		/*
		 * Again only clicks on a StyledOptionButton are handled.
		 */
		if ( view instanceof StyledOptionButton ) {
			StyledOptionButton optionButton = (StyledOptionButton) view;
			if ( optionButton.isActive() ) {
				ViewGroup vg = (ViewGroup) view.getParent();
				for ( int i = 1; i < vg.getChildCount(); i++ ) {
					View tmpView = vg.getChildAt( i );
					tmpView.setSelected( false );
					if ( tmpView == view ) {
						// Child position minus one picks the theme in the same order updateThemeUI
						// lays them out; any later position falls back to the green carpet.
						switch ( i-1 ) {
						case 0:
							ThemeManager.createTheme( ThemeManager.THEME_INDEX_GREEN_CARPET );
							break;
						case 1:
							ThemeManager.createTheme( ThemeManager.THEME_INDEX_DARK_CASINO );
							break;
						case 2:
							ThemeManager.createTheme( ThemeManager.THEME_INDEX_WOODEN );
							break;
						case 3:
							ThemeManager.createTheme( ThemeManager.THEME_INDEX_EASTER );
							break;
						case 4:
							ThemeManager.createTheme( ThemeManager.THEME_INDEX_HALOWEEN );
							break;
						case 5:
							ThemeManager.createTheme( ThemeManager.THEME_INDEX_CHRISTMAS );
							break;
						default:
							ThemeManager.createTheme( ThemeManager.THEME_INDEX_GREEN_CARPET );
							break;
						}
						// Applies the newly created theme to this screen right away.
						updateTheme();
					}
				}
				view.setSelected(true);
			}
			else {
				SettingsManager.getInstance().toast( R.string.text_check_the_shop, R.drawable.btn_shop, Toast.LENGTH_SHORT );
				// Besides the hint, the shop button plays a short teaser to draw attention to it.
				StyledSmallButton button = (StyledSmallButton) findViewById(R.id.shop);
				button.startShortTeaser();
			}
		}
	}

	/**
	 * Only forwards to the base class; onThemeClick calls it after each theme change.
	 */
	@Override
	public void updateTheme() {
		super.updateTheme();
	}
}
