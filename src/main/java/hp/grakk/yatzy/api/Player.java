/*
 * Holds one player's Yatzy score card as a 16-slot int array, where -100 marks a row not yet
 * filled. updateTotals recomputes the subtotal, upper bonus and grand total from that array.
 * reset, which both constructors call, clears the card and the per-game counters. Rows are written
 * into playerScores, and updateTotals must then run before getTotalScore and PlayerComparator see
 * current values. isUserInGame checks this object against the current GameObject.
 */
package hp.grakk.yatzy.api;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.Comparator;
import java.util.Iterator;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonDeserialize(as = PlayerHuman.class)
public abstract class Player {

    /**
     * Indices into playerScores: 0-5 are the upper face rows, 6 the subtotal, 7 the bonus, 8-14
     * the lower combinations and 15 the total, which matches the array length of 16.
     */
    public static final int ROW_1 = 0;
    public static final int ROW_2 = 1;
    public static final int ROW_3 = 2;
    public static final int ROW_4 = 3;
    public static final int ROW_5 = 4;
    public static final int ROW_6 = 5;
    public static final int ROW_SUBTOTAL = 6;

    public static final int ROW_BONUS = 7;
    public static final int ROW_3_OF_A_KIND = 8;
    public static final int ROW_4_OF_A_KIND = 9;
    public static final int ROW_SMALL_STRAIGHT = 10;
    public static final int ROW_LARGE_STRAIGHT = 11;
    public static final int ROW_FULL_HOUSE = 12;
    public static final int ROW_CHANCE = 13;
    public static final int ROW_YATZY = 14;
    public static final int ROW_TOTAL = 15;
    public static final int SCORE_BONUS_VALUE = 35;
    /**
     * Serialized under "s". A value of -100 in any slot means that row is unfilled.
     */
    @JsonProperty("s")
    public int[] playerScores = new int[16];
    @JsonProperty("n")
    public String name = "You";

    @JsonIgnore
    public PlayerActionListener actionListener;
    @JsonProperty("id")
    public String id = "You";
    @JsonProperty("a")
    public boolean accepted = true;

    @JsonIgnore
    public int yatzyCount = 0;
    @JsonIgnore
    public int[] yaztyCountByValue = new int[6];
    @JsonIgnore
    public boolean luckyHand = false;

    /**
     * Serialized under "l". It starts at -100, and reset does not change it.
     */
    @JsonProperty("l")
    public int lastCheckInPosition = -100;

    @JsonIgnore
    public boolean local = true;

    public static final String MATCHING_SERVER_ADDRESS = "http://matchmaker.example/match?";
    public static final String ACTION_REGISTER = "REGISTER";
    public static final String ACTION_RETRIEVE = "RETRIEVE";
    public static final String ACTION_REMOVE = "REMOVE";
    public static final String PARAM_ACTION = "ACTION";
    public static final String PARAM_BET = "BET";
    public static final String PARAM_USER_ID = "USER_ID";
    public static final String PARAM_TARGET = "TARGET";
    public static final String PARAM_POWERUP = "POWERUP";

    /**
     * Both constructors end with reset, so the score card starts as -100 in every row rather than
     * as zeros.
     */
    public Player() {
        reset();
    }

