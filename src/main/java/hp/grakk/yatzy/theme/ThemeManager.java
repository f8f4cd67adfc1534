/*
 * Holds the active UI theme as a static instance whose public int fields are Android drawable and
 * color resource ids, plus two game margins. The field initializers describe the green carpet
 * look. createTheme builds a fresh instance and overwrites only the fields a given theme changes,
 * so anything a branch leaves alone falls back to green carpet values. The chosen index, or green
 * carpet for an unknown one, is passed to SettingsManager's setUITheme. A reference kept from
 * before createTheme keeps showing the previous theme.
 */
package hp.grakk.yatzy.theme;

import hp.grakk.yatzy.R;
import hp.grakk.yatzy.SettingsManager;

public class ThemeManager {

	public static ThemeManager instance = new ThemeManager();

	/**
	 * Index values are not in declaration order: Halloween is 1 and dark casino is 2. createTheme
	 * compares these plain static ints by value.
	 */
	public static int THEME_INDEX_GREEN_CARPET = 0;
	public static int THEME_INDEX_DARK_CASINO = 2;
	public static int THEME_INDEX_WOODEN = 3;
	public static int THEME_INDEX_HALOWEEN = 1;
	public static int THEME_INDEX_EASTER = 4;
	public static int THEME_INDEX_CHRISTMAS = 5;

	public ThemeManager() {
	}

