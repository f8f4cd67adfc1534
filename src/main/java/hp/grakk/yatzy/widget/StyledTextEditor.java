/*
 * An EditText whose background comes from the ThemeManager singleton: applyTheme sets it once at
 * construction, and updateTheme sets it again after a theme change.
 */
package hp.grakk.yatzy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import hp.grakk.yatzy.theme.ThemeManager;
import hp.grakk.yatzy.theme.ThemeSupport;

public class StyledTextEditor extends EditText implements ThemeSupport
{	
	public StyledTextEditor (Context context)
	{
		super(context);
		applyTheme();
	}

	public StyledTextEditor (Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		applyTheme();

	}

	public StyledTextEditor (Context context, AttributeSet attrs)
	{
		super(context, attrs);
		applyTheme();
	}
	
	private void applyTheme()
	{
		this.setBackgroundResource(ThemeManager.getInstance().textEditorBackground);
	}
	
	@Override
	public void updateTheme ()
	{
		// Same resource lookup as applyTheme, so the editor follows the current theme.
		this.setBackgroundResource(ThemeManager.getInstance().textEditorBackground);
	}
}
