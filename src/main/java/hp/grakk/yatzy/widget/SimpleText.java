/*
 * Gives a TextView the current theme's text colour when it is created, and again on each
 * updateTheme call.
 */
package hp.grakk.yatzy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import hp.grakk.yatzy.theme.ThemeManager;
import hp.grakk.yatzy.theme.ThemeSupport;

public class SimpleText extends TextView implements ThemeSupport {

	public SimpleText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setupView(context);
	}

	public SimpleText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupView(context);
	}

	public SimpleText(Context context) {
		super(context);
		setupView(context);
	}

	private void setupView(Context context) {
		// colorText is a colour resource id, so it is resolved through the resources rather than
		// used as a colour value.
		setTextColor(context.getResources().getColor(ThemeManager.getInstance().colorText));
	}

	@Override
	public void updateTheme() {
		setTextColor(getContext().getResources().getColor(ThemeManager.getInstance().colorText));
	}

}
