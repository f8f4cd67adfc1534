/*
 * Checks the menu's side screens under Robolectric: achievements read from saved progress, buying
 * in the shop, theme choice in settings, saved sound toggles, help, the daily bonus, the rate
 * prompt, the promo link and the Facebook page. Most tests start through openMenu, which dismisses
 * the promo so the dialog checks see only what the test opens. Dialogs are found with shown, which
 * accepts exactly one visible dialog. List rows are built fresh from the adapter so they show
 * current data. Toasts and dialog texts are read from the widgets the app inflates.
 */
package hp.grakk.yatzy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import hp.grakk.yatzy.api.AchievementsController;
import hp.grakk.yatzy.api.GameItemsController;
import hp.grakk.yatzy.widget.DialogChipsMessage;
import hp.grakk.yatzy.widget.DialogMessage;
import hp.grakk.yatzy.widget.DialogPromo;
import hp.grakk.yatzy.widget.DialogQuitMessage;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 7 to 14: achievements screen, shop, settings, sound, help, daily bonus, rate, promo, Facebook. */
public class MenuScreensTest extends YatzyHost {

    @Test
    public void achievementsScreenShowsSavedProgress() {
        // Progress is written under the keys as the app spells them. The controller's list is then
        // cleared and initialized again so it reads these values.
        SharedPreferences saved = app.getSharedPreferences("YATZY_DICE_CHALLENGE", Context.MODE_PRIVATE);
        saved.edit().putInt("ACHIEVENENT_award_1_win", 1).putInt("ACHIEVENENT_award_10_wins", 1)
                .putInt("ACHIEVENENT_award_yatzy_1", 2).commit();
        AchievementsController.getInstance().getAchievements().clear();
        AchievementsController.getInstance().initialize(app);
        MainMenuActivity menu = openMenu();

        tap(menu, "Scoreloop");
        ScoreloopActivity hub = next(menu, ScoreloopActivity.class);
        tap(hub, "Achievements");
        AchievementsActivity screen = next(hub, AchievementsActivity.class);

        ListView list = screen.findViewById(R.id.achievements_list);
        // All 20 awards are listed, achieved or not.
        assertEquals(20, list.getAdapter().getCount());
        View won = row(list, 0);
        assertEquals("Rookie", text(won, R.id.achievement_name));
        assertEquals("Win a game with 150 points or more.", text(won, R.id.achievement_description));
        assertEquals("Achieved", text(won, R.id.achievement_status));
        // The ten-wins award has 1 of 10 and shows its reward. Row 11, the yatzy award saved as 2,
        // shows 2 / 5.
        assertEquals("1 / 10", text(row(list, 1), R.id.achievement_status));
        assertEquals("+500", text(row(list, 1), R.id.acievement_reward));
        assertEquals("2 / 5", text(row(list, 11), R.id.achievement_status));
        assertEquals("Not achieved yet", text(row(list, 4), R.id.achievement_status));
        assertEquals("+100", text(row(list, 4), R.id.acievement_reward));
        // assertNotSame checks identity, so an achieved row and an open one must use different
        // bitmap objects.
        assertNotSame(image(won), image(row(list, 4)));
        assertNotNull(image(row(list, 4)));
    }

