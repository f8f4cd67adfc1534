/*
 * Checks, mostly through the menu screens, the rules the shop and settings rely on. A purchase
 * recorded only in the FARKLE_DICE preferences unlocks its theme and is copied into
 * YATZY_DICE_CHALLENGE. An item can be bought for exactly the whole balance. The daily bonus pays
 * only after a full interval, and only once. Chosen styles are read back after a restart, and
 * styled buttons disabled in their layout stay disabled. restartProcess rebuilds the singletons as
 * a fresh process would, so each check sees what was read back from SharedPreferences, not what
 * was still in memory.
 */
package hp.grakk.yatzy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import hp.grakk.yatzy.api.AchievementsController;
import hp.grakk.yatzy.api.GameItemsController;
import hp.grakk.yatzy.theme.DiceThemeManager;
import hp.grakk.yatzy.theme.ThemeManager;
import hp.grakk.yatzy.widget.DialogChipsMessage;
import hp.grakk.yatzy.widget.StyledOptionButton;
import hp.grakk.yatzy.widget.StyledSmallTextButton;
import hp.grakk.yatzy.widget.StyledTextButton;
import hp.grakk.yatzy.widget.StyledThumbnailButton;
import hp.grakk.yatzy.widget.StyledToggleButton;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The rules the menu screens rest on: purchases, the daily bonus interval, saved styles, buttons. */
public class ShopAndSettingsRulesTest extends YatzyHost {

    @Test
    public void legacyPurchaseIsHonouredAndMigrated() {
        // The record is written before the restart, so GameApplication sets the items up with it
        // in place, as on a fresh start.
        prefs("FARKLE_DICE").edit().putBoolean("ITEM_28a0ec11-8f1d-4bc8-b57b-71fc3e3885d6", true).commit();
        restartProcess();

        MainMenuActivity menu = startApp();
        tap(menu, "Settings");
        SettingsActivity settings = next(menu, SettingsActivity.class);
        // Casino can be selected without buying it, because the record counts as a purchase. The
        // purchase is also saved under the item's current key.
        tap(settings, "Casino");
        assertEquals(ThemeManager.THEME_INDEX_DARK_CASINO, SettingsManager.getInstance().getUITheme());
        assertTrue(prefs("YATZY_DICE_CHALLENGE").getBoolean("ITEM_THEME_DARK_CASINO", false));
        // an item without a legacy record stays locked
        tap(settings, "Wood");
        assertEquals(ThemeManager.THEME_INDEX_DARK_CASINO, SettingsManager.getInstance().getUITheme());
        assertFalse(prefs("YATZY_DICE_CHALLENGE").getBoolean("ITEM_THEME_WOOD", false));
    }

    @Test
    public void priceEqualToTheBalanceCanBeBoughtAndCounts() {
        SettingsManager.getInstance().saveBalance(250);
        MainMenuActivity menu = startApp();
        // With 250 chips the shop badge counts one item.
        assertEquals("1", badge(menu).getText().toString());

        menu.findViewById(R.id.shop).performClick();
        ShopActivity shop = next(menu, ShopActivity.class);
        ListView list = shop.findViewById(R.id.gameitem_list);
        // Item 9's row view is built from the adapter and clicked at position 9. Confirming the
        // purchase leaves the balance at 0, so its price was the whole 250.
        list.performItemClick(list.getAdapter().getView(9, null, list), 9, 9);
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        idle();
        assertEquals(0, SettingsManager.getInstance().getBalance());
        assertTrue(GameItemsController.getInstance().isItemPurchased("THEME_EASTER"));

        // At a balance of 0 the badge is hidden.
        menu = startApp();
        assertEquals(View.GONE, badge(menu).getVisibility());
    }

