/*
 * Checks, without the screens, the rules that the online game code relies on. A GameObject reads
 * back field for field after serialize and deserialize, and bytes that do not parse still give a
 * usable empty game in online mode. setMatchReference takes the match id and rebuilds the seat
 * list from the match participants. MainMenuActivity chooses the next participant and sorts status
 * codes into success or a toast. isRollActive decides when this device may roll. The match helper
 * numbers participants p_1, p_2 in argument order, and the tests treat the player id local_player
 * as the signed-in account.
 */
package hp.grakk.yatzy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;

import hp.grakk.yatzy.api.GameObject;
import hp.grakk.yatzy.api.Player;
import hp.grakk.yatzy.api.PlayerHuman;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The rules the online jobs rest on. */
public class OnlineRulesTest extends YatzyHost {

    @Test
    public void gameDataReadsBackAsSentAndUndecodableDataGivesABlankOnlineGame() {
        GameObject game = new GameObject();
        game.id = "match_1";
        game.gameMode = GameObject.GAME_MODE_ONLINE;
        game.winTargetGameStake = 500;
        game.addPlayerToGame(player("p_1", "Ann", true));
        game.addPlayerToGame(player("p_2", "Bob", false));
        game.getPlayer("p_1").playerScores[Player.ROW_CHANCE] = 20;
        game.currentPlayerId = "p_2";
        game.lastDiceValues = new int[] {1, 2, 3, 4, 5};

        // The copy is built only from the serialized bytes, so each assert below checks a field
        // that serialize writes and deserialize reads back.
        GameObject copy = GameObject.deserialize(game.serialize());

        assertEquals("match_1", copy.id);
        assertEquals(500, copy.winTargetGameStake);
        assertEquals("Bob", copy.getCurrentPlayer().getName());
        assertEquals(List.of("p_1 Ann true", "p_2 Bob false"), players(copy));
        assertArrayEquals(game.getPlayer("p_1").playerScores, copy.getPlayer("p_1").playerScores);
        assertArrayEquals(new int[] {1, 2, 3, 4, 5}, copy.lastDiceValues);

        // Bytes that are not a serialized game do not throw: they yield an online-mode game with
        // no players.
        GameObject blank = GameObject.deserialize("no game".getBytes(StandardCharsets.UTF_8));
        assertEquals(GameObject.GAME_MODE_ONLINE, blank.gameMode);
        assertTrue(blank.getPlayerList().isEmpty());
    }

    @Test
    public void matchReferenceRebuildsAutomatchSeatsAndAddsNewParticipantsNotAccepted() {
        GameObject game = new GameObject();
        game.addPlayerToGame(player("p_1", "Old name", true));
        game.addPlayerToGame(player("automatch1", "Automatch 1", false));

        // The match has one open seat and participants p_1 "ann" and p_2 "bob". The known p_1
        // keeps its accepted flag but takes the match name. p_2 is new and joins not accepted. The
        // automatch seat is kept, after the real participants.
        game.setMatchReference(match("match_1", 1, "ann", "bob"));
        assertEquals("match_1", game.id);
        assertEquals(List.of("p_1 ann true", "p_2 bob false", "automatch1 Automatch 1 false"), players(game));
    }

    @Test
    public void nextParticipantFollowsMeWrapsWhenSeatsAreFilledAndIsNobodyWhileSeatsAreOpen() {
        // The local account must be signed in so the code can find which participant is "me".
        MainMenuActivity menu = signedIn();

        // Me is p_2 of three with no open seats, so the next participant is the one after me, p_3.
        assertEquals("p_3", menu.getNextParticipantId(match("m", 0, "bob", "local_player", "cid")));
        // Me is p_2 of two with no open seats, so the order wraps back to p_1.
        assertEquals("p_1", menu.getNextParticipantId(match("m", 0, "bob", "local_player")));
        // While a seat is open the next player is not known yet, so no participant id is returned.
        assertNull(menu.getNextParticipantId(match("m", 1, "bob", "local_player")));
    }