    @Test
    public void shopBuysAnAffordableItemAndRefusesOthers() {
        MainMenuActivity menu = openMenu();
        TextView badge = menu.findViewById(R.id.shop).findViewById(R.id.count);
        // On a fresh start the badge on the shop button shows 3.
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("3", badge.getText().toString());

        menu.findViewById(R.id.shop).performClick();
        ShopActivity shop = next(menu, ShopActivity.class);
        ListView list = shop.findViewById(R.id.gameitem_list);
        View easter = row(list, 9);
        assertEquals("Easter", text(easter, R.id.item_name));
        assertEquals("A spring table for Easter.", text(easter, R.id.item_description));
        assertEquals("250", text(easter, R.id.item_status));
        assertEquals(R.drawable.item_chip_small, priceIcon(easter));
        assertNotNull(((ImageView) easter.findViewById(R.id.item_image)).getDrawable());
        // Rows 2 and 6 are owned from the start, so they show a check and no price.
        for (int owned : new int[] {2, 6}) {
            assertEquals("", text(row(list, owned), R.id.item_status));
            assertEquals(R.drawable.check, priceIcon(row(list, owned)));
        }

        // Buying Easter for 250 from 1000 leaves 750. The success message has no button, so back
        // closes it.
        click(list, 9);
        assertEquals("Buy Easter for 250 chips?", message(shown()));
        answer(R.id.positive_button);
        assertEquals(750, SettingsManager.getInstance().getBalance());
        assertEquals("750", text(shop.getWindow().getDecorView(), R.id.balance_widget));
        assertEquals("Item bought. Enjoy!", message(shown()));
        back(shown());
        assertTrue(GameItemsController.getInstance().isItemPurchased("THEME_EASTER"));
        // A row built again after the purchase shows it as owned.
        assertEquals("", text(row(list, 9), R.id.item_status));
        assertEquals(R.drawable.check, priceIcon(row(list, 9)));

        click(list, 9);
        assertEquals("You already own this item.", message(shown()));
        back(shown());

        // A too-dear item is still offered for confirmation. Only after accepting is it refused,
        // and the balance, ownership and price are left as they were.
        click(list, 5);
        assertEquals("Buy Gold dice for 5000 chips?", message(shown()));
        answer(R.id.positive_button);
        assertEquals("Your balance is too low for this item.", message(shown()));
        assertEquals(750, SettingsManager.getInstance().getBalance());
        assertFalse(GameItemsController.getInstance().isItemPurchased("DICE_GOLD"));
        assertEquals("5000", text(row(list, 5), R.id.item_status));
    }

    @Test
    public void settingsPickOwnedStylesAndLockTheOthers() {
        // Marked bought before the menu opens, so settings offers Black and Casino. Red and Green
        // are the preselected defaults.
        GameItemsController.getInstance().setItemPurchased("DICE_BLACK_PEARL", true);
        GameItemsController.getInstance().setItemPurchased("THEME_DARK_CASINO", true);
        MainMenuActivity menu = openMenu();
        tap(menu, "Settings");
        SettingsActivity settings = next(menu, SettingsActivity.class);
        assertTrue(view(settings, "Red").isSelected());
        assertTrue(view(settings, "Green").isSelected());

        tap(settings, "Black");
        assertEquals(1, SettingsManager.getInstance().getDiceTheme());
        assertTrue(view(settings, "Black").isSelected());
        assertFalse(view(settings, "Red").isSelected());

        tap(settings, "Casino");
        assertEquals(2, SettingsManager.getInstance().getUITheme());
        assertTrue(view(settings, "Casino").isSelected());
        assertFalse(view(settings, "Green").isSelected());
        assertEquals(R.drawable.dark_bg_center,
                shadowOf(settings.findViewById(R.id.activity_bg).getBackground()).getCreatedFromResId());

        // A locked style only shows a toast, and the dice theme stays 1.
        tap(settings, "Gold");
        assertEquals("Locked. Get it in the shop!", toast());
        assertEquals(1, SettingsManager.getInstance().getDiceTheme());
        assertFalse(view(settings, "Gold").isSelected());

        // Cleared so the toast read after Wood cannot be the one Gold left.
        ShadowToast.reset();
        view(settings, "Wood").performClick();
        // the shop button's teaser starts at once
        assertNotNull(settings.findViewById(R.id.shop).findViewById(R.id.title).getAnimation());
        idle();
        assertEquals("Locked. Get it in the shop!", toast());
        assertEquals(2, SettingsManager.getInstance().getUITheme());
        assertFalse(view(settings, "Wood").isSelected());

        // reopened, only the chosen table theme is marked
        tap(menu, "Settings");
        ViewGroup themes = next(menu, SettingsActivity.class).findViewById(R.id.theme_container);
        // Child 0 is skipped. Of the rest, only index 2, the chosen table theme, is marked.
        for (int i = 1; i < themes.getChildCount(); i++) {
            assertEquals(i == 2, themes.getChildAt(i).isSelected());
        }
    }

