package hp.grakk.yatzy;

import android.os.Bundle;

/**
 * Screen that shows the scoreloop layout with a MobFox ad added.
 */
public class ScoreloopActivity extends AbstractActivity {

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		setContentView(R.layout.scoreloop);
		
		addMobFox();
	}
}
