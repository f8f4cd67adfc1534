/*
 * Keeps the selected dice theme as a static instance. The instance holds a default die image and
 * two six-entry tables of roll animation resources, one normal and one short. createTheme rebuilds
 * the instance for a theme number: it starts from red resources, overrides them for black (1),
 * white (2) and gold (3), then passes the resulting number to SettingsManager. Because the whole
 * object is swapped, a reference held from before the call keeps the old theme.
 */
package hp.grakk.yatzy.theme;

import hp.grakk.yatzy.R;
import hp.grakk.yatzy.SettingsManager;

public class DiceThemeManager {

	public static DiceThemeManager instance = new DiceThemeManager();

	/**
	 * Fills both tables with the plain roll animations. With the field initializers, this gives
	 * the same gold image and animations that createTheme assigns for theme 3.
	 */
	public DiceThemeManager() {
		normalIndices[0] = R.anim.roll_1;
		normalIndices[1] = R.anim.roll_2;
		normalIndices[2] = R.anim.roll_3;
		normalIndices[3] = R.anim.roll_4;
		normalIndices[4] = R.anim.roll_5;
		normalIndices[5] = R.anim.roll_6;

		reducedIndices[0] = R.anim.roll_1_short;
		reducedIndices[1] = R.anim.roll_2_short;
		reducedIndices[2] = R.anim.roll_3_short;
		reducedIndices[3] = R.anim.roll_4_short;
		reducedIndices[4] = R.anim.roll_5_short;
		reducedIndices[5] = R.anim.roll_6_short;

	}

	/**
	 * Builds a fresh instance and writes the red resources first, so 0 and every number other than
	 * 1, 2 or 3 end up with red dice.
	 */
	public static void createTheme(int dice) {
		instance = new DiceThemeManager();

		instance.diceThemeSelected = dice;

		// red is default
		instance.defaultDiceImage = R.drawable.r_red_14;

		instance.normalIndices[0] = R.anim.roll_red_1;
		instance.normalIndices[1] = R.anim.roll_red_2;
		instance.normalIndices[2] = R.anim.roll_red_3;
		instance.normalIndices[3] = R.anim.roll_red_4;
		instance.normalIndices[4] = R.anim.roll_red_5;
		instance.normalIndices[5] = R.anim.roll_red_6;

		instance.reducedIndices[0] = R.anim.roll_red_1_short;
		instance.reducedIndices[1] = R.anim.roll_red_2_short;
		instance.reducedIndices[2] = R.anim.roll_red_3_short;
		instance.reducedIndices[3] = R.anim.roll_red_4_short;
		instance.reducedIndices[4] = R.anim.roll_red_5_short;
		instance.reducedIndices[5] = R.anim.roll_red_6_short;

		// black dice
		if (dice == 1) {
			instance.defaultDiceImage = R.drawable.r_blk_14;

			instance.normalIndices[0] = R.anim.roll_black_1;
			instance.normalIndices[1] = R.anim.roll_black_2;
			instance.normalIndices[2] = R.anim.roll_black_3;
			instance.normalIndices[3] = R.anim.roll_black_4;
			instance.normalIndices[4] = R.anim.roll_black_5;
			instance.normalIndices[5] = R.anim.roll_black_6;

			instance.reducedIndices[0] = R.anim.roll_black_1_short;
			instance.reducedIndices[1] = R.anim.roll_black_2_short;
			instance.reducedIndices[2] = R.anim.roll_black_3_short;
			instance.reducedIndices[3] = R.anim.roll_black_4_short;
			instance.reducedIndices[4] = R.anim.roll_black_5_short;
			instance.reducedIndices[5] = R.anim.roll_black_6_short;
		}
		// white dice
		else if (dice == 2) {
			instance.defaultDiceImage = R.drawable.r_wht_14;

			instance.normalIndices[0] = R.anim.roll_white_1;
			instance.normalIndices[1] = R.anim.roll_white_2;
			instance.normalIndices[2] = R.anim.roll_white_3;
			instance.normalIndices[3] = R.anim.roll_white_4;
			instance.normalIndices[4] = R.anim.roll_white_5;
			instance.normalIndices[5] = R.anim.roll_white_6;

			instance.reducedIndices[0] = R.anim.roll_white_1_short;
			instance.reducedIndices[1] = R.anim.roll_white_2_short;
			instance.reducedIndices[2] = R.anim.roll_white_3_short;
			instance.reducedIndices[3] = R.anim.roll_white_4_short;
			instance.reducedIndices[4] = R.anim.roll_white_5_short;
			instance.reducedIndices[5] = R.anim.roll_white_6_short;
		}
		// gold dice
		else if (dice == 3) {
			instance.defaultDiceImage = R.drawable.r_gld_14;

			instance.normalIndices[0] = R.anim.roll_1;
			instance.normalIndices[1] = R.anim.roll_2;
			instance.normalIndices[2] = R.anim.roll_3;
			instance.normalIndices[3] = R.anim.roll_4;
			instance.normalIndices[4] = R.anim.roll_5;
			instance.normalIndices[5] = R.anim.roll_6;

			instance.reducedIndices[0] = R.anim.roll_1_short;
			instance.reducedIndices[1] = R.anim.roll_2_short;
			instance.reducedIndices[2] = R.anim.roll_3_short;
			instance.reducedIndices[3] = R.anim.roll_4_short;
			instance.reducedIndices[4] = R.anim.roll_5_short;
			instance.reducedIndices[5] = R.anim.roll_6_short;
		}
		// default
		else {
			// Numbers other than 1-3 are stored as 0, so an out-of-range value such as 7 is saved
			// as 0 and shows red dice.
			instance.diceThemeSelected = 0;
		}
		// save new theme id
		SettingsManager.getInstance().setDiceTheme(instance.diceThemeSelected);

	}

	public static DiceThemeManager getInstance() {
		return instance;
	}


	/**
	 * Theme number as normalised by createTheme: 0 red, 1 black, 2 white, 3 gold. An instance made
	 * only by the constructor reports 0 but carries gold resources.
	 */
	public int diceThemeSelected = 0;
	public int defaultDiceImage = R.drawable.r_gld_14;
	/**
	 * Slot i holds the roll animation whose resource name ends in i+1. reducedIndices holds the
	 * short variants in the same order.
	 */
	public int normalIndices[] = new int[6];
	public int reducedIndices[] = new int[6];

}
