/*
 * Drives local games through the real screens under Robolectric, from the main menu through rolls,
 * holds and collects to the finish screen, checking scores, turns, chip stakes and awards. Dice
 * are scripted by swapping the static GameObject.random for a Random that replays given faces.
 * restoreDice puts the original back after each test so other tests roll normally. Score rows are
 * set directly on Player objects with fillAllButChance, so one collect of the chance row ends a
 * game. collect maps a row number to its button in the two score columns.
 */
package hp.grakk.yatzy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import hp.grakk.yatzy.api.GameObject;
import hp.grakk.yatzy.api.Player;
import hp.grakk.yatzy.widget.DialogAchievementMessage;
import hp.grakk.yatzy.widget.DialogMessage;
import hp.grakk.yatzy.widget.DialogSignInMessage;
import hp.grakk.yatzy.widget.StyledDiceButton;

import java.util.Random;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 2 to 7: local games from the menu to the finish screen. */
public class GameFlowTest extends YatzyHost {

    /**
     * GameObject.random is static and shared by every test, so the generator in place when the
     * test object is built is kept for restoreDice.
     */
    private final Random defaultRandom = GameObject.random;

    @After
    public void restoreDice() {
        GameObject.random = defaultRandom;
    }

    /** The dice roll the given faces, in turn and over again. */
    private static void rollFaces(final int... faces) {
        // Only nextInt(int) is overridden, and it returns the face minus one, so a roll that adds
        // one to it shows the scripted face. Example: rollFaces(2, 3, 4, 5, 6) answers 1, 2, 3, 4,
        // 5 and then 1 again.
        GameObject.random = new Random() {
            // Never reset, so the faces keep cycling across rolls; the modulo wraps it over the
            // array.
            int next;

            @Override
            public int nextInt(int bound) {
                return faces[next++ % faces.length] - 1;
            }
        };
    }

    private void roll(GameActivity game) {
        tap(game, "Roll");
        runTasks();
    }

    private void collect(GameActivity game, int position) {
        // Even rows sit in the left column and odd rows in the right, and (position + 2) / 2 picks
        // the child. Example: position 4 gives left child 3 and position 5 gives right child 3.
        // The test reads the chance button as right child 7, which fits the chance being row 12 or
        // 13 on the right.
        ViewGroup column = game.findViewById(position % 2 == 0 ? R.id.checkin_container_left : R.id.checkin_container_right);
        column.getChildAt((position + 2) / 2).performClick();
        idle();
    }

    private static StyledDiceButton dice(GameActivity game, int index) {
        int[] ids = {R.id.dice1, R.id.dice2, R.id.dice3, R.id.dice4, R.id.dice5};
        return game.findViewById(ids[index]);
    }

    /** Fills every open row but the chance with the given score, as if played. */
    private static void fillAllButChance(Player player, int score) {
        // Rows 0 to 14 are walked. The subtotal and bonus are skipped because updateTotals works
        // them out, and the chance stays open so collecting it completes the game.
        for (int i = 0; i < 15; i++) {
            if (i != Player.ROW_SUBTOTAL && i != Player.ROW_BONUS && i != Player.ROW_CHANCE) {
                player.playerScores[i] = score;
            }
        }
        player.updateTotals();
    }

    private static String text(Activity activity, int widget) {
        return ((TextView) activity.findViewById(widget).findViewById(R.id.value)).getText().toString();
    }

    private static void answer(boolean yes) {
        // Only the most recently shown dialog is answered, so the call must follow the step that
        // opened it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(yes ? R.id.positive_button : R.id.negative_button).performClick();
    }

