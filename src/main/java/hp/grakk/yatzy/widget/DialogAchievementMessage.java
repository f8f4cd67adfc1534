package hp.grakk.yatzy.widget;

import android.content.Context;

import hp.grakk.yatzy.api.Achievement;
import hp.grakk.yatzy.api.AchievementsController;

/**
 * Award dialog: shows the latest achieved award; the positive button (result 0) asks the listener
 * to open the achievements screen.
 */
public class DialogAchievementMessage extends DialogMessage {

    public DialogAchievementMessage(Context context) {
        super(context);
        setPositiveButton("Achievements");
        setNegativeButton("Close");
    }

    /**
     * The dialog is kept and shown again by its activity, so the award is read on every show.
     */
    @Override
    public void show() {
        // With no award yet the title and message stay as the last show left them.
        Achievement award = AchievementsController.getInstance().latestAchievedAward;
        if (award != null) {
            setDialogTitle(award.getTitle());
            // An award paying 100 reads as its description, then "+100 chips" on a new line.
            setDialogMessage(award.getDescription() + "\n+" + award.getReward() + " chips");
        }
        super.show();
    }
}
