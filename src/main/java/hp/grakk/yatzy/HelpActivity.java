/*
 * Displays the help screen layout, then runs the base class's addMobFox step.
 */
package hp.grakk.yatzy;

import android.os.Bundle;

public class HelpActivity extends AbstractActivity {

	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);

		setContentView(R.layout.help);

		addMobFox();
	}
}
