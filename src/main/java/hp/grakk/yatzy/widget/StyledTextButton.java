/*
 * Builds a text button from the styled_text_button layout, whose pressed and unpressed views take
 * their backgrounds from the ThemeManager singleton. Touches hide the unpressed view so the
 * pressed one shows, and restore it on release or cancel. setEnabled and setSelected choose the
 * title color from the theme. updateTheme reapplies both backgrounds before re-running those two
 * setters.
 */
package hp.grakk.yatzy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hp.grakk.yatzy.R;
import hp.grakk.yatzy.theme.ThemeManager;
import hp.grakk.yatzy.theme.ThemeSupport;

public class StyledTextButton extends RelativeLayout implements ThemeSupport
{
	TextView titleView;
	View pressedView;
	View unPressedView;
	int enabledColor = 0;
	int disabledColor = 0;
	int selectedColor = 0;
	
	public StyledTextButton(Context context)
	{
		super(context);
		setupView(context);
	}
	
	public StyledTextButton(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		setupView(context);

		boolean enabled = attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res/android", "enabled", true);
		// Absent android:enabled means enabled. This must follow setupView, since setEnabled
		// writes to titleView.
		setEnabled(enabled);
	}

	public StyledTextButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setupView(context);
		
		boolean enabled = attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res/android", "enabled", true);
		setEnabled(enabled);
	}
	
	private void setupView (Context context)
	{
		LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.styled_text_button, this, true);
		// Without clickable, super.onTouchEvent would not claim ACTION_DOWN, so ACTION_UP would
		// never arrive to bring the unpressed view back.
		setClickable(true);
		
		// These three colors are read once here. setEnabled and setSelected look the colors up
		// again from ThemeManager on each call.
		enabledColor = context.getResources().getColor(ThemeManager.getInstance().colorText);
		disabledColor = context.getResources().getColor(ThemeManager.getInstance().colorTextDisabled);
		selectedColor = context.getResources().getColor(ThemeManager.getInstance().colorTextSelected);
		
		unPressedView = findViewById(R.id.button);
		pressedView = findViewById(R.id.button_down);
		titleView = (TextView) findViewById(R.id.title);

		// The tag is the title; with no tag the layout's title stays.
		if(this.getTag()!=null) this.setText(String.valueOf(this.getTag()));
		pressedView.setBackgroundResource(ThemeManager.getInstance().buttonSelected);
		unPressedView.setBackgroundResource(ThemeManager.getInstance().button);
		
		// A background set on the widget replaces the themed unpressed background and is cleared
		// from the widget, so it is drawn only inside the button layout.
		if(this.getBackground()!=null)
		{
			unPressedView.setBackgroundDrawable(this.getBackground());
			this.setBackgroundDrawable(null);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (!isEnabled())
		{
			return super.onTouchEvent(event);
		}
		// The pressed view stays in place; hiding the unpressed view on ACTION_DOWN shows it, and
		// ACTION_UP or a cancelled gesture brings the unpressed view back.
		if (event.getAction()==MotionEvent.ACTION_DOWN)
		{
			unPressedView.setVisibility(View.INVISIBLE);
		}
		
		if (event.getAction()==MotionEvent.ACTION_UP || event.getAction()==MotionEvent.ACTION_CANCEL)
		{
			unPressedView.setVisibility(View.VISIBLE);
		}
		
		return super.onTouchEvent(event);
	}
	
	/**
	 * Does nothing for this button, unlike the small and toggle buttons, which start animations.
	 */
	public void performComputedClick()
	{
	}
	
	public void setText(String text)
	{
		titleView.setText(text);
	}
	
	public void setText(int text)
	{
		titleView.setText(text);
	}
	
	@Override
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		
		if(enabled)
		{
			titleView.setTextColor(getResources().getColor(ThemeManager.getInstance().colorText));
			// Re-applying the current selection makes a selected button show the selected color
			// rather than the plain color set just above.
			setSelected(isSelected());
		}
		else titleView.setTextColor(getResources().getColor(ThemeManager.getInstance().colorTextDisabled));
	}
	
	@Override
	public void setSelected(boolean selected)
	{
		super.setSelected(selected);
		unPressedView.setSelected(selected);
		
		if(!selected) titleView.setTextColor(getResources().getColor(ThemeManager.getInstance().colorText));
		else titleView.setTextColor(getResources().getColor(ThemeManager.getInstance().colorTextSelected));		
	}
	
	@Override
	public void updateTheme ()
	{
		// Reapplying the theme's button resource replaces any background taken from the widget in
		// setupView.
		pressedView.setBackgroundResource(ThemeManager.getInstance().buttonSelected);
		unPressedView.setBackgroundResource(ThemeManager.getInstance().button);
		
		this.setEnabled(isEnabled());
		this.setSelected(isSelected());
	}
}