	/**
	 * Each call starts from a new instance, so resources of the previous theme never carry over.
	 * Wooden, for example, sets no cell borders and so gets the green carpet ones.
	 */
	public static void createTheme(int theme) {
		instance = new ThemeManager();

		instance.selectedTheme = theme;

		// Dark casino is the only theme that sets nonzero side margins. It keeps the default text
		// and cell border resources but uses black for selected text.
		if (theme == THEME_INDEX_DARK_CASINO) {
			// dark casino theme
			instance.button = R.drawable.dark_button;
			instance.buttonSimple = R.drawable.dark_button_up;
			instance.buttonSelected = R.drawable.dark_button_down;
			instance.buttonSmall = R.drawable.dark_btn_up;
			instance.buttonSmallSelected = R.drawable.dark_btn_down;

			instance.background = R.drawable.dark_bg_center;
			instance.backgroundDice = R.drawable.dark_bg_dice;
			instance.title = R.drawable.dark_bg_top;
			instance.msgTop = R.drawable.dark_msg_top;
			instance.msgCenter = R.drawable.dark_msg_center;
			instance.msgBottom = R.drawable.dark_msg_bottom;

			instance.listingItem = R.drawable.dark_row;
			instance.listingItemSelected = R.drawable.dark_row_selected;

			instance.progresDrawable = R.drawable.dark_seek_bar;
			instance.textEditorBackground = R.drawable.dark_button_down;
			instance.balanceButtonBackground = R.drawable.transparent;
			instance.colorTextSelected = R.color.black;
			instance.gameLeftMargin = 10;
			instance.gameRightMargin = 10;
		}
		// wooden table
		else if (theme == THEME_INDEX_WOODEN) {
			instance.button = R.drawable.button_check_3;
			instance.buttonSimple = R.drawable.button_3;
			instance.buttonSelected = R.drawable.button_down_3;
			instance.buttonSmall = R.drawable.button_small_3;
			instance.buttonSmallSelected = R.drawable.button_small_down_3;

			instance.background = R.drawable.bg_center_3;
			instance.backgroundDice = R.drawable.bg_dice_3;
			instance.title = R.drawable.bg_title_3;
			instance.msgTop = R.drawable.msg_title_3;
			instance.msgCenter = R.drawable.msg_content_3;
			instance.msgBottom = R.drawable.msg_bottom_3;

			instance.listingItem = R.drawable.table_row_3;
			instance.listingItemSelected = R.drawable.table_row_last_3;

			instance.textEditorBackground = R.drawable.button_down_3;
			// leather_text_disabled
			instance.colorText = R.color.leather_text_disabled;
			instance.colorTextDisabled = R.color.leather_text_disabled;

			instance.colorTextSelected = R.color.leather_text_selected;

			instance.balanceButtonBackground = R.drawable.transparent;

			instance.progresDrawable = R.drawable.seek_bar_3;

		}
		// haloween
		else if (theme == THEME_INDEX_HALOWEEN) {
			instance.button = R.drawable.button_check_4;
			instance.buttonSimple = R.drawable.button_4;
			instance.buttonSelected = R.drawable.button_down_4;
			instance.buttonSmall = R.drawable.button_small_4;
			instance.buttonSmallSelected = R.drawable.button_small_down_4;

			instance.background = R.drawable.bg_center_4;
			instance.backgroundDice = R.drawable.bg_dice_4;
			instance.title = R.drawable.bg_top_4;
			instance.msgTop = R.drawable.msg_title_4;
			instance.msgCenter = R.drawable.msg_content_4;
			instance.msgBottom = R.drawable.msg_bottom_4;

			instance.listingItem = R.drawable.table_row_4;
			instance.listingItemSelected = R.drawable.table_row_last_4;

			instance.textEditorBackground = R.drawable.button_selected_4;
			instance.colorText = R.color.haloween_text;
			instance.colorTextDisabled = R.color.grayed;

			instance.colorTextSelected = R.color.haloween_text;

			instance.balanceButtonBackground = R.drawable.transparent;

			instance.progresDrawable = R.drawable.dark_seek_bar;

			instance.collectLeft = R.drawable.collect_halloween;
			instance.collectRight = R.drawable.collect_halloween_1;
			instance.collectLeftDisabled = R.drawable.collect_halloween_gray;
			instance.collectRightDisabled = R.drawable.collect_halloween_gray_1;

			instance.cellBorderDefault = R.drawable.cell_border_h;
			instance.cellBorderSelected = R.drawable.cell_border_total_h;
			instance.cellBorderTotal = R.drawable.cell_border_total_h;
			instance.cellBorderInner = R.drawable.inner_cell_border;
			instance.cellBorderInnerSelected = R.drawable.inner_cell_border_selected_h;

		}
		// easter
		else if (theme == THEME_INDEX_EASTER) {
			instance.button = R.drawable.button_check_5;
			instance.buttonSimple = R.drawable.button_5;
			instance.buttonSelected = R.drawable.button_down_5;
			instance.buttonSmall = R.drawable.button_small_5;
			instance.buttonSmallSelected = R.drawable.button_small_down_5;

			instance.background = R.drawable.easter_bg;
			instance.title = R.drawable.bg_top_5; // header
			instance.backgroundDice = R.drawable.dice_green_5; // bg central

			instance.msgTop = R.drawable.msg_title_5;
			instance.msgCenter = R.drawable.msg_content_5;
			instance.msgBottom = R.drawable.msg_bottom_5;

			instance.cellBorderInnerSelected = R.drawable.inner_cell_border_selected_e;
			instance.listingItem = R.drawable.table_row_5;
			instance.listingItemSelected = R.drawable.table_row_last_5;

			instance.textEditorBackground = R.drawable.button_5;// when
																// selected
			instance.holeOn = R.drawable.hole_on_5;
			instance.holeOff = R.drawable.hole_off_5;
			instance.diceHole = R.drawable.dice_hole_5;//dice holes

			instance.balanceButtonBackground = R.drawable.transparent;

			instance.progresDrawable = R.drawable.seek_bar_5;

		} else if (theme == THEME_INDEX_CHRISTMAS) {
			// set theme resources
			instance.button = R.drawable.xmas_button;
			instance.buttonSimple = R.drawable.xmas_button_up;
			instance.buttonSelected = R.drawable.xmas_button_down;
			instance.buttonSmall = R.drawable.xmas_btn_up;
			instance.buttonSmallSelected = R.drawable.xmas_btn_down;

			instance.background = R.drawable.xmas_bg_center;
			instance.backgroundDice = R.drawable.xmas_dice_bg;

			instance.diceHole = R.drawable.xmas_dice_hole;
			// Christmas replaces holeOff and diceHole but not holeOn, which keeps the green carpet
			// drawable.
			instance.holeOff = R.drawable.xmas_hole_off;

			// is transparent
			instance.title = R.drawable.transparent; // top

			instance.msgTop = R.drawable.xmas_msg_top;
			instance.msgCenter = R.drawable.xmas_msg_center;
			instance.msgBottom = R.drawable.xmas_msg_bottom;

			instance.listingItem = R.drawable.xmas_row;
			instance.listingItemSelected = R.drawable.xmas_row_selected;

			instance.textEditorBackground = R.drawable.xmas_button_down;
			instance.colorText = R.color.white;

			instance.colorTextDisabled = R.color.xmas_text_disabled;
			instance.colorTextSelected = R.color.black;

			instance.balanceButtonBackground = R.drawable.xmas_balance_bg;

			instance.progresDrawable = R.drawable.xmas_bet_choose;
			// Christmas is the only theme that changes the progress thumb.
			instance.progresThumb = R.drawable.xmas_bet_choose_circle;

			// Christmas reuses green collect images, while Halloween supplies its own set.
			instance.collectLeft = R.drawable.collect_green;
			instance.collectRight = R.drawable.collect_green_1;
			instance.collectLeftDisabled = R.drawable.collect_gray;
			instance.collectRightDisabled = R.drawable.collect_gray_1;
		}
		// green carpet theme (default)
		else {
			// Any unrecognised index is normalised to the green carpet.
			instance.selectedTheme = THEME_INDEX_GREEN_CARPET;
		}

		// Passes the normalised index, so an unknown value such as 9 is stored as 0.
		SettingsManager.getInstance().setUITheme(instance.selectedTheme);
	}

