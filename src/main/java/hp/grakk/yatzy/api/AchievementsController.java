/*
 * Keeps the local progress of every Yatzy award and mirrors it to Google Play Games achievements.
 * initialize builds the award list from values stored in SharedPreferences and maps each local
 * award id to its remote achievement id and back; it must run before any other call. After a game,
 * unlockAchievements checks the winner and the chip balance and advances each qualifying award
 * through unlockAchievement. That method saves the new value, pays the reward and reports to the
 * service when signed in. syncAchievements reconciles local and remote progress so that progress
 * made while signed out is not lost, and all of this state lives in the one shared instance
 * returned by getInstance.
 */
package hp.grakk.yatzy.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.Achievements;

import hp.grakk.yatzy.GameApplication;
import hp.grakk.yatzy.R;
import hp.grakk.yatzy.SettingsManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The Class AchievementsController.
 */
public class AchievementsController {

    /** The Constant PREFERENCES_NAME. */
    public static final String PREFERENCES_NAME = "YATZY_DICE_CHALLENGE";

    /** The Constant ACHIEVEMENT_PREFIX. */
    public static final String ACHIEVEMENT_PREFIX = "ACHIEVENENT_";

    /** The Constant AWARD_1_WIN. */
    private static final String AWARD_1_WIN = "award_1_win";

    /** The Constant AWARD_10_WINS. */
    private static final String AWARD_10_WINS = "award_10_wins";

    /** The Constant AWARD_50_WINS. */
    private static final String AWARD_50_WINS = "award_50_wins";

    /** The Constant AWARD_100_WINS. */
    private static final String AWARD_100_WINS = "award_100_wins";

    /** The Constant AWARD_YATZY_FIRST. */
    private static final String AWARD_YATZY_FIRST = "award_yatzy_first";

    /** The Constant AWARD_YATZY_DOUBLE. */
    private static final String AWARD_YATZY_DOUBLE = "award_yatzy_double";

    /** The Constant AWARD_YATZY_WIZARD. */
    private static final String AWARD_YATZY_WIZARD = "award_yatzy_wizard";

    /** The Constant AWARD_LUCKY_HAND. */
    private static final String AWARD_LUCKY_HAND = "award_lucky";

    /** The Constant AWARD_CHIP_BULLY. */
    private static final String AWARD_CHIP_BULLY = "award_collect_5000";

    /** The Constant AWARD_HIGHROLLER. */
    private static final String AWARD_HIGHROLLER = "award_collect_10000";

    /** The Constant AWARD_NO_COMMENT. */
    private static final String AWARD_NO_COMMENT = "award_collect_100000";

    /** The Constant AWARD_YATZY_1. */
    private static final String AWARD_YATZY_1 = "award_yatzy_1";

    /** The Constant AWARD_YATZY_2. */
    private static final String AWARD_YATZY_2 = "award_yatzy_2";

    /** The Constant AWARD_YATZY_3. */
    private static final String AWARD_YATZY_3 = "award_yatzy_3";

    /** The Constant AWARD_YATZY_4. */
    private static final String AWARD_YATZY_4 = "award_yatzy_4";

    /** The Constant AWARD_YATZY_5. */
    private static final String AWARD_YATZY_5 = "award_yatzy_5";

    /** The Constant AWARD_YATZY_6. */
    private static final String AWARD_YATZY_6 = "award_yatzy_6";

    /** The Constant AWARD_300. */
    private static final String AWARD_300 = "award_300";

    /** The Constant AWARD_350. */
    private static final String AWARD_350 = "award_350";

    /** The Constant AWARD_400. */
    private static final String AWARD_400 = "award_400";

    /** The achievements controller. */
    private static AchievementsController achievementsController = new AchievementsController();

    /**
     * Gets the single instance of AchievementsController.
     * 
     * @return single instance of AchievementsController
     */
    public static AchievementsController getInstance() {
        // The instance is created when the class loads, but its maps and list stay empty until
        // initialize is called on it.
        return achievementsController;
    }

    /** The achievements by award identifier. */
    private Map<String, Achievement> achievementsMap = new HashMap<String, Achievement>();

    /** The achievement id map. */
    private Map<String, String> achievementIdMap = new HashMap<String, String>();

    /** The inverted id map. */
    private Map<String, String> invertedIdMap = new HashMap<String, String>();

