/*
 * Shows every achievement from the shared AchievementsController as a scrolling list. onCreate
 * inflates the layout and keeps the ListView. Each onResume fetches the current achievement list
 * and sets a new adapter, so progress made elsewhere shows when the user comes back. The adapter
 * fills each row from the Achievement at its position: the image, the title, the description, a
 * status line, and a reward label and icon.
 */
package hp.grakk.yatzy;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import hp.grakk.yatzy.api.Achievement;
import hp.grakk.yatzy.api.AchievementsController;
import hp.grakk.yatzy.theme.ThemeManager;

import java.util.List;

public class AchievementsActivity extends AbstractActivity
{
    /**
     * Set in onCreate, which Android runs before onResume, so it is never null when the adapter is
     * attached.
     */
    protected ListView achievementsList;
    
    @Override
    protected void onCreate(final Bundle savedInstance)
    {
        super.onCreate(savedInstance);
        
        setContentView(R.layout.achievements);
        
        achievementsList = (ListView) findViewById(R.id.achievements_list);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        
        // Fetched again on every resume instead of once in onCreate, so the new adapter replaces
        // the old one with fresh values.
        final List<Achievement> achievements = AchievementsController.getInstance().getAchievements();
        final ArrayAdapter<Achievement> arrayAdapter = new ArrayAdapter<Achievement>(this, R.layout.achievements_listitem, achievements)
        {
            @Override
            public View getView(final int position, View view, final ViewGroup parent)
            {
                // Recycled rows keep whatever text the previous achievement set, so the reward
                // views are shown again below before a zero reward hides them.
                if(view == null)
                    view = getLayoutInflater().inflate(R.layout.achievements_listitem, null);
                
                // Applied to every row, recycled ones included, so each row gets the current
                // theme's background.
                view.setBackgroundResource(ThemeManager.getInstance().listingItem);
                
                final Achievement achievement = getItem(position);
                
                final ImageView image = (ImageView) view.findViewById(R.id.achievement_image);
                image.setImageBitmap(achievement.getImage());
                
                ((TextView)view.findViewById(R.id.achievement_name)).setText(achievement.getTitle(), null);
                ((TextView)view.findViewById(R.id.achievement_description)).setText(achievement.getDescription(), null);
                
                final int reward = achievement.getReward();
                view.findViewById(R.id.acievement_reward).setVisibility(View.VISIBLE);
                view.findViewById(R.id.acievement_reward_icon).setVisibility(View.VISIBLE);
                // A reward of zero or less hides both reward views, so an achievement with reward
                // 0 shows only its status.
                if(reward <= 0)
                {
                    view.findViewById(R.id.acievement_reward).setVisibility(View.GONE);
                    view.findViewById(R.id.acievement_reward_icon).setVisibility(View.GONE);
                }
                else if(achievement.isAchieved())
                {
                    // A check icon marks an earned reward, and the chip icon marks one still to be
                    // won.
                    view.findViewById(R.id.acievement_reward_icon).setBackgroundResource(R.drawable.check);
                }
                else
                {
                    view.findViewById(R.id.acievement_reward_icon).setBackgroundResource(R.drawable.item_chip_small);
                }
                
                final TextView statusText = (TextView) view.findViewById(R.id.achievement_status);
                if(achievement.isAchieved())
                {
                    // An achieved row clears the reward text, and the icon above shows the reward
                    // was earned.
                    statusText.setText(R.string.achievement_achieved);
                    ((TextView)view.findViewById(R.id.acievement_reward)).setText("");
                }
                else
                {
                    // Progress is shown only for targets above 1. Value 3 of target 10 gives the
                    // progress string with 3 and 10. A target of 1 shows the plain unachieved
                    // text. The reward reads "+50" for a reward of 50.
                    if(achievement.getAchievingValue() > 1)
                        statusText.setText(getString(R.string.achievement_progress, achievement.getValue(), achievement.getAchievingValue()));
                    else
                        statusText.setText(R.string.achievement_unachieved);
                    ((TextView)view.findViewById(R.id.acievement_reward)).setText("+"+reward);
                }
                
                return view;
            }
        };
        achievementsList.setAdapter(arrayAdapter);
    }
}