    @Test
    public void dailyBonusWaitsTheFullDayAndPaysOnlyOnce() {
        SettingsManager.getInstance().setPromoCount(3);
        long day = SettingsManager.DAILY_BONUS_INTERVAL;
        // The last bonus was saved one hour less than a full interval ago. Starting pays nothing
        // and leaves the saved time as it was.
        SettingsManager.getInstance().saveBonusTime(System.currentTimeMillis() - day + 3600 * 1000L);
        long saved = prefs("FARKLE_DICE").getLong("DAILY_BONUS", 0);
        startApp();
        assertEquals(1000, SettingsManager.getInstance().getBalance());
        assertEquals(saved, prefs("FARKLE_DICE").getLong("DAILY_BONUS", 0));

        // The last bonus is five intervals back. The first start pays 200 (1000 to 1200) and saves
        // a new time, so the second start pays nothing. Only one chips dialog is shown across both
        // starts.
        SettingsManager.getInstance().saveBonusTime(System.currentTimeMillis() - 5 * day);
        startApp();
        startApp();
        assertEquals(1200, SettingsManager.getInstance().getBalance());
        int bonusDialogs = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            bonusDialogs += dialog instanceof DialogChipsMessage ? 1 : 0;
        }
        assertEquals(1, bonusDialogs);
    }

    @Test
    public void chosenStylesAreAppliedAtTheNextStart() {
        // Both styles are marked bought so that tapping them selects them.
        GameItemsController.getInstance().setItemPurchased("DICE_BLACK_PEARL", true);
        GameItemsController.getInstance().setItemPurchased("THEME_DARK_CASINO", true);
        MainMenuActivity menu = startApp();
        tap(menu, "Settings");
        SettingsActivity settings = next(menu, SettingsActivity.class);
        tap(settings, "Black");
        tap(settings, "Casino");

        restartProcess();
        menu = startApp();
        // After the restart the menu background comes from the casino theme, so the chosen theme
        // was saved and read back.
        assertEquals(R.drawable.dark_bg_center,
                shadowOf(menu.findViewById(R.id.activity_bg).getBackground()).getCreatedFromResId());
        tap(menu, "Settings");
        settings = next(menu, SettingsActivity.class);
        // Only the saved choices are selected: Black and Casino, not Red or Green.
        assertTrue(settings.getWindow().getDecorView().findViewWithTag("Black").isSelected());
        assertFalse(settings.getWindow().getDecorView().findViewWithTag("Red").isSelected());
        assertTrue(settings.getWindow().getDecorView().findViewWithTag("Casino").isSelected());
        assertFalse(settings.getWindow().getDecorView().findViewWithTag("Green").isSelected());
    }

    @Test
    public void buttonsDisabledInTheirLayoutStayDisabledAndLookIt() {
        MainMenuActivity menu = startApp();
        // enabled=false is passed the way a layout would pass it.
        AttributeSet disabled = Robolectric.buildAttributeSet().addAttribute(android.R.attr.enabled, "false").build();
        StyledOptionButton option = new StyledOptionButton(menu, disabled);
        for (View button : List.of(option, new StyledSmallTextButton(menu, disabled), new StyledTextButton(menu, disabled),
                new StyledThumbnailButton(menu, disabled), new StyledToggleButton(menu, disabled))) {
            // The class name is the failure message, so a failing assert shows which button type
            // lost the flag.
            assertFalse(button.getClass().getSimpleName(), button.isEnabled());
        }
        // setSelected re-applies the option button's look, and a disabled one must use the theme's
        // disabled text colour.
        option.setSelected(false);
        assertEquals(menu.getColor(ThemeManager.getInstance().colorTextDisabled),
                ((TextView) option.findViewById(R.id.title)).getCurrentTextColor());
    }

    /** What a new process does: the singletons start empty and GameApplication sets them up. */
    private void restartProcess() {
        // New instances replace the singletons, so the theme state set up earlier is gone.
        ThemeManager.instance = new ThemeManager();
        DiceThemeManager.instance = new DiceThemeManager();
        // The lists are emptied so GameApplication.onCreate fills them again from
        // SharedPreferences.
        AchievementsController.getInstance().getAchievements().clear();
        GameItemsController.getInstance().getGameItems().clear();
        ((GameApplication) app).onCreate();
    }

    private SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static TextView badge(MainMenuActivity menu) {
        // The shop button's count view is the badge.
        return menu.findViewById(R.id.shop).findViewById(R.id.count);
    }
}