    @Test
    public void quickGameRollsHoldsScoresAndEndsOnTheFinishScreenWithAwards() {
        MainMenuActivity menu = startApp();
        tap(menu, "Quick game");
        GameActivity game = next(menu, GameActivity.class);
        GameObject current = GameObject.getCurrentGame();
        Player me = current.getCurrentPlayer();

        rollFaces(2, 3, 4, 5, 6);
        // The tasks are not run yet, so the roll is still in progress for the collect below.
        tap(game, "Roll");
        // nothing is collected while the dice still roll
        collect(game, Player.ROW_CHANCE);
        // -100 is the value an unscored row holds; the same check shows player 2's open chance
        // later.
        assertEquals(-100, me.playerScores[Player.ROW_CHANCE]);
        runTasks();
        assertEquals(1, current.getRollNumber());
        assertEquals(2, dice(game, 0).getDiceValue());
        // the collect button of the chance shows what it would score
        TextView chance = (TextView) ((ViewGroup) game.findViewById(R.id.checkin_container_right)).getChildAt(7);
        // The chance preview is the dice sum, 2 + 3 + 4 + 5 + 6 = 20.
        assertEquals("20", chance.getText().toString());

        // A clicked die is selected and kept. With every face then scripted as 6, only the four
        // free dice change, so die 0 stays 2.
        dice(game, 0).performClick();
        assertTrue(dice(game, 0).isSelected());
        rollFaces(6);
        roll(game);
        roll(game);
        assertEquals(3, current.getRollNumber());
        assertEquals(2, dice(game, 0).getDiceValue());
        assertEquals(6, dice(game, 4).getDiceValue());
        // After the third roll the roll button is disabled, and a further tap leaves the count at
        // 3.
        assertFalse(game.findViewById(R.id.roll_button).isEnabled());
        roll(game);
        assertEquals(3, current.getRollNumber());

        fillAllButChance(me, 12);
        collect(game, Player.ROW_CHANCE);
        // The chance scores the kept 2 plus four sixes, 2 + 24 = 26. That fills the last open row.
        assertEquals(26, me.playerScores[Player.ROW_CHANCE]);
        assertTrue(current.isGameComplete());
        assertTrue(game.isFinishing());

        // Read before the finish screen is made, so the award paid there shows as the difference.
        int balance = SettingsManager.getInstance().getBalance();
        FinishScreenActivity finish = next(game, FinishScreenActivity.class);
        runTasks();
        assertEquals("Player 1 WIN!!!", ((TextView) finish.findViewById(R.id.title_view)).getText().toString());
        assertEquals(String.valueOf(me.getTotalScore()), text(finish, R.id.widget_player1));
        // a won game with 150 points steps the awards: the first win pays 100 chips
        assertTrue(me.getTotalScore() >= 150);
        assertEquals(balance + 100, SettingsManager.getInstance().getBalance());
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogAchievementMessage);
        answer(true);
        next(finish, AchievementsActivity.class);
    }

    @Test
    public void aYatzyPlaysItsBannerAndCountsForTheAwards() {
        MainMenuActivity menu = startApp();
        tap(menu, "Quick game");
        GameActivity game = next(menu, GameActivity.class);
        Player me = GameObject.getCurrentGame().getCurrentPlayer();

        // Every die rolls 4, which makes a yatzy.
        rollFaces(4);
        roll(game);
        View banner = game.findViewById(R.id.yatzy);
        // The yatzy banner has an animation set as soon as the roll's tasks have run.
        assertNotNull(banner.getAnimation());
        collect(game, Player.ROW_YATZY);
        assertEquals(50, me.playerScores[Player.ROW_YATZY]);
        assertEquals(1, me.yatzyCount);
        // The per-value count is indexed by face minus one, so fours land in slot 3.
        assertEquals(1, me.yaztyCountByValue[3]);
        assertTrue(me.luckyHand);
    }

    @Test
    public void twoLocalPlayersTakeTurnsAndTheNextTurnRollsByItself() {
        MainMenuActivity menu = startApp();
        tap(menu, "2 players");
        GameActivity game = next(menu, GameActivity.class);
        GameObject current = GameObject.getCurrentGame();

        // Player 1 rolls and takes the chance. After the tasks run, the turn passes and player 2's
        // first roll has already happened without a tap.
        roll(game);
        collect(game, Player.ROW_CHANCE);
        runTasks();

        assertEquals("Player 2", current.getCurrentPlayer().getName());
        assertEquals("Player 2", ((TextView) game.findViewById(R.id.current_player)).getText().toString());
        assertEquals(1, current.getRollNumber());
        assertEquals(-100, current.getCurrentPlayer().playerScores[Player.ROW_CHANCE]);
    }

    @Test
    public void passAndPlayStartsAGameWithTheNamedPlayers() {
        MainMenuActivity menu = startApp();
        tap(menu, "Pass and play");
        PassAndPlayActivity setup = next(menu, PassAndPlayActivity.class);
        ViewGroup names = setup.findViewById(R.id.player_names_container);
        // The setup opens with two name rows, so the third is hidden. After choosing 3, only the
        // fourth stays hidden.
        assertEquals(View.INVISIBLE, names.getChildAt(2).getVisibility());

        tap(setup, "3");
        String[] typed = {"Ann", "Bob", "Cid"};
        for (int i = 0; i < 3; i++) {
            ((EditText) names.getChildAt(i).findViewById(R.id.player_name)).setText(typed[i]);
        }
        assertEquals(View.INVISIBLE, names.getChildAt(3).getVisibility());
        tap(setup, "Start game");

        GameActivity game = next(setup, GameActivity.class);
        assertEquals(3, GameObject.getCurrentGame().getPlayerList().size());
        assertEquals("Cid", GameObject.getCurrentGame().getPlayerList().get(2).getName());
        assertEquals("Ann", ((TextView) game.findViewById(R.id.current_player)).getText().toString());

        // the names typed are offered again, player 1's too (the screen opens with two rows)
        tap(menu, "Pass and play");
        names = next(menu, PassAndPlayActivity.class).findViewById(R.id.player_names_container);
        // Only two rows are checked because the reopened screen shows two, even though three names
        // were typed.
        for (int i = 0; i < 2; i++) {
            assertEquals(typed[i], ((EditText) names.getChildAt(i).findViewById(R.id.player_name)).getText().toString());
        }
    }

    @Test
    public void playForChipsTakesTheStakeOncePaysAWinAndShowsALoss() {
        MainMenuActivity menu = startApp();
        tap(menu, "Play for chips");
        StakeActivity stake = next(menu, StakeActivity.class);
        SeekBar bets = stake.findViewById(R.id.bet_seek_bar);
        // a balance of 1000 covers the bets up to 1000
        assertEquals(6, bets.getMax());
        // Bet step 2 shows 200 and score step 1 shows a target of 225. The shown win is +200.
        bets.setProgress(2);
        ((SeekBar) stake.findViewById(R.id.score_seek_bar)).setProgress(1);
        assertEquals("200", ((TextView) stake.findViewById(R.id.text_bet)).getText().toString());
        assertEquals("225", ((TextView) stake.findViewById(R.id.text_score)).getText().toString());
        assertEquals("+200", ((TextView) stake.findViewById(R.id.text_chips_to_win)).getText().toString());
        tap(stake, "Start");

        GameActivity game = next(stake, GameActivity.class);
        // Opening the game does not take the stake. The first roll takes 200 and the second roll
        // takes nothing more, so the balance is 800.
        assertEquals(1000, SettingsManager.getInstance().getBalance());
        rollFaces(1, 2, 3, 4, 6);
        roll(game);
        roll(game);
        assertEquals(800, SettingsManager.getInstance().getBalance());
        Player me = GameObject.getCurrentGame().getCurrentPlayer();
        // Twelve rows of 15 give 180 and the chance 1 + 2 + 3 + 4 + 6 adds 16. The remaining 35 of
        // the 231 comes from the totals updateTotals works out.
        fillAllButChance(me, 15);
        collect(game, Player.ROW_CHANCE);

        FinishScreenActivity won = next(game, FinishScreenActivity.class);
        runTasks();
        // 231 points reach the target: the stake times 2 is paid, and the first win's award 100
        assertEquals(231, me.getTotalScore());
        assertEquals(800 + 400 + 100, SettingsManager.getInstance().getBalance());
        assertEquals("+200", text(won, R.id.widget_earning));
        assertEquals(View.GONE, won.findViewById(R.id.finish_screen_loose_icon).getVisibility());
        // turned, the screen is made anew and pays nothing more
        won.recreate();
        idle();
        // Still 800 + 400 + 100, so recreating the finish screen paid nothing twice.
        assertEquals(1300, SettingsManager.getInstance().getBalance());

        // a new game keeps the stake and target, and takes the stake again
        tap(won, "New game");
        game = next(won, GameActivity.class);
        assertEquals(200, GameObject.getCurrentGame().winTargetGameStake);
        assertEquals(225, GameObject.getCurrentGame().winTargetScore);
        roll(game);
        // The new game's first roll takes the same 200 stake: 1300 - 200.
        assertEquals(1100, SettingsManager.getInstance().getBalance());
        // Zero in every row keeps the score under the 225 target, so the game is lost. The balance
        // stays at 1100 and no winner is set.
        fillAllButChance(GameObject.getCurrentGame().getCurrentPlayer(), 0);
        collect(game, Player.ROW_CHANCE);

        FinishScreenActivity lost = next(game, FinishScreenActivity.class);
        assertEquals("You lost", ((TextView) lost.findViewById(R.id.title_view)).getText().toString());
        assertEquals(View.VISIBLE, lost.findViewById(R.id.finish_screen_loose_icon).getVisibility());
        assertEquals(1100, SettingsManager.getInstance().getBalance());
        assertNull(GameObject.getCurrentGame().getWinner());
    }

    @Test
    public void backInARunningChipGameAsksWithTheStake() {
        MainMenuActivity menu = startApp();
        tap(menu, "Play for chips");
        StakeActivity stake = next(menu, StakeActivity.class);
        tap(stake, "Start");
        GameActivity game = next(stake, GameActivity.class);

        // No bet was moved on the stake screen, so the message names its starting stake of 50.
        game.onBackPressed();
        idle();
        DialogMessage dialog = (DialogMessage) ShadowDialog.getLatestDialog();
        assertEquals("Leave this game? Your stake of 50 chips is lost.",
                ((TextView) dialog.findViewById(R.id.message_content)).getText().toString());
        // Declining keeps the game open and unfinished. Accepting below both closes the screen and
        // marks the game complete.
        answer(false);
        assertFalse(game.isFinishing());
        assertFalse(GameObject.getCurrentGame().isGameComplete());

        game.onBackPressed();
        idle();
        answer(true);
        assertTrue(game.isFinishing());
        assertTrue(GameObject.getCurrentGame().isGameComplete());
    }

    @Test
    public void finishScreenRanksThePlayersAndEndsTheGame() {
        MainMenuActivity menu = startApp();
        tap(menu, "2 players");
        GameActivity game = next(menu, GameActivity.class);
        GameObject current = GameObject.getCurrentGame();
        // Player 2 gets 3 in each row against player 1's 1, so player 2 ends ahead after both take
        // the chance.
        fillAllButChance(current.getPlayerList().get(0), 1);
        fillAllButChance(current.getPlayerList().get(1), 3);

        // One roll is enough because the second player's turn rolls by itself once the tasks run.
        roll(game);
        collect(game, Player.ROW_CHANCE);
        runTasks();
        collect(game, Player.ROW_CHANCE);

        FinishScreenActivity finish = next(game, FinishScreenActivity.class);
        runTasks();
        assertEquals("Player 2 WIN!!!", ((TextView) finish.findViewById(R.id.title_view)).getText().toString());
        // The finish screen lists players by rank, so the winner fills the first slot. The unused
        // third slot is gone.
        assertEquals("Player 2:", ((TextView) finish.findViewById(R.id.widget_player1).findViewById(R.id.name)).getText().toString());
        assertEquals("Player 1:", ((TextView) finish.findViewById(R.id.widget_player2).findViewById(R.id.name)).getText().toString());
        assertEquals(View.GONE, finish.findViewById(R.id.widget_player3).getVisibility());

        // sharing while signed out asks to sign in
        tap(finish, "Share");
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogSignInMessage);

        // Ending from the finish screen closes it and starts no other screen.
        tap(finish, "End game");
        assertTrue(finish.isFinishing());
        assertNull(shadowOf(finish).getNextStartedActivity());
    }
}
