/*
 * Holds the state of one Yatzy game (players, turn and roll counters, last dice, mode, stake and
 * winner) and converts it to UTF-16 JSON bytes for turn-based online matches. The current game
 * sits in a static slot filled by newGame, restartGame or setCurrentGame, and the dice array is a
 * static shared by every instance, so setDices must run before roll, newTurn or processScore. A
 * turn is up to three calls to roll, processScore to get candidate scores for 16 slots and to
 * refresh completion and winner, then newTurn to move to the next player. Jackson works on fields
 * under short property names; the match reference is excluded, and setMatchReference afterwards
 * syncs the player list with the match participants.
 */
package hp.grakk.yatzy.api;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;

import hp.grakk.yatzy.GameApplication;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * Jackson reads and writes fields of any visibility and ignores getters and setters, so the short
 * JsonProperty names are the stored format; with a default ObjectMapper an unknown name makes
 * reading fail, which deserialize turns into a fresh game.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
public class GameObject {
    public static final int GAME_MODE_PLAY_FOR_CHIPS = 0;
    public static final int GAME_MODE_QUICK_GAME = 1;
    public static final int GAME_MODE_DUEL = 2;
    public static final int GAME_MODE_ONLINE = 3;

    /**
     * Static fields are not written by Jackson, so the current game, dice, random source and bet
     * never travel with a serialized game.
     */
    private static GameObject currentGame;

    public static Dice[] dices;
    public static Random random = new Random();

    /**
     * When set, setCurrentGame copies it over the stake of every game installed through it.
     */
    public static Integer MULTIPLAYER_BET = null;
    @JsonProperty("id")
    public String id = null;
    @JsonProperty("rn")
    private int rollNumber = 0;
    @JsonProperty("f")
    private boolean gameComplete = false;
    @JsonProperty("p")
    private List<Player> playerList = new ArrayList<>();
    @JsonProperty("tn")
    private int turnNumber = 0;
    @JsonProperty("c")
    public String currentPlayerId;
    @JsonProperty("s")
    public int winTargetScore = 200;
    @JsonProperty("b")
    public int winTargetGameStake = 0;
    @JsonProperty("sm")
    public float winTargetGameStakeMultiplier = 1.5f;
    @JsonProperty("w")
    private Player winner;
    @JsonProperty("m")
    public int gameMode = GAME_MODE_PLAY_FOR_CHIPS;
    @JsonIgnore
    private TurnBasedMatch matchReference = null;

    // state of the last roll
    @JsonProperty("v")
    public int[] lastDiceValues = new int[5];
    @JsonProperty("h")
    public int[] lastDiceSelections = new int[5];
    @JsonProperty("l")
    public int lastCheckInPosition = -100;

    public static void setDices(Dice[] dices) {
        GameObject.dices = dices;
    }

    /**
     * nextInt(6) gives 0 to 5, so the result is a face from 1 to 6.
     */
    public static int getDiceValue() {
        return random.nextInt(6) + 1;
    }

    public void roll() {
        // Does nothing once three rolls are used or the game is complete; held dice keep their
        // value but are still recorded in lastDiceValues.
        if (isRollActive()) {
            rollNumber++;
            int index = 0;
            lastCheckInPosition = -100;
            for (Dice dice : dices) {
                if (!dice.isSelected()) {
                    dice.roll();
                    lastDiceSelections[index] = 0;
                } else {
                    lastDiceSelections[index] = 1;
                }
                lastDiceValues[index++] = dice.getDiceValue();
            }
        }
    }

    /**
     * turnNumber counts single player turns across all players; getTurnNumber turns it into a
     * round number.
     */
    public void newTurn() {
        for (Dice dice : dices) {
            dice.reset();
        }
        currentPlayerId = getNextPlayerId();
        rollNumber = 0;
        turnNumber++;

        getCurrentPlayer().onTurnStart();
    }

    public Player getNextPlayer() {
        int index = playerList.indexOf(getCurrentPlayer()) + 1;
        // Wraps around: with three players and the current one at index 2, (2 + 1) % 3 picks index
        // 0; with no current player indexOf gives -1, so the first player is chosen.
        return playerList.get(index % playerList.size());

    }

    public String getNextPlayerId() {
        int index = playerList.indexOf(getCurrentPlayer()) + 1;
        return playerList.get(index % playerList.size()).getId();

    }

    public Player getPreviousPlayer() {
        int index = playerList.indexOf(getCurrentPlayer()) - 1;
        // From index 0 wraps to the last player; with no current player, -1 - 1 = -2 also selects
        // the last player.
        if (index < 0) index = playerList.size() - 1;
        return playerList.get(index);

    }

