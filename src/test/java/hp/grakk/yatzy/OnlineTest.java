/*
 * Drives the online features end to end through the real screens under Robolectric, with
 * LocalGames holding matches, invitations, turns and achievements in place of the platform. The
 * flows covered are sign-in and sign-out with achievement syncing, sharing from the finish screen,
 * leaderboards, and creating a match and playing turns with the opponent. Accepting and declining
 * invitations, continuing a received match, quick match and the inbox choice are also covered. The
 * opponent's moves are made by writing game data straight into LocalGames and handing the result
 * to onTurnBasedMatchReceived. stored reads back what the app last sent for a match. State is
 * shared through the current GameObject, the SettingsManager singleton and GameApplication's
 * client, and LocalGames is reset before each test.
 */
package hp.grakk.yatzy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LocalGames;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Multiplayer;

import hp.grakk.yatzy.api.AchievementsController;
import hp.grakk.yatzy.api.GameObject;
import hp.grakk.yatzy.api.Player;
import hp.grakk.yatzy.api.PlayerHuman;
import hp.grakk.yatzy.theme.ThemeManager;
import hp.grakk.yatzy.widget.DialogContinueMessage;
import hp.grakk.yatzy.widget.DialogInvitationDeclined;
import hp.grakk.yatzy.widget.DialogInvitationWaiting;
import hp.grakk.yatzy.widget.DialogSignInMessage;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 15 to 17 and the share of job 6, with the Google Play services stand-in. */
public class OnlineTest extends YatzyHost {

    @Before
    public void resetStandIn() {
        // LocalGames is reached through static calls, so its matches and achievements would
        // otherwise carry over from one test to the next.
        LocalGames.reset();
    }

    @Test
    public void signInFromTheMenuSavesTheNameSyncsAchievementsAndSignOutStopsAutoSignIn() {
        MainMenuActivity menu = startApp();
        assertSignedIn(menu, false);

        // Signing in from the menu connects the client and, as the next asserts show, saves the
        // account name and turns on auto-connect.
        tap(menu, "Sign in");

        assertSignedIn(menu, true);
        assertEquals("Local player", SettingsManager.getInstance().getOfflineUsername());
        assertTrue(SettingsManager.getInstance().isAutoConnect());
        // A fresh start with auto-connect on signs in by itself and greets by the saved name.
        startApp();
        assertEquals("Welcome back, Local player!", text(ShadowToast.getLatestToast().getView(), R.id.toast_text));

        // the account's progress made on another device
        Games.Achievements.setSteps(client(), app.getString(R.string.achievement_veteran), 2);
        // These two calls, with the setSteps call just above, set remote state only. The local
        // achievement values have not been touched yet.
        Games.Achievements.unlock(client(), app.getString(R.string.achievement_yatzy));
        Games.Achievements.setSteps(client(), app.getString(R.string.achievement_yatzy_of_aces), 1);

        // Signing out turns off auto-connect, so the next start stays signed out.
        tap(menu, "Sign out");

        assertSignedIn(menu, false);
        assertFalse(SettingsManager.getInstance().isAutoConnect());
        assertSignedIn(startApp(), false);

        // progress made here while signed out
        AchievementsController awards = AchievementsController.getInstance();
        // A local value is saved while the client is disconnected, so it cannot reach the platform
        // yet.
        awards.getAchievementForAwardIdentifier("award_yatzy_1").setValue(5);
        awards.saveAchievementValue(awards.getAchievementForAwardIdentifier("award_yatzy_1"));

        tap(menu, "Sign in");

        // Signing in again merges both ways. The remote veteran steps and the yatzy unlock come
        // down as award_10_wins 2 and award_yatzy_first 1. The local value 5 goes up as five steps
        // on yatzy of aces, which unlocks it.
        assertEquals(2, awards.loadAchievementValue("award_10_wins"));
        assertEquals(1, awards.loadAchievementValue("award_yatzy_first"));
        Achievement aces = remote(app.getString(R.string.achievement_yatzy_of_aces));
        assertEquals(5, aces.getCurrentSteps());
        assertEquals(Achievement.STATE_UNLOCKED, aces.getState());
    }

