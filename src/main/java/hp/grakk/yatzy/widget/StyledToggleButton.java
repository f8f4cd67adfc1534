/*
 * Builds an on/off button from the styled_toggle_button layout: an unpressed image over a pressed
 * one, a title and an indicator icon. The selected state is the toggle state: setSelected writes
 * "On" or "Off" into the title and sets the icon to the theme's holeOn or holeOff resource.
 * Touches hide and restore the unpressed image for a pressed look. setEnabled sets the title color
 * before re-running setSelected. updateTheme resets both button backgrounds from the ThemeManager
 * singleton and re-runs the state setters.
 */
package hp.grakk.yatzy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hp.grakk.yatzy.R;
import hp.grakk.yatzy.theme.ThemeManager;
import hp.grakk.yatzy.theme.ThemeSupport;

public class StyledToggleButton extends RelativeLayout implements ThemeSupport
{	
	TextView titleView;
	ImageView unPressedView;
	ImageView iconView;
	ImageView iconViewRight;
	ImageView pressedView;
	
	int enabledColor = 0;
	int disabledColor = 0;
	int selectedColor = 0;

	Animation animationFadeIn;
	Animation animationFadeOut;
	Animation animationScaleIn;
	Animation animationScaleOut;
	Animation animationMoveIn;
	Animation animationMoveOut;
	Animation animationComputedClickFade;
	Animation animationComputedClickScale;
	
	boolean active = true;
	
	public StyledToggleButton(Context context)
	{
		super(context);
		setupView(context);
	}

	public StyledToggleButton(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		setupView(context);

		// Defaults to enabled. When enabled, setEnabled calls setSelected, which replaces the
		// title taken from the tag with "On" or "Off".
		boolean enabled = attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res/android", "enabled", true);
		setEnabled(enabled);
	}

	public StyledToggleButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setupView(context);

		boolean enabled = attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res/android", "enabled", true);
		setEnabled(enabled);
	}

	private void setupView(Context context)
	{
		LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.styled_toggle_button, this, true);
		// Clickable, so super.onTouchEvent claims ACTION_DOWN and the matching ACTION_UP reaches
		// this view.
		setClickable(true);

		enabledColor = context.getResources().getColor(R.color.text);
		disabledColor = context.getResources().getColor(R.color.black);
		selectedColor = context.getResources().getColor(R.color.black);
	
		animationFadeIn = AnimationUtils.loadAnimation(context, R.anim.fadein);
		animationFadeOut = AnimationUtils.loadAnimation(context, R.anim.fadeout);
		animationScaleIn = AnimationUtils.loadAnimation(context, R.anim.scalein);
		animationScaleOut = AnimationUtils.loadAnimation(context, R.anim.scaleout);
		animationMoveIn = AnimationUtils.loadAnimation(context, R.anim.movein);
		animationMoveOut = AnimationUtils.loadAnimation(context, R.anim.moveout);
		animationComputedClickFade = AnimationUtils.loadAnimation(context, R.anim.computed_click_fade);
		animationComputedClickScale = AnimationUtils.loadAnimation(context, R.anim.computed_click_scale);

		// Fill-after keeps each animation's end state once it finishes.
		animationFadeIn.setFillAfter(true);
		animationFadeOut.setFillAfter(true);
		animationScaleIn.setFillAfter(true);
		animationScaleOut.setFillAfter(true);
		animationMoveIn.setFillAfter(true);
		animationMoveOut.setFillAfter(true);
		animationComputedClickFade.setFillAfter(true);
		animationComputedClickScale.setFillAfter(true);

		unPressedView = (ImageView) findViewById(R.id.button);
		pressedView = (ImageView) findViewById(R.id.button_down);
		titleView = (TextView) findViewById(R.id.title);
		iconView = (ImageView) findViewById(R.id.icon);

		// Unlike the other buttons, this sets the title whether or not a tag exists. In the XML
		// constructors, an enabled button's title is soon replaced by setSelected.
		setText(String.valueOf(this.getTag()));

		pressedView.setBackgroundResource(ThemeManager.getInstance().buttonSelected);
		// setupView uses the theme's button resource here, while setActive and updateTheme use
		// buttonSimple.
		unPressedView.setBackgroundResource(ThemeManager.getInstance().button);
		
		// The widget's background moves onto the icon, but any later setSelected call replaces it
		// with holeOn or holeOff.
		if (this.getBackground()!=null)
		{
			iconView.setBackgroundDrawable(this.getBackground());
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
		// Hiding the unpressed image on ACTION_DOWN shows the pressed image underneath; ACTION_UP or
		// a cancelled gesture restores it.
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

	public void performComputedClick()
	{
		unPressedView.startAnimation(animationFadeIn);
		titleView.startAnimation(animationMoveOut);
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

		if (enabled)
		{
			titleView.setTextColor(getResources().getColor(ThemeManager.getInstance().colorText));
			// setSelected leaves the color alone in this class, so an enabled toggle keeps
			// colorText whether it is on or off.
			setSelected(isSelected());
		}
		else
		{
			titleView.setTextColor(getResources().getColor(ThemeManager.getInstance().colorTextDisabled));
		}
	}

	@Override
	public void setSelected(boolean selected)
	{
		super.setSelected(selected);
		unPressedView.setSelected(selected);

		if (!selected)
		{
			titleView.setText("Off");
			iconView.setBackgroundResource(ThemeManager.getInstance().holeOff);
		}
		else
		{
			titleView.setText("On");
			iconView.setBackgroundResource(ThemeManager.getInstance().holeOn);
		}
	}

	public boolean isActive()
	{
		return active;
	}

	public void setActive(boolean active)
	{
		// Work happens only on a change, so passing the current value does nothing.
		if (this.active!=active)
		{
			this.active = active;

			if (active)
			{
				unPressedView.setBackgroundResource(ThemeManager.getInstance().buttonSimple);
			}
			else
			{
				unPressedView.setBackgroundResource(ThemeManager.getInstance().buttonSimple);
			}
		}
	}

	public void setBackgroundResource(int res)
	{
		iconView.setBackgroundResource(res);
	}

	public void updateTheme()
	{
		// buttonSimple here replaces the button resource set in setupView.
		unPressedView.setBackgroundResource(ThemeManager.getInstance().buttonSimple);
		pressedView.setBackgroundResource(ThemeManager.getInstance().buttonSelected);
		
		this.setEnabled(isEnabled());
		this.setSelected(isSelected());
		// Because setActive acts only on a change, this call leaves the background as the first
		// line of this method set it.
		this.setActive(isActive());
	}
}