    /** The achievements. */
    private List<Achievement> achievements = new ArrayList<Achievement>();

    /** The settings. */
    SharedPreferences settings;

    /** The latest achieved award. */
    public Achievement latestAchievedAward = null;

    /**
     * Initialize.
     * 
     * @param context
     *            the context
     */
    public void initialize(Context context) {
        // settings is assigned only here, and loadAchievementValue and saveAchievementValue
        // dereference it, so calling either before initialize throws a NullPointerException.
        // Calling initialize a second time appends every award to the list again, while
        // achievementsMap keeps only the newest object for each id.
        settings = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        // Each award is built with the progress loaded through loadAchievementValue, so values
        // saved by saveAchievementValue survive restarts. If any constructor throws, the catch
        // below only prints the trace. The awards after the failing one are then missing from the
        // list and from achievementsMap, and a later lookup of them returns null.
        try {
            achievements.add(new Achievement(context, AWARD_1_WIN, R.string.award_1_win_title,
                    R.string.award_1_win_description, 1, 100, loadAchievementValue(AWARD_1_WIN)));
            achievements.add(new Achievement(context, AWARD_10_WINS,
                    R.string.award_10_wins_title, R.string.award_10_wins_description, 10, 500,
                    loadAchievementValue(AWARD_10_WINS)));
            achievements.add(new Achievement(context, AWARD_50_WINS,
                    R.string.award_50_wins_title, R.string.award_50_wins_description, 50, 1000,
                    loadAchievementValue(AWARD_50_WINS)));
            achievements.add(new Achievement(context, AWARD_100_WINS,
                    R.string.award_100_wins_title, R.string.award_100_wins_description, 100, 2500,
                    loadAchievementValue(AWARD_100_WINS)));
            achievements.add(new Achievement(context, AWARD_YATZY_FIRST,
                    R.string.award_yatzy_first_title, R.string.award_yatzy_first_description, 1,
                    100, loadAchievementValue(AWARD_YATZY_FIRST)));
            achievements.add(new Achievement(context, AWARD_YATZY_DOUBLE,
                    R.string.award_yatzy_double_title, R.string.award_yatzy_double_description, 1,
                    500, loadAchievementValue(AWARD_YATZY_DOUBLE)));
            achievements.add(new Achievement(context, AWARD_YATZY_WIZARD,
                    R.string.award_yatzy_wizard_title, R.string.award_yatzy_wizard_description, 1,
                    2000, loadAchievementValue(AWARD_YATZY_WIZARD)));
            achievements.add(new Achievement(context, AWARD_LUCKY_HAND,
                    R.string.award_lucky_title, R.string.award_lucky_description, 1, 500,
                    loadAchievementValue(AWARD_LUCKY_HAND)));
            achievements.add(new Achievement(context, AWARD_CHIP_BULLY,
                    R.string.award_collect_5000_title, R.string.award_collect_5000_description, 1,
                    1000, loadAchievementValue(AWARD_CHIP_BULLY)));
            achievements.add(new Achievement(context, AWARD_HIGHROLLER,
                    R.string.award_collect_10000_title, R.string.award_collect_10000_description, 1,
                    2500, loadAchievementValue(AWARD_HIGHROLLER)));
            achievements.add(new Achievement(context, AWARD_NO_COMMENT,
                    R.string.award_collect_100000_title, R.string.award_collect_100000_description,
                    1, 1, loadAchievementValue(AWARD_NO_COMMENT)));
            achievements.add(new Achievement(context, AWARD_YATZY_1, R.string.award_yatzy_1_title,
                    R.string.award_yatzy_1_description, 5, 1000, loadAchievementValue(AWARD_YATZY_1)));
            achievements.add(new Achievement(context, AWARD_YATZY_2, R.string.award_yatzy_2_title,
                    R.string.award_yatzy_2_description, 5, 1000, loadAchievementValue(AWARD_YATZY_2)));
            achievements.add(new Achievement(context, AWARD_YATZY_3, R.string.award_yatzy_3_title,
                    R.string.award_yatzy_3_description, 5, 1000, loadAchievementValue(AWARD_YATZY_3)));
            achievements.add(new Achievement(context, AWARD_YATZY_4, R.string.award_yatzy_4_title,
                    R.string.award_yatzy_4_description, 5, 1000, loadAchievementValue(AWARD_YATZY_4)));
            achievements.add(new Achievement(context, AWARD_YATZY_5, R.string.award_yatzy_5_title,
                    R.string.award_yatzy_5_description, 5, 1000, loadAchievementValue(AWARD_YATZY_5)));
            achievements.add(new Achievement(context, AWARD_YATZY_6, R.string.award_yatzy_6_title,
                    R.string.award_yatzy_6_description, 5, 1000, loadAchievementValue(AWARD_YATZY_6)));

            achievements.add(new Achievement(context, AWARD_300, R.string.award_300_title,
                    R.string.award_300_description, 1, 500, loadAchievementValue(AWARD_300)));
            achievements.add(new Achievement(context, AWARD_350, R.string.award_350_title,
                    R.string.award_350_description, 1, 1000, loadAchievementValue(AWARD_350)));
            achievements.add(new Achievement(context, AWARD_400, R.string.award_400_title,
                    R.string.award_400_description, 1, 2500, loadAchievementValue(AWARD_400)));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // achievementsMap is filled from the list after construction, so it holds exactly the
        // awards that were added, keyed by getId.
        for (Achievement achievement : achievements) {
            achievementsMap.put(achievement.getId(), achievement);
        }

        // achievementIdMap links each local award id to the remote Play Games achievement id read
        // from string resources; unlockAchievement and syncAchievements use it to address the
        // service.
        achievementIdMap.put(AWARD_1_WIN, context.getString(R.string.achievement_rookie));
        achievementIdMap.put(AWARD_10_WINS, context.getString(R.string.achievement_veteran));
        achievementIdMap.put(AWARD_50_WINS, context.getString(R.string.achievement_elite));
        achievementIdMap.put(AWARD_100_WINS, context.getString(R.string.achievement_hero));
        achievementIdMap.put(AWARD_YATZY_FIRST, context.getString(R.string.achievement_yatzy));
        achievementIdMap.put(AWARD_YATZY_DOUBLE, context.getString(R.string.achievement_double_yatzy));
        achievementIdMap.put(AWARD_YATZY_WIZARD, context.getString(R.string.achievement_yatzy_wizard));
        achievementIdMap.put(AWARD_LUCKY_HAND, context.getString(R.string.achievement_so_lucky___));
        achievementIdMap.put(AWARD_CHIP_BULLY, context.getString(R.string.achievement_chip_bully));
        achievementIdMap.put(AWARD_HIGHROLLER, context.getString(R.string.achievement_high_roller));
        achievementIdMap.put(AWARD_NO_COMMENT, context.getString(R.string.achievement_1));

        achievementIdMap.put(AWARD_YATZY_1, context.getString(R.string.achievement_yatzy_of_aces));
        achievementIdMap.put(AWARD_YATZY_2, context.getString(R.string.achievement_yatzy_of_twos));
        achievementIdMap.put(AWARD_YATZY_3, context.getString(R.string.achievement_yatzy_of_threes));
        achievementIdMap.put(AWARD_YATZY_4, context.getString(R.string.achievement_yatzy_of_fours));
        achievementIdMap.put(AWARD_YATZY_5, context.getString(R.string.achievement_yatzy_of_fives));
        achievementIdMap.put(AWARD_YATZY_6, context.getString(R.string.achievement_yatzy_of_sizes));

        achievementIdMap.put(AWARD_300, context.getString(R.string.achievement_score_300));
        achievementIdMap.put(AWARD_350, context.getString(R.string.achievement_score_350));
        achievementIdMap.put(AWARD_400, context.getString(R.string.achievement_score_400));


        // invertedIdMap reverses achievementIdMap so syncAchievements can turn a remote id back
        // into a local award id. This relies on the remote ids being distinct: if two resources
        // held the same string, only one of their local ids would remain here.
        for (Map.Entry<String, String> entry : achievementIdMap.entrySet()) {
            invertedIdMap.put(entry.getValue(), entry.getKey());
        }


    }

    /**
     * Gets the achievement for award identifier.
     * 
     * @param id
     *            the id
     * @return the achievement for award identifier
     */
    public Achievement getAchievementForAwardIdentifier(String id) {
        // Returns null for an id that initialize did not add. unlockAchievement dereferences its
        // argument at once, so a null from here throws inside unlockAchievements and is caught
        // there.
        return achievementsMap.get(id);
    }

    /**
     * Gets the achievements.
     * 
     * @return the achievements
     */
    public List<Achievement> getAchievements() {
        // Returns the controller's own list, not a copy, so a caller that adds or removes entries
        // changes what this controller holds, while achievementsMap is not updated with it.
        return achievements;
    }

    /**
     * Unlock achievements.
     */
    public void unlockAchievements() {
        Achievement achievement;
        try {

            // A win counts only when the winner is a local player and scored at least 150. Each
            // qualifying win calls unlockAchievement once for each of the four win awards, so each
            // of them advances by one step per win until it is achieved and is skipped after that.
            if (GameApplication.getInstance().isLocalPlayer(GameObject.getCurrentGame().getWinner())
                    && GameObject.getCurrentGame().getWinner().getTotalScore() >= 150) {
                achievement = getAchievementForAwardIdentifier(AWARD_1_WIN);
                unlockAchievement(achievement);

                achievement = getAchievementForAwardIdentifier(AWARD_10_WINS);
                unlockAchievement(achievement);

                achievement = getAchievementForAwardIdentifier(AWARD_50_WINS);
                unlockAchievement(achievement);

                achievement = getAchievementForAwardIdentifier(AWARD_100_WINS);
                unlockAchievement(achievement);
            }

            // The balance is read once here, after any win rewards above were added to it, and is
            // reused for all three thresholds. A reward paid by the 5000 award is therefore not
            // counted toward the 10000 check until the next call. For example, a balance of 12000
            // advances the 5000 and 10000 awards but not the 100000 one.
            int balance = SettingsManager.getInstance().getBalance();
            if (balance >= 5000) {
                achievement = getAchievementForAwardIdentifier(AWARD_CHIP_BULLY);
                unlockAchievement(achievement);
            }

            if (balance >= 10000) {
                achievement = getAchievementForAwardIdentifier(AWARD_HIGHROLLER);
                unlockAchievement(achievement);
            }

            if (balance >= 100000) {
                achievement = getAchievementForAwardIdentifier(AWARD_NO_COMMENT);
                unlockAchievement(achievement);
            }

            // Unlike the win check, this block and the ones after it test the winner without
            // isLocalPlayer. The thresholds are cumulative: a winner with a yatzyCount of 2
            // advances the first and double awards but not the wizard.
            if (GameObject.getCurrentGame().getWinner() != null) {
                if (GameObject.getCurrentGame().getWinner().yatzyCount >= 1) {
                    achievement = getAchievementForAwardIdentifier(AWARD_YATZY_FIRST);
                    unlockAchievement(achievement);
                }
                if (GameObject.getCurrentGame().getWinner().yatzyCount >= 2) {
                    achievement = getAchievementForAwardIdentifier(AWARD_YATZY_DOUBLE);
                    unlockAchievement(achievement);
                }
                if (GameObject.getCurrentGame().getWinner().yatzyCount >= 3) {
                    achievement = getAchievementForAwardIdentifier(AWARD_YATZY_WIZARD);
                    unlockAchievement(achievement);
                }
            }

            // Index i of yaztyCountByValue feeds the award for face i + 1, with one
            // unlockAchievement call per counted yatzy. With yaztyCountByValue[4] equal to 2, the
            // fives award advances twice in this call; once it is achieved, the remaining calls do
            // nothing.
            if (GameObject.getCurrentGame().getWinner() != null) {
                if (GameObject.getCurrentGame().getWinner().yaztyCountByValue[0] > 0) {
                    for (int i = 0; i < GameObject.getCurrentGame().getWinner().yaztyCountByValue[0]; i++) {
                        achievement = getAchievementForAwardIdentifier(AWARD_YATZY_1);
                        unlockAchievement(achievement);
                    }
                }
                if (GameObject.getCurrentGame().getWinner().yaztyCountByValue[1] > 0) {
                    for (int i = 0; i < GameObject.getCurrentGame().getWinner().yaztyCountByValue[1]; i++) {
                        achievement = getAchievementForAwardIdentifier(AWARD_YATZY_2);
                        unlockAchievement(achievement);
                    }
                }
                if (GameObject.getCurrentGame().getWinner().yaztyCountByValue[2] > 0) {
                    for (int i = 0; i < GameObject.getCurrentGame().getWinner().yaztyCountByValue[2]; i++) {
                        achievement = getAchievementForAwardIdentifier(AWARD_YATZY_3);
                        unlockAchievement(achievement);
                    }
                }
                if (GameObject.getCurrentGame().getWinner().yaztyCountByValue[3] > 0) {
                    for (int i = 0; i < GameObject.getCurrentGame().getWinner().yaztyCountByValue[3]; i++) {
                        achievement = getAchievementForAwardIdentifier(AWARD_YATZY_4);
                        unlockAchievement(achievement);
                    }
                }
                if (GameObject.getCurrentGame().getWinner().yaztyCountByValue[4] > 0) {
                    for (int i = 0; i < GameObject.getCurrentGame().getWinner().yaztyCountByValue[4]; i++) {
                        achievement = getAchievementForAwardIdentifier(AWARD_YATZY_5);
                        unlockAchievement(achievement);
                    }
                }
                if (GameObject.getCurrentGame().getWinner().yaztyCountByValue[5] > 0) {
                    for (int i = 0; i < GameObject.getCurrentGame().getWinner().yaztyCountByValue[5]; i++) {
                        achievement = getAchievementForAwardIdentifier(AWARD_YATZY_6);
                        unlockAchievement(achievement);
                    }
                }
            }

            // Score awards are cumulative as well: a total score of 360 advances the 300 and 350
            // awards but not the 400 one.
            if (GameObject.getCurrentGame().getWinner() != null) {
                if (GameObject.getCurrentGame().getWinner().getTotalScore() >= 300) {
                    achievement = getAchievementForAwardIdentifier(AWARD_300);
                    unlockAchievement(achievement);
                }
                if (GameObject.getCurrentGame().getWinner().getTotalScore() >= 350) {
                    achievement = getAchievementForAwardIdentifier(AWARD_350);
                    unlockAchievement(achievement);
                }
                if (GameObject.getCurrentGame().getWinner().getTotalScore() >= 400) {
                    achievement = getAchievementForAwardIdentifier(AWARD_400);
                    unlockAchievement(achievement);
                }
            }

            if (GameObject.getCurrentGame().getWinner() != null
                    && GameObject.getCurrentGame().getWinner().luckyHand) {
                achievement = getAchievementForAwardIdentifier(AWARD_LUCKY_HAND);
                unlockAchievement(achievement);
            }
            
        } catch (Exception e) {
            // Any exception ends the remaining checks for this game. Awards processed before it
            // keep their saved values and paid rewards, and any remote calls already made stay
            // made; only a warning is logged.
            Log.w("Score Manager", "Failed to unlock achievements");
        }
    }

    /**
     * Unlock achievement.
     * 
     * @param achievement
     *            the achievement
     */
    private void unlockAchievement(Achievement achievement) {

        // An achieved award is left untouched, which keeps repeated calls from unlockAchievements
        // from paying its reward twice.
        if (!achievement.isAchieved()) {

            achievement.incrementValue();
            // Only multi-step awards are sent as increments. A single-step award reaches the
            // remote service only through the unlock below. Both are sent only while signed in;
            // syncAchievements sends the progress made signed out at the next sign-in.
            if (achievement.getAchievingValue() > 1 && GameApplication.getInstance().isSignedIn()) {
                Games.Achievements.increment(GameApplication.getInstance().mGoogleApiClient,
                        achievementIdMap.get(achievement.getId()), 1);
            }

            // Progress is saved on every step, signed in or not, so it survives restarts and
            // syncAchievements can push it to the service later.
            saveAchievementValue(achievement);

            // This is checked again after the increment, so the branch runs only on the step that
            // completes the award. The toast, the reward and the remote unlock therefore happen
            // once for each award.
            if (achievement.isAchieved()) {

                int reward = achievement.getReward();

                if (GameApplication.getInstance().isSignedIn()) {
                    Games.Achievements.unlock(GameApplication.getInstance().mGoogleApiClient,
                            achievementIdMap.get(achievement.getId()));
                }

                // The toast text is the text_achievement_toast string filled with the award title
                // and the reward amount.
                SettingsManager.getInstance().toastAchievement(
                        GameApplication.getInstance().getString(R.string.text_achievement_toast,
                                achievement.getTitle(), reward));
                // The reward is added to the stored chip balance; this does not change the balance
                // already read in unlockAchievements for the current call.
                SettingsManager.getInstance().saveBalance(
                        SettingsManager.getInstance().getBalance() + reward);

                // Holds the last award completed in this process. It stays null until one
                // completes and is overwritten by each later one.
                latestAchievedAward = achievement;

            }
        }
    }

    /**
     * Save achievement value.
     * 
     * @param achievement
     *            the achievement
     */
    public void saveAchievementValue(Achievement achievement) {
        // The key is ACHIEVEMENT_PREFIX followed by the award id, so changing either would leave
        // progress already stored under the old key unread. commit writes synchronously before it
        // returns.
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(ACHIEVEMENT_PREFIX + achievement.getId(), achievement.getValue());
        editor.commit();
    }

    /**
     * Load achievement value.
     * 
     * @param achievement
     *            the achievement
     * @return the int
     */
    public int loadAchievementValue(Achievement achievement) {
        return loadAchievementValue(achievement.getId());
    }

    /**
     * Load achievement value.
     * 
     * @param achievementId
     *            the achievement id
     * @return the int
     */
    public int loadAchievementValue(String achievementId) {
        // Returns 0 when nothing is stored under the key, so on a fresh install every award starts
        // at zero progress.
        return settings.getInt(ACHIEVEMENT_PREFIX + achievementId, 0);
    }

    /**
     * Reconciles every loaded remote achievement with its local award. The load passes forceReload
     * as false, so the service may answer from cached data. The result arrives later in the
     * callback, not before this method returns.
     */
    public void syncAchievements() {
        PendingResult<Achievements.LoadAchievementsResult> result = Games.Achievements.load(
                GameApplication.getInstance().mGoogleApiClient, false);
        result.setResultCallback(new ResultCallback<Achievements.LoadAchievementsResult>() {

            @Override
            public void onResult(Achievements.LoadAchievementsResult result) {
                AchievementBuffer buff = result.getAchievements();
                Iterator<com.google.android.gms.games.achievement.Achievement> iterator = buff
                        .iterator();
                while (iterator.hasNext()) {
                    com.google.android.gms.games.achievement.Achievement remoteAchievement = iterator
                            .next();
                    // A remote id missing from invertedIdMap gives a null key, achievementsMap
                    // returns null for that key, and the achievement is skipped.
                    Achievement achievement = achievementsMap.get(invertedIdMap.get(remoteAchievement
                            .getAchievementId()));

                    if (achievement != null) {

                        // For incremental achievements the larger step count wins in both
                        // directions. A local value of 7 against a remote 4 sends setSteps with 7,
                        // and a local 3 against a remote 5 stores 5 locally. Equal counts change
                        // nothing.
                        if (remoteAchievement.getType() == com.google.android.gms.games.achievement.Achievement.TYPE_INCREMENTAL) {
                            // sync value
                            if (achievement.getValue() > remoteAchievement.getCurrentSteps()) {
                                Games.Achievements.setSteps(GameApplication.getInstance().mGoogleApiClient,
                                        achievementIdMap.get(achievement.getId()),
                                        achievement.getValue());
                            }

                            if (achievement.getValue() < remoteAchievement.getCurrentSteps()) {
                                achievement.setValue(remoteAchievement.getCurrentSteps());
                                saveAchievementValue(achievement);
                            }
                        }

                        // sync achievement state
                        if (achievement.isAchieved()
                                && remoteAchievement.getState() != com.google.android.gms.games.achievement.Achievement.STATE_UNLOCKED) {
                            // A locally completed award that the service still shows as locked is
                            // unlocked remotely, which covers single-step awards completed while
                            // signed out.
                            Games.Achievements.unlock(GameApplication.getInstance().mGoogleApiClient,
                                    remoteAchievement.getAchievementId());
                        }

                        if (!achievement.isAchieved()
                                && remoteAchievement.getState() == com.google.android.gms.games.achievement.Achievement.STATE_UNLOCKED) {
                            // A remote unlock is adopted by setting the value straight to the
                            // achieving value and saving it. This bypasses unlockAchievement, so
                            // no toast, no reward and no latestAchievedAward update happen.
                            achievement.setValue(achievement.getAchievingValue());
                            saveAchievementValue(achievement);
                        }
                    }
                }

                // The buffer is released only after the loop, because the remote achievement
                // objects read above are backed by it.
                buff.release();

            }

        });

    }

}