    @Test
    public void finishScreenShareAsksToSignInShowsTheErrorOfflineAndSharesWhenSignedIn() {
        startApp();
        FinishScreenActivity finish = finishChipGame();
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = network.getActiveNetworkInfo();
        // Keep the current network so it can be restored later, then remove it so the connection
        // attempt fails.
        shadowOf(network).setActiveNetworkInfo(null);

        // Sharing while signed out first asks the player to sign in.
        tap(finish, "Share");
        Dialog signIn = ShadowDialog.getLatestDialog();
        assertTrue(signIn instanceof DialogSignInMessage);
        assertEquals(AbstractActivity.DIALOG_SIGN_IN, ((DialogSignInMessage) signIn).getDialogId());
        tapIn(signIn, "Sign in");

        // With no network, sign-in shows the failure message. The client stays disconnected and
        // nothing is shared.
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        assertEquals(app.getString(R.string.signin_failure), text(error.getWindow().getDecorView(), R.id.message_content));
        assertFalse(client().isConnected());
        assertNull(shadowOf(finish).getNextStartedActivity());

        // With the network back, the same sign-in dialog now connects and closes itself.
        shadowOf(network).setActiveNetworkInfo(wifi);
        tap(finish, "Share");
        tapIn(signIn, "Sign in");
        assertFalse(signIn.isShowing());
        assertTrue(client().isConnected());

        // Once signed in, Share sends an ACTION_SEND intent carrying the chip text.
        tap(finish, "Share");
        Intent share = shadowOf(finish).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("I just won 50 chips!", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void gameSignInOfflineShowsTheFailure() {
        MainMenuActivity menu = startApp();
        tap(menu, "Quick game");
        GameActivity game = next(menu, GameActivity.class);
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(null);

        // The game screen's Google Play button goes through the same sign-in dialog, so offline it
        // ends in the same failure.
        game.findViewById(R.id.btn_google_play).performClick();
        tapIn(ShadowDialog.getLatestDialog(), "Sign in");
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        assertEquals(app.getString(R.string.signin_failure), text(error.getWindow().getDecorView(), R.id.message_content));
    }

    @Test
    public void leaderboardsListTheSubmittedScoresAndOpenThePlatformScreens() {
        MainMenuActivity menu = startApp();
        // Signed out, Leaderboards only asks for sign-in and starts no screen.
        tap(menu, "Leaderboards");
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogSignInMessage);
        assertNull(shadowOf(menu).getNextStartedActivity());
        ShadowDialog.getLatestDialog().dismiss();
        tap(menu, "Sign in");
        finishChipGame();
        // Finishing the chip game has just submitted scores, so the balance read here is the value
        // the chips board should show.
        int balance = SettingsManager.getInstance().getBalance();

        tap(menu, "Leaderboards");
        LeaderboardActivity board = next(menu, LeaderboardActivity.class);
        runTasks();
        // The first board shows the finished game's total of 250 as the only row, marked as the
        // account's own.
        assertEquals("1 Local player 250 mine", row(board));

        tap(board, "Chips");
        runTasks();
        assertEquals("1 Local player " + balance + " mine", row(board));
        assertTrue(board.findViewById(R.id.chips).isSelected());
        // Only one score was ever submitted, so each time span shows the same single row, and the
        // tapped span becomes selected.
        for (String span : List.of("Daily", "All time")) {
            tap(board, span);
            runTasks();
            assertEquals("1 Local player " + balance + " mine", row(board));
            assertTrue(board.getWindow().getDecorView().findViewWithTag(span).isSelected());
        }

        // The platform screen opens for the chips leaderboard, the board selected last.
        tap(board, "Google Play");
        Intent platform = shadowOf(board).getNextStartedActivity();
        assertEquals("com.google.android.gms.games.SHOW_LEADERBOARD", platform.getAction());
        assertEquals(app.getString(R.string.leaderboard_max_chips_collected), platform.getStringExtra("com.google.android.gms.games.LEADERBOARD_ID"));

        tap(menu, "Scoreloop");
        ScoreloopActivity scoreloop = next(menu, ScoreloopActivity.class);
        tap(scoreloop, "Google achievements");
        // The Scoreloop screen's achievements button opens the platform achievements screen.
        assertEquals("com.google.android.gms.games.SHOW_ACHIEVEMENTS", shadowOf(scoreloop).getNextStartedActivity().getAction());
    }

    @Test
    public void createScreenStartsAMatchThatWaitsForTheOpponentAndSendsTurns() {
        MainMenuActivity menu = startApp();
        tap(menu, "Sign in");
        LocalGames.invite(BOB, 1, null); // Bob was met in an earlier match

        tap(menu, "Online");
        OnlineCreateActivity create = next(menu, OnlineCreateActivity.class);
        // Pending work is run so the recently played list, with Bob from the earlier invite, is
        // filled.
        runTasks();

        assertEquals("Local player", text(create, R.id.your_name));
        assertEquals("Auto-pick", text(create, R.id.oponent_name));
        ListView players = create.findViewById(R.id.player_list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < players.getChildCount(); i++) {
            // Row 1 is the "Recently played:" header, which uses a different text view from the
            // player rows.
            names.add(text(players.getChildAt(i), i == 1 ? R.id.player_text : R.id.player_listitem_username));
        }
        assertEquals(List.of("Auto-pick", "Recently played:", "Bob"), names);
        // Position 2 is Bob, so he becomes the chosen opponent.
        shadowOf(players).performItemClick(2);
        idle();
        assertEquals("Bob", text(create, R.id.oponent_name));
        SeekBar bet = create.findViewById(R.id.bet_seek_bar);
        assertEquals(3, bet.getMax()); // 1000 chips cover bets up to 1000
        // Step 2 of the bet bar shows a 500 bet, which becomes the match stake below.
        bet.setProgress(2);
        assertEquals("500", text(create, R.id.text_bet));

        tap(create, "Start");
        GameActivity game = next(create, GameActivity.class);
        runTasks();

        // Start has created an online match holding the chosen stake.
        GameObject online = GameObject.getCurrentGame();
        String matchId = online.id;
        assertEquals(GameObject.GAME_MODE_ONLINE, online.gameMode);
        assertEquals(500, online.winTargetGameStake);
        // Bob has not accepted yet, so the game waits behind the waiting dialog.
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertTrue(waiting instanceof DialogInvitationWaiting);
        assertTrue(waiting.isShowing());

        // Bob accepts on his device and hands the turn back
        LocalGames.join(matchId, BOB);
        // Bob's side marks p_2 accepted in the stored data and hands the turn back to p_1.
        // Receiving that update closes the waiting dialog.
        GameObject bobs = stored(matchId);
        bobs.getPlayer("p_2").setAccepted(true);
        game.onTurnBasedMatchReceived(LocalGames.takeTurn(matchId, bobs.serialize(), "p_1"));
        idle();
        assertFalse(waiting.isShowing());

        runTasks(); // the first roll comes by itself and takes the bet
        // The 500 stake has left the 1000-chip balance, and the stored data records one roll.
        assertEquals(500, SettingsManager.getInstance().getBalance());
        assertEquals(1, stored(matchId).getRollNumber());

        ((ViewGroup) game.findViewById(R.id.checkin_container_right)).getChildAt(7).performClick(); // chance
        idle();
        // Scoring ends the turn. The sent data makes p_2 current, carries my chance score, and the
        // match is now on their turn.
        GameObject sent = stored(matchId);
        assertEquals("p_2", sent.currentPlayerId);
        assertTrue(sent.getPlayer("p_1").playerScores[Player.ROW_CHANCE] > 0);
        assertEquals(TurnBasedMatch.MATCH_TURN_STATUS_THEIR_TURN, LocalGames.getMatch(matchId).getTurnStatus());

        // Bob leaves in the first round: the game closes
        game.onTurnBasedMatchReceived(LocalGames.leave(matchId, BOB));
        // Bob leaving in the first round brings up the opponent-left dialog, and its OK closes the
        // game screen.
        DialogInvitationDeclined left = (DialogInvitationDeclined) ShadowDialog.getLatestDialog();
        assertEquals(AbstractActivity.DIALOG_OPONENT_LEFT, left.getDialogId());
        tapIn(left, "OK");
        assertTrue(game.isFinishing());
    }

    @Test
    public void acceptedInvitationReplaysTheOpponentsTurnAndEndsWhenHeStaysInactive() {
        MainMenuActivity menu = startApp();
        tap(menu, "Sign in");
        // Bob's invitation carries his game data. In that data he is p_1 on turn, and the account
        // is p_2, not accepted yet.
        Invitation invitation = LocalGames.invite(BOB, 101, bobsGame().serialize());
        String matchId = invitation.getInvitationId();

        menu.onInvitationReceived(invitation);
        Dialog invited = ShadowDialog.getLatestDialog();
        View card = invited.getWindow().getDecorView();
        // The invitation card shows the inviter and the stake, 100.
        assertEquals("Bob 100", text(card, R.id.player_name) + " " + text(card, R.id.message_chips));
        tapIn(invited, "Accept");
        GameActivity game = next(menu, GameActivity.class);
        runTasks();
        // Accepting loads that match as the current game and marks p_2 accepted. Bob is on turn
        // first.
        assertEquals(matchId, GameObject.getCurrentGameId());
        assertTrue(stored(matchId).getPlayer("p_2").isAccepted());
        assertEquals("Bob", text(game, R.id.current_player));

        // Bob scores 20 in chance and hands the turn over
        GameObject bobs = stored(matchId);
        Player bob = bobs.getPlayer("p_1");
        bob.playerScores[Player.ROW_CHANCE] = 20;
        // The totals are recomputed so the data Bob sends matches his new chance score.
        bob.updateTotals();
        bob.lastCheckInPosition = Player.ROW_CHANCE;
        bobs.lastCheckInPosition = Player.ROW_CHANCE;
        bobs.currentPlayerId = "p_2";
        game.onTurnBasedMatchReceived(LocalGames.takeTurn(matchId, bobs.serialize(), "p_2"));
        idle();
        // The chance row sits one child past its score-row index in the left table. Cell 1 shows
        // Bob's received 20.
        TableRow chance = (TableRow) ((ViewGroup) game.findViewById(R.id.left_container)).getChildAt(Player.ROW_CHANCE + 1);
        assertEquals("20", ((TextView) chance.getChildAt(1)).getText().toString());
        assertEquals("Local player", text(game, R.id.current_player));

        runTasks(); // my roll comes by itself
        ((ViewGroup) game.findViewById(R.id.checkin_container_right)).getChildAt(7).performClick();
        idle();
        // Scoring sends the turn back to Bob, p_1.
        assertEquals("p_1", stored(matchId).currentPlayerId);

        // music off: Robolectric's looping player doubles its work each second of a long wait
        game.findViewById(R.id.btn_music).performClick();
        // Idling 76 seconds with no turn from Bob is enough to raise the opponent-inactive dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(76));
        DialogInvitationDeclined inactive = (DialogInvitationDeclined) ShadowDialog.getLatestDialog();
        assertEquals(AbstractActivity.DIALOG_OPONENT_INACTIVE, inactive.getDialogId());
        tapIn(inactive, "OK");
        // Its OK completes the match and opens the finish screen, whose share text names the
        // opponent and the chips won.
        assertEquals(TurnBasedMatch.MATCH_STATUS_COMPLETE, LocalGames.getMatch(matchId).getStatus());

        FinishScreenActivity finish = next(game, FinishScreenActivity.class);
        tap(finish, "Share");
        assertEquals("I just won 100 chips from Bob in online duel! Who is next?",
                shadowOf(finish).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void declinedInvitationAndContinueDialogForAnotherMatch() {
        MainMenuActivity menu = startApp();
        tap(menu, "Sign in");

        Invitation declined = LocalGames.invite(BOB, 1, bobsGame().serialize());
        menu.onInvitationReceived(declined);
        // Declining cancels the match on the platform and opens no game.
        tapIn(ShadowDialog.getLatestDialog(), "Decline");
        assertEquals(TurnBasedMatch.MATCH_STATUS_CANCELED, LocalGames.getMatch(declined.getInvitationId()).getStatus());
        assertNull(shadowOf(menu).getNextStartedActivity());

        String left = matchWhereBobTookATurn();
        menu.onTurnBasedMatchReceived(LocalGames.getMatch(left));
        // A received match that the account is already in asks whether to continue. Cancel cancels
        // that match.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof DialogContinueMessage);
        tapIn(ask, "Cancel");
        assertEquals(TurnBasedMatch.MATCH_STATUS_CANCELED, LocalGames.getMatch(left).getStatus());
        assertNull(shadowOf(menu).getNextStartedActivity());

        String continued = matchWhereBobTookATurn();
        menu.onTurnBasedMatchReceived(LocalGames.getMatch(continued));
        // OK on the same dialog for another match opens the game with that match loaded.
        tapIn(ShadowDialog.getLatestDialog(), "OK");
        next(menu, GameActivity.class);
        assertEquals(continued, GameObject.getCurrentGameId());
    }

    @Test
    public void quickMatchAndTheInboxChoiceLoadTheirMatch() {
        MainMenuActivity menu = startApp();
        tap(menu, "Sign in");
        tap(menu, "Online");
        OnlineCreateActivity create = next(menu, OnlineCreateActivity.class);

        tap(create, "Quick match");
        next(create, GameActivity.class);
        String quick = GameObject.getCurrentGameId();
        // A quick match has no stake. Its second seat is the automatch seat, and the match is
        // still auto-matching.
        assertEquals(0, GameObject.getCurrentGame().winTargetGameStake);
        assertEquals("Automatch 1", GameObject.getCurrentGame().getPlayerList().get(1).getName());
        assertEquals(TurnBasedMatch.MATCH_STATUS_AUTO_MATCHING, LocalGames.getMatch(quick).getStatus());

        tap(create, "Inbox");
        assertEquals("com.google.android.gms.games.SHOW_MULTIPLAYER_INBOX", shadowOf(create).getNextStartedActivity().getAction());
        String chosen = matchWhereBobTookATurn();
        // The inbox's result is built by hand as the intent the platform would return with the
        // chosen match.
        Intent result = new Intent().putExtra(Multiplayer.EXTRA_TURN_BASED_MATCH, LocalGames.getMatch(chosen));
        create.onActivityResult(AbstractActivity.RC_LOOK_AT_MATCHES, Activity.RESULT_OK, result);
        next(create, GameActivity.class);
        assertEquals(chosen, GameObject.getCurrentGameId());
    }

    /**
     * The opponent's platform player: id "bob", display name "Bob".
     */
    private static final com.google.android.gms.games.Player BOB = new com.google.android.gms.games.Player("bob", "Bob");

    /** A chip game won with 250 points (target 200, stake 100), on its finish screen. */
    private FinishScreenActivity finishChipGame() {
        // Starts a new current game, so no state from an earlier game reaches the finish screen.
        GameObject.newGame();
        PlayerHuman ann = new PlayerHuman("Ann");
        GameObject.addPlayer(ann);
        GameObject game = GameObject.getCurrentGame();
        game.winTargetGameStake = 100;
        ann.playerScores[Player.ROW_TOTAL] = 250;
        // The game is marked complete before the finish screen starts.
        game.setGameComplete(true);
        return start(FinishScreenActivity.class, new Intent(app, FinishScreenActivity.class));
    }

    /** The leaderboard's one row as "rank name score", marked if it is the player's own. */
    private String row(LeaderboardActivity board) {
        View row = ((ListView) board.findViewById(R.id.leaderboard_list)).getChildAt(0);
        // The account's own row is the one whose background was created from the theme's
        // listingItemSelected resource.
        boolean mine = shadowOf(row.getBackground()).getCreatedFromResId() == ThemeManager.getInstance().listingItemSelected;
        return text(row, R.id.leaderboard_listitem_rank) + " " + text(row, R.id.leaderboard_listitem_username) + " "
                + text(row, R.id.leaderboard_listitem_score) + (mine ? " mine" : "");
    }

    /** The game Bob's device starts to invite the account: Bob (p_1) on turn, the account (p_2) not in yet. */
    private GameObject bobsGame() {
        GameObject game = new GameObject();
        game.gameMode = GameObject.GAME_MODE_ONLINE;
        game.winTargetGameStake = 100;
        // Bob's game sets a stake multiplier of 2 as well as the 100 stake.
        game.winTargetGameStakeMultiplier = 2;
        for (String name : List.of("Bob", "Local player")) {
            PlayerHuman player = new PlayerHuman(name);
            // Ids follow seat order, so Bob is p_1 and the account is p_2, matching the ids the
            // match helper in LocalGames gives.
            player.setId("p_" + (game.getPlayerList().size() + 1));
            player.setAccepted(name.equals("Bob"));
            game.addPlayerToGame(player);
        }
        return game;
    }

    /** A match the account joined earlier (elsewhere), where Bob has just taken a turn. */
    private String matchWhereBobTookATurn() {
        GameObject game = bobsGame();
        String matchId = LocalGames.invite(BOB, 1, game.serialize()).getInvitationId();
        // The account joins through the platform API, as if it had joined on another device, so
        // the app has not seen this match yet.
        Games.TurnBasedMultiplayer.acceptInvitation(client(), matchId);
        game.getPlayer("p_2").setAccepted(true);
        game.currentPlayerId = "p_2";
        // The turn goes to p_2, so the received match is the account's turn.
        LocalGames.takeTurn(matchId, game.serialize(), "p_2");
        return matchId;
    }

    private GameObject stored(String matchId) {
        // The game data LocalGames holds for the match, which is whatever the last turn sent.
        return GameObject.deserialize(LocalGames.getMatch(matchId).getData());
    }

    private String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private GoogleApiClient client() {
        return GameApplication.getInstance().mGoogleApiClient;
    }

    private void assertSignedIn(AbstractActivity activity, boolean signedIn) {
        assertEquals(signedIn, client().isConnected());
        // The sign-in and sign-out buttons swap visibility with the connection state.
        assertEquals(signedIn ? View.GONE : View.VISIBLE, activity.findViewById(R.id.sign_in_button).getVisibility());
        assertEquals(signedIn ? View.VISIBLE : View.GONE, activity.findViewById(R.id.sign_out_button).getVisibility());
    }

    private void tapIn(Dialog dialog, String label) {
        // Dialog buttons are found by a tag equal to their label. The looper is idled so the
        // click's results are in place before the next assert.
        dialog.getWindow().getDecorView().findViewWithTag(label).performClick();
        idle();
    }

    private Achievement remote(String id) {
        Map<String, Achievement> found = new HashMap<>();
        // The load reports through a callback, so idle runs it before the map is read. An id the
        // load did not return gives null.
        Games.Achievements.load(client(), false).setResultCallback(result -> result.getAchievements().forEach(a -> found.put(a.getAchievementId(), a)));
        idle();
        return found.get(id);
    }
}