	public static ThemeManager getInstance() {
		return instance;
	}

	// main buttons
	public int button = R.drawable.button_check;
	public int buttonSimple = R.drawable.button;
	public int buttonSelected = R.drawable.button_down;

	// main small buttons
	public int buttonSmall = R.drawable.button_small;
	public int buttonSmallSelected = R.drawable.button_small_down;

	// main backgrounds
	public int background = R.drawable.bg_center;
	public int backgroundDice = R.drawable.bg_dice;

	/**
	 * No theme branch assigns gameBackground, so it is the green carpet center background in every
	 * theme.
	 */
	public int gameBackground = R.drawable.bg_center;

	public int title = R.drawable.bg_top;

	// list items normal and selected
	public int listingItem = R.drawable.table_row;
	public int listingItemSelected = R.drawable.table_row_last;

	// messages and dialogs
	public int msgTop = R.drawable.msg_title;
	public int msgCenter = R.drawable.msg_content;
	public int msgBottom = R.drawable.msg_bottom;

	/**
	 * Only Halloween replaces the default, selected and total borders. Easter and Halloween both
	 * replace the selected inner border.
	 */
	public int cellBorderDefault = R.drawable.cell_border;
	public int cellBorderSelected = R.drawable.cell_border_selected;
	public int cellBorderTotal = R.drawable.cell_border_total;

	public int cellBorderInner = R.drawable.inner_cell_border;
	public int cellBorderInnerSelected = R.drawable.inner_cell_border_selected;

	public int progresDrawable = R.drawable.seek_bar;
	public int progresThumb = R.drawable.item_chip_small;

	public int textEditorBackground = R.drawable.button_down;
	/**
	 * Normalised index of the theme this instance was built for. createTheme rewrites unknown
	 * indices to green carpet.
	 */
	public int selectedTheme = THEME_INDEX_GREEN_CARPET;

	public int colorText = R.color.text;
	public int colorNumber = R.color.number;
	public int colorTextDisabled = R.color.black;
	public int colorTextSelected = R.color.white;

	/**
	 * -1 means no collect images. Only Halloween and Christmas assign them, so every other theme
	 * keeps -1 in all four.
	 */
	public int collectLeft = -1;
	public int collectRight = -1;
	public int collectLeftDisabled = -1;
	public int collectRightDisabled = -1;
	public int holeOn = R.drawable.hole_on;
	public int holeOff = R.drawable.hole_off;
	public int diceHole = R.drawable.hole;

	public int balanceButtonBackground = R.drawable.transparent;

	/**
	 * Only dark casino changes these, to 10 each.
	 */
	public int gameLeftMargin = 0;
	public int gameRightMargin = 0;
}
