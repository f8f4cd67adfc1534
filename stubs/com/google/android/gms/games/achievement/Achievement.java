// Stand-in for Google Play services, for running under Robolectric; see README.
package com.google.android.gms.games.achievement;

/** One achievement as recorded for the account. */
public class Achievement {
    public static final int TYPE_STANDARD = 0;
    public static final int TYPE_INCREMENTAL = 1;
    public static final int STATE_UNLOCKED = 0;
    /**
     * The real class also has STATE_HIDDEN, which this stub leaves out.
     */
    public static final int STATE_REVEALED = 1;

    private final String achievementId;
    private final int type;
    private final int currentSteps;
    private final int state;

    public Achievement(String achievementId, int type, int currentSteps, int state) {
        this.achievementId = achievementId;
        this.type = type;
        this.currentSteps = currentSteps;
        this.state = state;
    }

    public String getAchievementId() {
        return achievementId;
    }

    public int getType() {
        return type;
    }

    public int getCurrentSteps() {
        return currentSteps;
    }

    public int getState() {
        return state;
    }
}
