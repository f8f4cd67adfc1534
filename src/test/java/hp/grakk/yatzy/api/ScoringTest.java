/*
 * Pins the Yatzy scoring rules against the static current GameObject game, with five fake dice and
 * one human player. score() sets the dice faces and returns the points the game gives each row for
 * them. fill() writes a player's rows directly, and updateTotals() works out the subtotal, bonus
 * and total. newGame() runs before each test, so each test starts with a new game holding only
 * Ann, in quick-game mode.
 */
package hp.grakk.yatzy.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/** The scoring rules of GameObject and Player that every game rests on. */
public class ScoringTest {

    /** A die that shows what it is told. */
    static class FixedDice implements Dice {
        int value;
        boolean selected;

        /**
         * A plain roll keeps the face, so only roll(int) changes what is scored.
         */
        public void roll() {
        }

        public void roll(int value) {
            this.value = value;
        }

        public int getDiceValue() {
            return value;
        }

        public void reset() {
            value = 0;
            selected = false;
        }

        public void setAvailable(boolean available) {
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public boolean isSelected() {
            return selected;
        }

        /**
         * Available and active are always true, whatever setAvailable or setActive were told.
         */
        public boolean isAvailable() {
            return true;
        }

        public boolean isActive() {
            return true;
        }

        public void setActive(boolean active) {
        }
    }

    private final Dice[] dice = new Dice[5];
    private Player ann;

    @Before
    public void newGame() {
        for (int i = 0; i < dice.length; i++) {
            dice[i] = new FixedDice();
        }
        // score() sets faces on these same die objects.
        GameObject.setDices(dice);
        GameObject.newGame();
        ann = new PlayerHuman("Ann");
        GameObject.addPlayer(ann);
        GameObject.getCurrentGame().gameMode = GameObject.GAME_MODE_QUICK_GAME;
    }

    /**
     * Sets the first faces.length dice in order and returns the points per row, indexed by
     * Player.ROW_*. Dice past the given faces keep their earlier values.
     */
    private int[] score(int... faces) {
        for (int i = 0; i < faces.length; i++) {
            dice[i].roll(faces[i]);
        }
        return GameObject.getCurrentGame().processScore();
    }

    /**
     * Writes the 13 scored rows among indexes 0 to 14 and leaves out subtotal and bonus, which
     * updateTotals derives. With 10 in each row that is 130, because the upper 60 is short of 63.
     */
    private static void fill(Player player, int score) {
        for (int i = 0; i < 15; i++) {
            if (i != Player.ROW_SUBTOTAL && i != Player.ROW_BONUS) {
                player.playerScores[i] = score;
            }
        }
        player.updateTotals();
    }

    @Test
    public void upperBonusNeedsSixtyThreeOnceTheUpperRowsAreFilled() {
        int[] threeOfEach = {3, 6, 9, 12, 15, 18};
        for (int i = 0; i < 5; i++) {
            ann.playerScores[i] = threeOfEach[i];
        }
        ann.updateTotals();
        // with the sixes open the bonus row shows the running surplus and is not counted
        assertEquals(0, ann.playerScores[Player.ROW_BONUS]);
        // 3+6+9+12+15 = 45, with no bonus.
        assertEquals(45, ann.getTotalScore());

        ann.playerScores[Player.ROW_6] = 24;
        ann.updateTotals();
        // 45 + 24 = 69, which reaches 63, so 35 is added: 69 + 35 = 104.
        assertEquals(69, ann.playerScores[Player.ROW_SUBTOTAL]);
        assertEquals(35, ann.playerScores[Player.ROW_BONUS]);
        assertEquals(104, ann.getTotalScore());

        ann.playerScores[Player.ROW_6] = 12;
        ann.updateTotals();
        // 45 + 12 = 57, short of 63.
        assertEquals(0, ann.playerScores[Player.ROW_BONUS]);
        assertEquals(57, ann.getTotalScore());

        // a Yatzy of fours scored as 100 in the fours counts as five fours for the bonus
        ann.playerScores[Player.ROW_4] = 100;
        ann.playerScores[Player.ROW_6] = 18;
        ann.updateTotals();
        // The fours count as 20, so 3+6+9+20+15+18 = 71, which reaches 63.
        assertEquals(35, ann.playerScores[Player.ROW_BONUS]);
    }