    @Test
    public void soundAndMusicTogglesAreSavedAcrossRestarts() throws Exception {
        MainMenuActivity menu = openMenu();
        View sound = menu.findViewById(R.id.btn_sound);
        View music = menu.findViewById(R.id.btn_music);
        assertTrue(sound.isSelected());
        assertTrue(music.isSelected());

        sound.performClick();
        assertEquals("Sound off", toast());
        music.performClick();
        assertEquals("Music off", toast());
        assertFalse(sound.isSelected());
        assertFalse(music.isSelected());
        assertEquals(R.drawable.btn_sound_off, icon(sound));
        assertEquals(R.drawable.btn_music_off, icon(music));

        // SoundManager's private static instance is replaced by reflection, so the reopened menu
        // works with a new manager, as after a restart. The off states read back must therefore
        // come from what was saved.
        Field instance = SoundManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, new SoundManager());
        menu = openMenu();
        assertFalse(menu.findViewById(R.id.btn_sound).isSelected());
        assertFalse(menu.findViewById(R.id.btn_music).isSelected());

        menu.findViewById(R.id.btn_sound).performClick();
        assertEquals("Sound on", toast());
        assertEquals(R.drawable.btn_sound_on, icon(menu.findViewById(R.id.btn_sound)));
        // Only sound was switched back on, so music stays off.
        assertTrue(SoundManager.getInstance().isSoundfxOn());
        assertFalse(SoundManager.getInstance().isSoundscapeOn());
    }

    @Test
    public void helpAndScoreloopScreensOpen() {
        MainMenuActivity menu = openMenu();
        tap(menu, "Help");
        HelpActivity help = next(menu, HelpActivity.class);
        // The help text is the first child of the second child of the background.
        ViewGroup scroll = (ViewGroup) ((ViewGroup) help.findViewById(R.id.activity_bg)).getChildAt(1);
        assertTrue(((TextView) scroll.getChildAt(0)).getText().toString().startsWith("Yatzy is played with five dice."));

        tap(menu, "Scoreloop");
        ScoreloopActivity hub = next(menu, ScoreloopActivity.class);
        assertNotNull(view(hub, "Achievements"));
    }

    @Test
    public void dailyBonusIsPaidOnceADay() {
        SettingsManager.getInstance().setPromoCount(3);
        openMenu();
        // The first start only records the bonus time: no chip dialog and no payment.
        long first = prefs().getLong("DAILY_BONUS", 0);
        assertTrue(first > 0);
        assertEquals(0, chipDialogs());
        assertEquals(1000, SettingsManager.getInstance().getBalance());

        // The stored time is moved back 25 hours (90,000,000 ms), more than a day, so the next
        // open pays the bonus.
        prefs().edit().putLong("DAILY_BONUS", first - 25 * 3600 * 1000L).commit();
        MainMenuActivity menu = openMenu();
        assertEquals(1, chipDialogs());
        Dialog bonus = shown();
        // The bonus dialog has id 7 and adds 200, so the balance becomes 1200.
        assertEquals(7, ((DialogMessage) bonus).getDialogId());
        assertEquals("Daily bonus", text(bonus.getWindow().getDecorView(), R.id.message_title));
        assertEquals("+200", message(bonus));
        answer(R.id.positive_button);
        assertEquals("1200", text(menu.getWindow().getDecorView(), R.id.balance_widget));

        // A third open with no time moved pays nothing. The count stays 1 because chipDialogs
        // counts every chip dialog shown so far.
        openMenu();
        assertEquals(1, chipDialogs());
        assertEquals(1200, SettingsManager.getInstance().getBalance());
    }

    @Test
    public void rateDialogAfterThreeFinishedGames() {
        // The static counter is set directly, so back on the menu asks to rate: a
        // DialogQuitMessage with id 8.
        GameActivity.finishedGamesCount = 3;
        MainMenuActivity menu = openMenu();
        menu.onBackPressed();
        idle();
        Dialog rate = shown();
        assertTrue(rate instanceof DialogQuitMessage);
        assertEquals(8, ((DialogMessage) rate).getDialogId());
    }

    @Test
    public void promoOpensTheStoreOrCloses() {
        MainMenuActivity menu = startApp();
        DialogPromo promo = (DialogPromo) ShadowDialog.getLatestDialog();
        // the whole content is the link
        ((View) promo.findViewById(R.id.message_title).getParent().getParent()).performClick();
        idle();
        // The promo link opens the store page through ACTION_VIEW and closes the promo.
        Intent store = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.aurelionsolmordekai.pth", store.getDataString());
        assertFalse(promo.isShowing());

        // Each start shows the promo again. Closing it starts nothing.
        menu = startApp();
        promo = (DialogPromo) ShadowDialog.getLatestDialog();
        assertTrue(promo.isShowing());
        promo.findViewById(R.id.negative_button).performClick();
        idle();
        assertFalse(promo.isShowing());
        assertNull(shadowOf(menu).getNextStartedActivity());

        // with no store app the link just closes the promo
        shadowOf(app).checkActivities(true);
        startApp();
        promo = (DialogPromo) ShadowDialog.getLatestDialog();
        ((View) promo.findViewById(R.id.message_title).getParent().getParent()).performClick();
        idle();
        assertFalse(promo.isShowing());
    }

    @Test
    public void facebookButtonOpensThePage() {
        MainMenuActivity menu = openMenu();
        tap(menu, "Facebook");
        Intent page = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // Only the scheme and host of the page are checked.
        assertTrue(page.getDataString().startsWith("https://www.facebook.com/"));
    }

    /** Starts the app and closes the promo if it shows, as a user would. */
    private MainMenuActivity openMenu() {
        MainMenuActivity menu = startApp();
        Dialog promo = ShadowDialog.getLatestDialog();
        // The latest dialog may be another kind or already closed, so only a showing promo is
        // dismissed.
        if (promo instanceof DialogPromo && promo.isShowing()) {
            promo.findViewById(R.id.negative_button).performClick();
            idle();
        }
        return menu;
    }

    private SharedPreferences prefs() {
        // The bonus time is kept in this preferences file, not the one the achievements read.
        return app.getSharedPreferences("FARKLE_DICE", Context.MODE_PRIVATE);
    }

    private static int chipDialogs() {
        int count = 0;
        // getShownDialogs holds every dialog shown in the test, so the count adds up across all
        // menu opens.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof DialogChipsMessage) {
                count++;
            }
        }
        return count;
    }

    private static View row(ListView list, int position) {
        // A null convertView makes the adapter build a new row, so each call reflects the current
        // data.
        return list.getAdapter().getView(position, null, list);
    }

    private void click(ListView list, int position) {
        // Clicks go through the list's item listener with the row, its position and its id, and
        // then the main looper runs.
        list.performItemClick(row(list, position), position, list.getAdapter().getItemId(position));
        idle();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static Object image(View row) {
        return ((BitmapDrawable) ((ImageView) row.findViewById(R.id.achievement_image)).getDrawable()).getBitmap();
    }

    private static int icon(View smallButton) {
        return shadowOf(smallButton.findViewById(R.id.title).getBackground()).getCreatedFromResId();
    }

    private static int priceIcon(View row) {
        return shadowOf(row.findViewById(R.id.item_price_image).getBackground()).getCreatedFromResId();
    }

    private static View view(Activity activity, String label) {
        // Buttons are found by a tag equal to their label.
        return activity.getWindow().getDecorView().findViewWithTag(label);
    }

    /** The one dialog on screen (a DialogMessage answered is only hidden, so it still "shows"). */
    private static Dialog shown() {
        Dialog visible = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Decor visibility is checked too, because an answered DialogMessage still reports
            // isShowing. Two visible dialogs fail the test, and none fails it too.
            if (dialog.isShowing() && dialog.getWindow().getDecorView().getVisibility() == View.VISIBLE) {
                assertTrue("two dialogs on screen", visible == null || visible == dialog);
                visible = dialog;
            }
        }
        assertNotNull("no dialog on screen", visible);
        return visible;
    }

    private void answer(int button) {
        shown().findViewById(button).performClick();
        idle();
    }

    /** The back key closes a message (the shop's success and error messages have no button). */
    private void back(Dialog dialog) {
        // Only the key-down event is sent, and it is enough to close the message.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
    }

    private static String message(Dialog dialog) {
        return text(dialog.getWindow().getDecorView(), R.id.message_content);
    }

    private static String toast() {
        // The text is read from the toast's own view through its toast_text field.
        return text(ShadowToast.getLatestToast().getView(), R.id.toast_text);
    }
}