    public String getPreviousPlayerId() {
        int index = playerList.indexOf(getCurrentPlayer()) - 1;
        if (index < 0) index = playerList.size() - 1;
        return playerList.get(index).getId();

    }

    /**
     * Returns 16 candidate scores for the current dice, with slots 0 to 5 for ones to sixes, and
     * also recomputes gameComplete and winner as a side effect.
     */
    public int[] processScore() {
        int[] diceCount = countDices();
        int[] potencialScores = new int[16];
        int longestRun = 0, currentRun = 0, yatzyNr = 0;
        boolean triasOrKaris = false, twoOfKind = false;


        // Returns all zeros without touching completion or winner when currentPlayerId matches no
        // player.
        if (getCurrentPlayer() == null)
            return potencialScores;

        for (int i = 0; i < 6; i++) {
            // Example: dice 4,4,4,2,6 put 12 in slot 3 and 6 in slot 5.
            potencialScores[i] = diceCount[i] * (i + 1);
        }

        // currentRun counts consecutive faces present; longestRun is the longest run. Dice 2,3,4,5,5
        // give longestRun 4, scoring 30 in slot 10 only.
        for (int i = 0; i < diceCount.length; i++) {
            if (diceCount[i] != 0)
                currentRun++;
            else
                currentRun = 0;
            if (currentRun > longestRun)
                longestRun = currentRun;

            if (diceCount[i] == 2)
                twoOfKind = true;
            // Three or four of a kind scores the sum of all five dice, e.g. 4,4,4,2,6 gives 20.
            if (diceCount[i] >= 3) {
                triasOrKaris = true;
                potencialScores[Player.ROW_3_OF_A_KIND] = getFacesSum();
            }
            if (diceCount[i] >= 4) {
                potencialScores[Player.ROW_4_OF_A_KIND] = getFacesSum();
            }
            // Five of a kind scores 50, or 100 when the player has already scored a Yatzy; it
            // leaves twoOfKind false, so it never also counts as a full house.
            if (diceCount[i] == 5) {
                yatzyNr = i + 1;
                if (!getCurrentPlayer().isYatzyScored())
                    potencialScores[Player.ROW_YATZY] = 50;
                else
                    potencialScores[Player.ROW_YATZY] = 100;
            }
        }
        // calculate score for long combination
        if (longestRun >= 4)
            potencialScores[Player.ROW_SMALL_STRAIGHT] = 30;
        // A large straight needs all five faces consecutive, so 1,2,3,4,5 scores 30 and 40 in the
        // two straight slots.
        if (longestRun == 5)
            potencialScores[Player.ROW_LARGE_STRAIGHT] = 40;

        // calculate score for houseHold
        if (twoOfKind && triasOrKaris)
            potencialScores[Player.ROW_FULL_HOUSE] = 25;

        // calculate score for chance
        potencialScores[Player.ROW_CHANCE] = getFacesSum();

        // copy score of yatzy to all similar categories
        if (!getCurrentPlayer().isYatzyRowAvailable() && potencialScores[Player.ROW_YATZY] != 0) {
            // When the Yatzy row is no longer available and the dice show five of a kind, every
            // slot from three of a kind up to just before Yatzy, plus the matching upper slot,
            // takes the Yatzy value; e.g. five 3s give 100 in those slots and in slot 2.
            for (int i = Player.ROW_3_OF_A_KIND; i < Player.ROW_YATZY; i++)
                potencialScores[i] = potencialScores[Player.ROW_YATZY];

            for (int i = 0; i < 6; i++) {
                if (yatzyNr == (i + 1))
                    potencialScores[i] = potencialScores[Player.ROW_YATZY];
            }
        }

        // check if game complete
        boolean hasEmptyCell = false;
        // hasEmptyCell becomes true as soon as any player has an empty cell, which is stored as
        // -100; slots 6 and 7 are ignored.
        outerloop:
        for (Player player : playerList) {
            for (int i = 0; i < Player.ROW_TOTAL; i++) {
                if (i != Player.ROW_SUBTOTAL && i != Player.ROW_BONUS && player.playerScores[i] == -100) {
                    hasEmptyCell = true;
                    break outerloop;
                }
            }
        }
        // Recomputed on each call, so a player's cell filled after the last call only counts once
        // processScore runs again.
        gameComplete = !hasEmptyCell;

        // select winner if game complete
        if (gameComplete) {
            // Outside chip mode the highest total wins; the strict comparison keeps the earlier
            // player on a tie.
            if (gameMode != GAME_MODE_PLAY_FOR_CHIPS) {
                int bestTotal = 0;
                for (Player player : playerList) {
                    if (player.playerScores[Player.ROW_TOTAL] > bestTotal) {
                        winner = player;
                        bestTotal = player.playerScores[Player.ROW_TOTAL];
                    }
                }
            } else {
                // In chip mode the current player wins only by reaching winTargetScore, 200 by
                // default.
                if (getCurrentPlayer().getTotalScore() >= winTargetScore)
                    winner = getCurrentPlayer();
                else
                    winner = null;
            }

        }

        return potencialScores;
    }