    public Player(String name) {
        this.name = name;
        reset();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public PlayerActionListener getActionListener() {
        return actionListener;
    }

    public void setActionListener(PlayerActionListener actionListener) {
        this.actionListener = actionListener;

    }

    public void onTurnStart() {

    }

    /**
     * Marks all 16 rows unfilled with -100, including subtotal, bonus and total, and clears the
     * yatzy counters and luckyHand. name, id, accepted and lastCheckInPosition are left as they
     * are.
     */
    public void reset() {
        for (int i = 0; i < playerScores.length; i++) {
            playerScores[i] = -100;
        }

        yatzyCount = 0;
        luckyHand = false;
        yaztyCountByValue = new int[6];
    }

    /**
     * True only when this exact object is the current game's current player and also appears, by
     * identity, in that game's player list.
     */
    protected boolean isUserInGame() {
        boolean result = false;

        if (GameObject.getCurrentGame().getCurrentPlayer() == this) {
            for (Player p : GameObject.getCurrentGame().getPlayerList()) {
                if (p == this) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * The subtotal is the raw sum of the filled upper rows. The total adds the final bonus, once
     * it exists, and the filled lower rows.
     */
    public void updateTotals() {

        int total = 0;
        int silentTotal = 0;
        int bonus = 0;
        boolean calculateBonus = true;

        for (int i = 0; i < 6; i++) {
            if (playerScores[i] != -100) {
                total += playerScores[i];

                // An upper row holding exactly 100 counts toward the 63 threshold as five of that
                // face, so fours give 20. It adds twice the face to the running bonus, while its
                // raw 100 still goes into the subtotal.
                if (playerScores[i] == 100) {
                    bonus += (i + 1) * 2;
                    silentTotal += (i + 1) * 5; // za proveru za bonus
                } else {
                    // Otherwise the running bonus moves by the row's distance from three of that
                    // face. Sixes scored 24 add 24 - 18 = 6, while ones scored 2 subtract 1.
                    bonus += playerScores[i] - (i + 1) * 3;
                    silentTotal += playerScores[i];
                }
            } else {
                // One unfilled upper row leaves ROW_BONUS holding the running signed difference
                // instead of a final 0 or 35, and keeps the bonus out of the total.
                calculateBonus = false;
            }
        }

        playerScores[ROW_BONUS] = bonus;
        playerScores[ROW_SUBTOTAL] = total;

        // Once all six upper rows are filled, the bonus becomes 35 when the adjusted sum reaches
        // 63 (three of every face: 3+6+9+12+15+18) and 0 otherwise. Only then is it added to the
        // total.
        if (calculateBonus) {
            if (silentTotal >= 63) {
                playerScores[ROW_BONUS] = SCORE_BONUS_VALUE;
            } else { // nije presao
                playerScores[ROW_BONUS] = 0;
            }
            total += playerScores[ROW_BONUS];
        }

        // Rows 8 through 14 are summed. ROW_TOTAL itself is excluded, and unfilled -100 rows
        // contribute nothing.
        for (int i = ROW_3_OF_A_KIND; i < ROW_TOTAL; i++) {
            if (playerScores[i] != -100) {
                total += playerScores[i];
            }
        }

        playerScores[ROW_TOTAL] = total;
    }

    @JsonIgnore
    public boolean isYatzyScored() {
        // Only an exact 50 counts as scored. A row holding 0 is neither scored nor available.
        return (playerScores[ROW_YATZY] == 50);
    }

    @JsonIgnore
    public boolean isYatzyRowAvailable() {
        return (playerScores[ROW_YATZY] == -100);
    }

    @JsonIgnore
    public int getTotalScore() {
        // Stays -100 after reset until updateTotals has run, so a fresh player sorts below anyone
        // with a score of zero or more.
        return playerScores[ROW_TOTAL];
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @JsonIgnore
    public boolean isLocal() {
        return local;
    }

    @JsonIgnore
    public void setLocal(boolean local) {
        this.local = local;
    }

    public boolean isAccepted() {
        return accepted;
    }

    public void setAccepted(boolean accepted) {
        this.accepted = accepted;
    }

    /**
     * Orders accepted players before unaccepted ones, then by total score, highest first. Equal
     * totals within the same group compare as 0.
     */
    public static class PlayerComparator implements Comparator<Player> {

        @Override
        public int compare(Player lhs, Player rhs) {
            if (lhs.accepted && !rhs.accepted) {
                return -1;
            } else if (!lhs.accepted && rhs.accepted) {
                return 1;
            } else {
                return rhs.getTotalScore() - lhs.getTotalScore();
            }
        }
    }

    public int getLastCheckInPosition() {
        return lastCheckInPosition;
    }

    public void setLastCheckInPosition(int lastCheckInPosition) {
        this.lastCheckInPosition = lastCheckInPosition;
    }
}
