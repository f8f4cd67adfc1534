/*
 * Keeps the catalogue of purchasable game items and their owned flags, storing each flag as a
 * boolean in a private SharedPreferences file under "ITEM_" plus the item id. One eagerly created
 * instance is shared, and initialize must run with a Context before any purchase call, because
 * both setItemPurchased and isItemPurchased read the settings field it assigns. initialize marks
 * two starter items owned, builds the item list in display order, then indexes it by id in
 * gameItemsMap. A purchase check that finds no stored flag asks SettingsManager about the item's
 * legacy id and, if that says owned, writes the new flag so later checks skip the fallback.
 */
package hp.grakk.yatzy.api;

import android.content.Context;
import android.content.SharedPreferences;

import hp.grakk.yatzy.R;
import hp.grakk.yatzy.SettingsManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameItemsController {

    /**
     * Preference file name; every purchase flag lives in this file, so changing the name makes all
     * items read as unowned apart from what the legacy fallback restores.
     */
    public static final String PREFERENCES_NAME = "YATZY_DICE_CHALLENGE";

    /**
     * Prepended to an item id to form its preference key, e.g. "ITEM_" + "DICE_GOLD" gives
     * "ITEM_DICE_GOLD".
     */
    public static final String GAME_ITEM_PREFIX = "ITEM_";

    // Bonus category
    public static final String GAME_ITEM_BONUS_ROUND_BUTTON = "BONUS_ROUND_BUTTON";
    public static final String GAME_ITEM_DOUBLE_ROUND_BUTTON = "DOUBLE_ROUND_BUTTON";
    public static final String GAME_ITEM_UNDO_BUTTON = "UNDO_BUTTON";

    // Bonus category
    public static final String GAME_ITEM_FOUR_LEAF_CLOVER = "FOUR_LEAF_CLOVER";
    public static final String GAME_ITEM_GOLDEN_HORSESHOE = "GOLDEN_HORSESHOE";

    // Dice Category
    public static final String GAME_ITEM_DICE_CASINO_RED = "DICE_CASINO_RED";
    public static final String GAME_ITEM_DICE_BLACK_PEARL = "DICE_BLACK_PEARL";
    public static final String GAME_ITEM_DICE_SILVER_LIGHT = "DICE_SILVER_LIGHT";
    public static final String GAME_ITEM_DICE_GOLD = "DICE_GOLD";

    // Theme Category
    public static final String GAME_ITEM_THEME_GREEN_CARPET = "THEME_GREEN_CARPET";
    public static final String GAME_ITEM_THEME_DARK_CASINO = "THEME_DARK_CASINO";
    public static final String GAME_ITEM_THEME_WOOD = "THEME_WOOD";
    public static final String GAME_ITEM_THEME_EASTER = "THEME_EASTER";
    public static final String GAME_ITEM_THEME_HALOWEEN = "THEME_HALOWEEN";
    public static final String GAME_ITEM_THEME_CHRISTMAS = "THEME_CHRISTMAS";

    // Legacy ids of purchased items
    private static final String GAME_ITEM_LEGACY_BONUS_ROUND_BUTTON = "66d9d0e8-3249-4aef-9cfa-7a29db003602";
    /**
     * These values are passed unchanged to SettingsManager.isItemPurchasedLegacy through
     * legacyIdMap, so each must match the id under which the old purchase record was stored.
     */
    private static final String GAME_ITEM_LEGACY_DOUBLE_ROUND_BUTTON = "a0af1c77-e80d-4ba9-a458-fc0b81a932b5";
    private static final String GAME_ITEM_LEGACY_UNDO_BUTTON = "37e47df5-9f44-4b20-85ab-f901604f2e08";

    private static final String GAME_ITEM_LEGACY_FOUR_LEAF_CLOVER = "827cb2ea-e9a9-4ea7-b8e5-5c24cbdf1632";
    private static final String GAME_ITEM_LEGACY_GOLDEN_HORSESHOE = "6db352fa-f941-4954-bd95-07199323ede7";

    private static final String GAME_ITEM_LEGACY_DICE_CASINO_RED = "512cebbd-baaa-45c5-a6be-c35c508ed289";
    private static final String GAME_ITEM_LEGACY_DICE_BLACK_PEARL = "37b4cce6-b121-4ae1-84f5-d33c3df1e379";
    private static final String GAME_ITEM_LEGACY_DICE_SILVER_LIGHT = "50b673c9-3987-4660-98e3-500a97d80533";

    private static final String GAME_ITEM_LEGACY_THEME_DARK_CASINO = "28a0ec11-8f1d-4bc8-b57b-71fc3e3885d6";
    private static final String GAME_ITEM_LEGACY_THEME_WOOD = "3a7120cd-97ef-4623-a430-340508a1469b";
    private static final String GAME_ITEM_LEGACY_THEME_HALOWEEN = "81e84e84-7889-493e-8015-0046f20576d5";

    /**
     * Null until initialize runs; every read or write of a purchase flag goes through it.
     */
    SharedPreferences settings;

    /**
     * Maps a current item id to its legacy id; ids with no entry, such as THEME_GREEN_CARPET,
     * THEME_EASTER and THEME_CHRISTMAS, make get return null, and that null is what reaches the
     * legacy lookup.
     */
    private static Map<String, String> legacyIdMap;

    /**
     * Display order is the order of the add calls in initialize.
     */
    List<GameItem> gameItems = new ArrayList<>();
    /**
     * Filled only at the end of initialize; before that setItemPurchased finds no GameItem to
     * update.
     */
    Map<String, GameItem> gameItemsMap = new HashMap<>();

    static {
        legacyIdMap = new HashMap<>();
        legacyIdMap.put(GAME_ITEM_BONUS_ROUND_BUTTON, GAME_ITEM_LEGACY_BONUS_ROUND_BUTTON);
        legacyIdMap.put(GAME_ITEM_DOUBLE_ROUND_BUTTON, GAME_ITEM_LEGACY_DOUBLE_ROUND_BUTTON);
        legacyIdMap.put(GAME_ITEM_UNDO_BUTTON, GAME_ITEM_LEGACY_UNDO_BUTTON);

        legacyIdMap.put(GAME_ITEM_FOUR_LEAF_CLOVER, GAME_ITEM_LEGACY_FOUR_LEAF_CLOVER);
        legacyIdMap.put(GAME_ITEM_GOLDEN_HORSESHOE, GAME_ITEM_LEGACY_GOLDEN_HORSESHOE);

        legacyIdMap.put(GAME_ITEM_DICE_CASINO_RED, GAME_ITEM_LEGACY_DICE_CASINO_RED);
        legacyIdMap.put(GAME_ITEM_DICE_BLACK_PEARL, GAME_ITEM_LEGACY_DICE_BLACK_PEARL);
        legacyIdMap.put(GAME_ITEM_DICE_SILVER_LIGHT, GAME_ITEM_LEGACY_DICE_SILVER_LIGHT);
        legacyIdMap.put(GAME_ITEM_DICE_GOLD, GAME_ITEM_LEGACY_DICE_CASINO_RED);

        legacyIdMap.put(GAME_ITEM_THEME_DARK_CASINO, GAME_ITEM_LEGACY_THEME_DARK_CASINO);
        legacyIdMap.put(GAME_ITEM_THEME_WOOD, GAME_ITEM_LEGACY_THEME_WOOD);
        legacyIdMap.put(GAME_ITEM_THEME_HALOWEEN, GAME_ITEM_LEGACY_THEME_HALOWEEN);
    }

    /**
     * Created during class loading with empty state; nothing is usable until initialize is called
     * on it.
     */
    private static final GameItemsController gameItemsController = new GameItemsController();

    public static GameItemsController getInstance() {
        return gameItemsController;
    }

    /**
     * Returns the live list, so changes made by a caller alter the catalogue that getCount and the
     * map rely on.
     */
    public List<GameItem> getGameItems() {
        return gameItems;
    }

    /**
     * Call it once: each call appends all twelve items again, and the map then keeps the later
     * copy for each id.
     */
    public void initialize(Context context) {
        // Must be assigned first, since the setItemPurchased and isItemPurchased calls below read
        // it.
        settings = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);

        try {
            // These two starter items are written as owned on every start; gameItemsMap is still
            // empty here, so only the stored flag changes and the GameItem objects take their flag
            // from isItemPurchased below.
            setItemPurchased(GAME_ITEM_THEME_GREEN_CARPET, true);
            setItemPurchased(GAME_ITEM_DICE_CASINO_RED, true);

            // Each item's owned flag is read at construction through isItemPurchased, which may
            // migrate a legacy record on the way; the number before it is the price that getCount
            // compares with the balance.
            gameItems.add(new GameItem(context, GAME_ITEM_FOUR_LEAF_CLOVER, R.drawable.clover, R.string.game_item_four_leaf_clover, R.string.game_item_four_leaf_clover_description, 2000, isItemPurchased(GAME_ITEM_FOUR_LEAF_CLOVER)));
            gameItems.add(new GameItem(context, GAME_ITEM_GOLDEN_HORSESHOE, R.drawable.golden_horseshoe1, R.string.game_item_golden_horseshoe, R.string.game_item_golden_horseshoe_description, 3000, isItemPurchased(GAME_ITEM_GOLDEN_HORSESHOE)));

            gameItems.add(new GameItem(context, GAME_ITEM_DICE_CASINO_RED, R.drawable.r_red_14, R.string.game_item_dice_casino_red, R.string.game_item_dice_casino_red_description, 0, isItemPurchased(GAME_ITEM_DICE_CASINO_RED)));
            gameItems.add(new GameItem(context, GAME_ITEM_DICE_BLACK_PEARL, R.drawable.r_blk_14, R.string.game_item_dice_black_pearl, R.string.game_item_dice_black_pearl_description, 500, isItemPurchased(GAME_ITEM_DICE_BLACK_PEARL)));
            gameItems.add(new GameItem(context, GAME_ITEM_DICE_SILVER_LIGHT, R.drawable.r_wht_14, R.string.game_item_dice_silver_light, R.string.game_item_dice_silver_light_description, 2500, isItemPurchased(GAME_ITEM_DICE_SILVER_LIGHT)));
            gameItems.add(new GameItem(context, GAME_ITEM_DICE_GOLD, R.drawable.r_gld_14, R.string.game_item_dice_gold, R.string.game_item_dice_gold_description, 5000, isItemPurchased(GAME_ITEM_DICE_GOLD)));

            gameItems.add(new GameItem(context, GAME_ITEM_THEME_GREEN_CARPET, R.drawable.golden_button_small, R.string.game_item_theme_green_carpet, R.string.game_item_theme_green_carpet_description, 0, isItemPurchased(GAME_ITEM_THEME_GREEN_CARPET)));
            gameItems.add(new GameItem(context, GAME_ITEM_THEME_DARK_CASINO, R.drawable.dark_btn_up, R.string.game_item_theme_dark_casino, R.string.game_item_theme_dark_casino_description, 1500, isItemPurchased(GAME_ITEM_THEME_DARK_CASINO)));
            gameItems.add(new GameItem(context, GAME_ITEM_THEME_WOOD, R.drawable.button_small_3, R.string.game_item_theme_wood, R.string.game_item_theme_wood_description, 2500, isItemPurchased(GAME_ITEM_THEME_WOOD)));
            gameItems.add(new GameItem(context, GAME_ITEM_THEME_EASTER, R.drawable.button_easter_theme, R.string.game_item_theme_easter, R.string.game_item_theme_easter_description, 250, isItemPurchased(GAME_ITEM_THEME_EASTER)));
            gameItems.add(new GameItem(context, GAME_ITEM_THEME_HALOWEEN, R.drawable.pumpkin, R.string.game_item_theme_haloween, R.string.game_item_theme_haloween_description, 500, isItemPurchased(GAME_ITEM_THEME_HALOWEEN)));
            gameItems.add(new GameItem(context, GAME_ITEM_THEME_CHRISTMAS, R.drawable.xmas_theme_icon, R.string.game_item_theme_christmas, R.string.game_item_theme_christmas_description, 2500, isItemPurchased(GAME_ITEM_THEME_CHRISTMAS)));
        } catch (Exception e) {
            // An exception stops the remaining additions; items already added stay in the list and
            // are still indexed by the loop below.
            e.printStackTrace();
        }

        // Indexing after the list is complete lets setItemPurchased update the shown GameItem
        // objects from now on.
        for (GameItem gameItem : gameItems) {
            gameItemsMap.put(gameItem.getId(), gameItem);
        }
    }

    public void setItemPurchased(GameItem gameItem, boolean purchased) {
        setItemPurchased(gameItem.getId(), purchased);
    }

    /**
     * Writes the flag, then mirrors it on the in-memory item; only a true value is copied onto the
     * GameItem, so a false value changes only the stored preference.
     */
    public void setItemPurchased(String itemId, boolean purchased) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(GAME_ITEM_PREFIX + itemId, purchased);
        // commit writes synchronously, so a following isItemPurchased call sees the new value.
        editor.commit();
        if (purchased) {
            // Null for an id that is not in the catalogue or before initialize finishes indexing;
            // the stored flag is still written.
            GameItem gameItem = gameItemsMap.get(itemId);
            if (gameItem != null) {
                gameItem.setPurchased(purchased);
            }
        }
    }

    public boolean isItemPurchased(GameItem gameItem) {
        return isItemPurchased(gameItem.getId());
    }

    public boolean isItemPurchased(String itemId) {
        // A missing key reads as false, which sends the lookup into the legacy fallback below.
        boolean purchased = settings.getBoolean(GAME_ITEM_PREFIX + itemId, false);

        // Fall back to the legacy purchase record and migrate it
        if (!purchased) {
            // Runs on every read that finds false, so unowned items query SettingsManager each
            // time.
            purchased = SettingsManager.getInstance().isItemPurchasedLegacy(legacyIdMap.get(itemId));
            // Writing the new key means the next read returns true without the legacy lookup.
            if (purchased)
                setItemPurchased(itemId, purchased);
        }

        return purchased;
    }

    /**
     * Counts items not yet owned that the balance can buy; with balance 500, an item priced 500 is
     * counted.
     */
    public int getCount() {
        int count = 0;

        // Example: balance 600 with Black Pearl (500) and Easter (250) unowned counts 2, while an
        // unowned Silver Light (2500) is left out.
        int balance = SettingsManager.getInstance().getBalance();

        for (GameItem item : gameItems) {
            if (!item.isPurchased() && item.getPrice() <= balance)
                count++;
        }

        return count;
    }

}