    /* helper methods for processScore() */
    private static int getFacesSum() {
        // Sums every die, e.g. 2,3,4,5,5 gives 19.
        int sum = 0;
        for (Dice dice : dices) {
            sum += dice.getDiceValue();
        }
        return sum;
    }

    private static int[] countDices() {
        int[] diceCount = new int[6];

        for (Dice dice : dices) {
            // Counting stops at the first die showing 0, so dice after it are not counted either.
            if (dice.getDiceValue() == 0)
                break;
            // A face v is counted at index v - 1.
            ++diceCount[dice.getDiceValue() - 1];
        }

        return diceCount;
    }

    public int getRollNumber() {
        return rollNumber;
    }

    @JsonIgnore
    public boolean isRollActive() {
        boolean active;
        if (gameComplete)
            return false;

        if (matchReference == null) {
            // Offline, a player may roll while fewer than three rolls are used: at rollNumber 3
            // this is false.
            active = rollNumber < 3;
        } else {
            String playerId = Games.Players.getCurrentPlayerId(GameApplication.getInstance().mGoogleApiClient);
            String myParticipantId = matchReference.getParticipantId(playerId);

            // Online, the signed-in user's participant id must be the current player and every
            // player must have accepted.
            active = (currentPlayerId.equals(myParticipantId) && isAllPlayersAccepted() && rollNumber < 3);
        }
        return active;
    }

    public static void newGame() {
        currentGame = new GameObject();
    }

    /**
     * Keeps mode, stake, multiplier, target score and the players, whose scores are reset;
     * counters and id start fresh, and the first player moves first, so the list must not be empty
     * or get(0) throws.
     */
    public static void restartGame() {
        if (currentGame != null) {
            GameObject gameOld = GameObject.currentGame;
            // store current players
            List<Player> players = new ArrayList<>(GameObject.currentGame.playerList);
            // Installed before the loop because the static addPlayer appends to whatever
            // currentGame holds.
            GameObject.currentGame = new GameObject();
            GameObject.currentGame.winner = null;

            GameObject.currentGame.winTargetGameStake = gameOld.winTargetGameStake;
            GameObject.currentGame.winTargetGameStakeMultiplier = gameOld.winTargetGameStakeMultiplier;
            GameObject.currentGame.winTargetScore = gameOld.winTargetScore;
            GameObject.currentGame.gameMode = gameOld.gameMode;

            for (Player player : players) {
                player.reset();
                GameObject.addPlayer(player);
            }
            GameObject.currentGame.currentPlayerId = players.get(0).getId();
        }
    }

    /**
     * Works on the static current game, so newGame or setCurrentGame must have run; the first
     * player added becomes the current one.
     */
    public static void addPlayer(Player player) {
        GameObject.currentGame.playerList.add(player);
        if (GameObject.currentGame.getCurrentPlayer() == null)
            GameObject.currentGame.currentPlayerId = player.getId();
    }

    public int getTurnNumber() {
        // Converts single turns to a round number: with two players, turnNumber 5 gives 5 / 2 + 1
        // = 3; an empty player list divides by zero.
        return turnNumber / playerList.size() + 1;
    }

    public static GameObject getCurrentGame() {
        return currentGame;
    }

    public static String getCurrentGameId() {
        return currentGame == null ? null : currentGame.id;
    }

    /**
     * A null game with MULTIPLAYER_BET set throws on the stake write.
     */
    public static void setCurrentGame(GameObject game) {
        currentGame = game;
        if (MULTIPLAYER_BET != null)
            currentGame.winTargetGameStake = MULTIPLAYER_BET;
    }

    public boolean isGameComplete() {
        return gameComplete;
    }

    public void setGameComplete(boolean gameComplete) {
        this.gameComplete = gameComplete;
    }