    @Test
    public void upperRowsKindsStraightsFullHouseAndChance() {
        // 2,3,4,5,5 gives fives 5+5 = 10, chance 19, and a small straight from 2 to 5, but no
        // large straight.
        int[] s = score(2, 3, 4, 5, 5);
        assertEquals(10, s[Player.ROW_5]);
        assertEquals(0, s[Player.ROW_1]);
        assertEquals(30, s[Player.ROW_SMALL_STRAIGHT]);
        assertEquals(0, s[Player.ROW_LARGE_STRAIGHT]);
        assertEquals(0, s[Player.ROW_FULL_HOUSE]);
        assertEquals(19, s[Player.ROW_CHANCE]);

        // The order of the dice does not matter: 2 to 6 is a large straight and also a small one.
        s = score(6, 2, 4, 3, 5);
        assertEquals(30, s[Player.ROW_SMALL_STRAIGHT]);
        assertEquals(40, s[Player.ROW_LARGE_STRAIGHT]);

        // 1,2,3 and 5,6 have no four faces in a row.
        s = score(1, 2, 3, 5, 6);
        assertEquals(0, s[Player.ROW_SMALL_STRAIGHT]);

        s = score(3, 5, 3, 5, 5);
        assertEquals(25, s[Player.ROW_FULL_HOUSE]);
        // Three of a kind sums all five dice: 3+5+3+5+5 = 21.
        assertEquals(21, s[Player.ROW_3_OF_A_KIND]);
        assertEquals(0, s[Player.ROW_4_OF_A_KIND]);

        s = score(4, 4, 1, 4, 4);
        // 4+4+1+4+4 = 17. A four of a kind also counts as a three of a kind.
        assertEquals(17, s[Player.ROW_3_OF_A_KIND]);
        assertEquals(17, s[Player.ROW_4_OF_A_KIND]);
        assertEquals(0, s[Player.ROW_FULL_HOUSE]);
        assertEquals(0, s[Player.ROW_YATZY]);
    }

    @Test
    public void yatzyPaysFiftyThenAFurtherOnePaysAHundredInTheOpenRows() {
        // Five sixes give 6*5 = 30 in the sixes, while five of a kind is not taken as a full
        // house.
        int[] s = score(6, 6, 6, 6, 6);
        assertEquals(50, s[Player.ROW_YATZY]);
        assertEquals(0, s[Player.ROW_FULL_HOUSE]);
        assertEquals(30, s[Player.ROW_6]);

        // A 50 already in Ann's Yatzy row makes the next Yatzy pay 100.
        ann.playerScores[Player.ROW_YATZY] = 50;
        s = score(2, 2, 2, 2, 2);
        assertEquals(100, s[Player.ROW_YATZY]);
        assertEquals(100, s[Player.ROW_LARGE_STRAIGHT]);
        assertEquals(100, s[Player.ROW_CHANCE]);
        assertEquals(100, s[Player.ROW_2]);
        // 100 goes to rows whose own dice rule fails, such as the large straight, yet the threes
        // stay 0 with no threes rolled.
        assertEquals(0, s[Player.ROW_3]);

        // after a scratched Yatzy row a further Yatzy fills the other rows with 50
        ann.playerScores[Player.ROW_YATZY] = 0;
        s = score(2, 2, 2, 2, 2);
        assertEquals(50, s[Player.ROW_FULL_HOUSE]);
    }

    @Test
    public void gameEndsOnceEveryRowOfEveryPlayerIsFilledAndTheBestTotalWins() {
        Player bob = new PlayerHuman("Bob");
        bob.setId("bob");
        GameObject.addPlayer(bob);
        GameObject game = GameObject.getCurrentGame();
        fill(ann, 10);
        fill(bob, 10);
        // A negative score leaves Bob's chance row counted as unfilled, so the game is not
        // complete.
        bob.playerScores[Player.ROW_CHANCE] = -100;
        score(1, 2, 3, 4, 5);
        assertFalse(game.isGameComplete());
        assertNull(game.getWinner());

        // Chance 20 gives Bob 140 against Ann's 130.
        bob.playerScores[Player.ROW_CHANCE] = 20;
        bob.updateTotals();
        score(1, 2, 3, 4, 5);
        assertTrue(game.isGameComplete());
        assertSame(bob, game.getWinner());

        // a tie keeps the earlier player
        bob.playerScores[Player.ROW_CHANCE] = 10;
        bob.updateTotals();
        score(1, 2, 3, 4, 5);
        // Both have 130, and Ann was added first.
        assertSame(ann, game.getWinner());

        // online, a player who did not accept cannot win
        game.gameMode = GameObject.GAME_MODE_ONLINE;
        bob.playerScores[Player.ROW_CHANCE] = 20;
        bob.updateTotals();
        // Bob leads with 140 but has not accepted.
        bob.setAccepted(false);
        assertSame(ann, game.getWinner());
    }

    @Test
    public void aChipGameIsWonOnlyByReachingTheTarget() {
        GameObject game = GameObject.getCurrentGame();
        game.gameMode = GameObject.GAME_MODE_PLAY_FOR_CHIPS;
        game.winTargetScore = 250;
        fill(ann, 10);
        // Ann's 130 is below the 250 target, so the finished game has no winner.
        score(1, 1, 2, 2, 3);
        assertTrue(game.isGameComplete());
        assertNull(game.getWinner());

        // Reaching the target exactly is enough.
        game.winTargetScore = ann.getTotalScore();
        assertSame(ann, game.getWinner());
    }
}
