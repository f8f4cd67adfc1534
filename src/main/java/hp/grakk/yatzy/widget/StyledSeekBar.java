/*
 * Gives a SeekBar the current theme's progress drawable when it is built, and again whenever
 * updateTheme is called.
 */
package hp.grakk.yatzy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import hp.grakk.yatzy.theme.ThemeManager;
import hp.grakk.yatzy.theme.ThemeSupport;

public class StyledSeekBar extends SeekBar implements ThemeSupport {

	public StyledSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyTheme();
	}

	public StyledSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyTheme();
	}

	public StyledSeekBar(Context context) {
		super(context);
		applyTheme();
	}

	private void applyTheme() {
		// Loads a new drawable from the id on each call, so a theme change after construction
		// takes effect through updateTheme.
		setProgressDrawable(getResources().getDrawable(ThemeManager.getInstance().progresDrawable));
	}

	@Override
	public void updateTheme() {
		setProgressDrawable(getResources().getDrawable(ThemeManager.getInstance().progresDrawable));
	}

}