    /**
     * Linear search by id; returns null when currentPlayerId matches no player.
     */
    public Player getCurrentPlayer() {
        for (Player player : playerList) {
            if (player.getId().equals(currentPlayerId))
                return player;
        }
        return null;
    }

    public Player getPlayer(String playerId) {
        for (Player player : playerList) {
            if (player.getId().equals(playerId))
                return player;
        }
        return null;
    }

    public List<Player> getPlayerList() {
        return playerList;
    }

    /**
     * Recomputes the winner instead of returning the stored one; outside chip mode only accepted
     * players qualify, and starting from -1 lets a zero total win, so the result is null only when
     * no player has accepted.
     */
    public Player getWinner() {
        if (gameComplete) {
            if (gameMode == GameObject.GAME_MODE_PLAY_FOR_CHIPS) {
                if (getCurrentPlayer().getTotalScore() >= winTargetScore)
                    winner = getCurrentPlayer();
                else
                    winner = null;
            } else {
                int bestTotal = -1;
                Player bestPlayer = null;

                for (Player player : playerList) {
                    if (player.playerScores[Player.ROW_TOTAL] > bestTotal && player.accepted) {
                        bestPlayer = player;
                        bestTotal = player.playerScores[Player.ROW_TOTAL];
                    }
                }
                winner = bestPlayer;
                return bestPlayer;
            }
        } else {
            winner = null;
        }
        return winner;
    }

    public void setWinner(Player winner) {
        this.winner = winner;
    }

    @JsonIgnore
    public TurnBasedMatch getMatchReference() {
        return matchReference;
    }

    /**
     * Takes the match id only if the game has none, drops the "automatch" placeholders, renames
     * known participants, adds unknown ones as unaccepted human players, then adds one placeholder
     * per open slot, e.g. two slots give "automatch1" and "automatch2"; because placeholders are
     * removed first, repeated calls do not pile them up.
     */
    @JsonIgnore
    public void setMatchReference(TurnBasedMatch matchReference) {
        this.matchReference = matchReference;

        // replace players in game object with players in match reference
        if (matchReference != null) {
            if (id == null)
                id = matchReference.getMatchId();

            for (Iterator<Player> iterator = playerList.iterator(); iterator.hasNext(); ) {
                Player player = iterator.next();
                if (player.getId().startsWith("automatch"))
                    iterator.remove();
            }

            for (Participant participant : matchReference.getParticipants()) {
                boolean found = false;
                for (Player player : playerList) {
                    if (participant.getParticipantId().equals(player.getId())) {
                        player.setName(participant.getDisplayName());
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    Player player = new PlayerHuman(participant.getDisplayName());
                    player.setId(participant.getParticipantId());
                    addPlayerToGame(player);
                    player.setAccepted(false);
                }
            }

            for (int i = 0; i < matchReference.getAvailableAutoMatchSlots(); ++i) {
                Player player = new PlayerHuman("Automatch " + (i + 1));
                player.setId("automatch" + (i + 1));
                addPlayerToGame(player);
                player.setAccepted(false);
            }
        }
    }

    /**
     * Instance form of addPlayer: appends to this game, and the first player added becomes
     * current.
     */
    public void addPlayerToGame(Player player) {
        playerList.add(player);
        if (getCurrentPlayer() == null)
            currentPlayerId = player.getId();
    }

    /**
     * Returns null if Jackson fails; Java's UTF-16 encoding starts with a byte-order mark and uses
     * two bytes per ASCII character, and deserialize must decode with the same charset.
     */
    public byte[] serialize() {
        ObjectMapper mapper = new ObjectMapper();

        byte[] bytes = null;
        try {
            String json = mapper.writeValueAsString(this);
            bytes = json.getBytes(Charset.forName("UTF-16"));
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }

        return bytes;
    }

    /**
     * Any failure, including a null or unreadable array, yields a fresh game in online mode
     * instead of null; the match reference is never set here.
     */
    public static GameObject deserialize(byte[] objectAsBytes) {
        ObjectMapper mapper = new ObjectMapper();
        GameObject newGame = null;
        try {
            String json = new String(objectAsBytes, "UTF-16");
            newGame = mapper.readValue(json, GameObject.class);
        } catch (Exception e) {
            e.printStackTrace();
            newGame = new GameObject();
            newGame.gameMode = GAME_MODE_ONLINE;
        }

        return newGame;
    }

    @JsonIgnore
    public boolean isAllPlayersAccepted() {
        for (Player player : playerList) {
            if (!player.isAccepted())
                return false;
        }
        return true;
    }
}