    @Test
    public void onlineOnlyMyParticipantRollsOnTurnOnceAllAcceptedUpToThreeTimes() {
        signedIn();
        TurnBasedMatch match = match("m", 0, "local_player", "bob");
        GameObject game = new GameObject();
        game.addPlayerToGame(player("p_1", "Me", true));
        game.addPlayerToGame(player("p_2", "Bob", true));
        game.setMatchReference(match);
        // My participant p_1 is current and both players have accepted, so this device may roll.
        assertTrue(game.isRollActive());

        game.currentPlayerId = "p_2";
        assertFalse(game.isRollActive());

        game.currentPlayerId = "p_1";
        // It is my turn but the opponent has not accepted, which is enough to block rolling.
        game.getPlayer("p_2").setAccepted(false);
        assertFalse(game.isRollActive());

        game.getPlayer("p_2").setAccepted(true);
        // The roll count is stored under the JSON key "rn" in the UTF-16 game data. Rewriting 0 to
        // 3 gives a game whose turn has used its three rolls.
        String json = new String(game.serialize(), StandardCharsets.UTF_16).replace("\"rn\":0", "\"rn\":3");
        GameObject rolledThrice = GameObject.deserialize(json.getBytes(StandardCharsets.UTF_16));
        // The deserialized copy needs the match again before isRollActive can tell which
        // participant is mine.
        rolledThrice.setMatchReference(match);
        assertFalse(rolledThrice.isRollActive());
    }

    @Test
    public void statusOkAndDeferredSucceedOtherCodesToastTheirMessageAndFail() {
        MainMenuActivity menu = startApp();

        // The first argument may be null here. OK and deferred network both count as success and
        // raise no toast.
        assertTrue(menu.checkStatusCode(null, GamesStatusCodes.STATUS_OK));
        assertTrue(menu.checkStatusCode(null, GamesStatusCodes.STATUS_NETWORK_ERROR_OPERATION_DEFERRED));
        assertNull(ShadowToast.getLatestToast());

        // A failure code returns false and toasts its own message. An unknown code such as 99
        // falls back to the unexpected-status message.
        assertFalse(menu.checkStatusCode(null, GamesStatusCodes.STATUS_INTERNAL_ERROR));
        assertEquals(app.getString(R.string.internal_error), toastText());
        assertFalse(menu.checkStatusCode(null, 99));
        assertEquals(app.getString(R.string.unexpected_status), toastText());
    }

    private MainMenuActivity signedIn() {
        MainMenuActivity menu = startApp();
        tap(menu, "Sign in");
        return menu;
    }

    /** The players are p_1, p_2, ... */
    private static TurnBasedMatch match(String id, int openSeats, String... playerIds) {
        List<Participant> participants = new ArrayList<>();
        for (String playerId : playerIds) {
            // Participant ids come from the list size, giving p_1, p_2 in argument order. Each
            // platform player uses the given id as both its id and its display name.
            participants.add(new Participant("p_" + (participants.size() + 1), new com.google.android.gms.games.Player(playerId, playerId)));
        }
        // An active match, version 1, on my turn, with no game data and the given number of open
        // seats.
        return new TurnBasedMatch(id, 1, TurnBasedMatch.MATCH_STATUS_ACTIVE, TurnBasedMatch.MATCH_TURN_STATUS_MY_TURN, null, openSeats, participants);
    }

    private static Player player(String id, String name, boolean accepted) {
        Player player = new PlayerHuman(name);
        player.setId(id);
        player.setAccepted(accepted);
        return player;
    }

    private static List<String> players(GameObject game) {
        List<String> players = new ArrayList<>();
        for (Player player : game.getPlayerList()) {
            // One "id name accepted" string per seat, in list order, so a whole seat list can be
            // compared in one assert.
            players.add(player.getId() + " " + player.getName() + " " + player.isAccepted());
        }
        return players;
    }

    private String toastText() {
        // The app's toasts use a custom view, so the text is read from its R.id.toast_text view.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
    }
}
