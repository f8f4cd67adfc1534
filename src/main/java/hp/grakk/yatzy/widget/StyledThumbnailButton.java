/*
 * Builds a thumbnail button from the thumbnail_button layout: a title over an icon image that
 * carries the button's picture. Any background set on the widget, and any later
 * setBackgroundResource call, is routed to the icon image instead of the widget. Unlike the other
 * styled buttons, it has no pressed-image swap on touch; performComputedClick only plays the move
 * animation on the title. Title color follows the ThemeManager singleton through setEnabled and
 * setSelected, and updateTheme re-runs them along with setActive.
 */
package hp.grakk.yatzy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hp.grakk.yatzy.R;
import hp.grakk.yatzy.theme.ThemeManager;
import hp.grakk.yatzy.theme.ThemeSupport;

public class StyledThumbnailButton extends RelativeLayout implements ThemeSupport
{	
	TextView titleView;
	ImageView iconView;
	ImageView iconViewRight;
	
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
	
	public StyledThumbnailButton(Context context)
	{
		super(context);
		setupView(context);
	}

	public StyledThumbnailButton(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		setupView(context);

		// A missing android:enabled attribute counts as enabled. setEnabled needs titleView, so it
		// follows setupView.
		boolean enabled = attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res/android", "enabled", true);
		setEnabled(enabled);
	}

	public StyledThumbnailButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setupView(context);

		boolean enabled = attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res/android", "enabled", true);
		setEnabled(enabled);
	}

	private void setupView(Context context)
	{
		LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.thumbnail_button, this, true);
		// Makes the layout clickable, so super.onTouchEvent treats taps as clicks and click
		// listeners fire.
		setClickable(true);

		// These colors come from fixed resources and are assigned only here. The colors actually
		// shown are looked up from ThemeManager in setEnabled and setSelected.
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

		// Fill-after keeps the title where the move animation leaves it after
		// performComputedClick.
		animationFadeIn.setFillAfter(true);
		animationFadeOut.setFillAfter(true);
		animationScaleIn.setFillAfter(true);
		animationScaleOut.setFillAfter(true);
		animationMoveIn.setFillAfter(true);
		animationMoveOut.setFillAfter(true);
		animationComputedClickFade.setFillAfter(true);
		animationComputedClickScale.setFillAfter(true);
		
		titleView = (TextView) findViewById(R.id.title);
		iconView = (ImageView) findViewById(R.id.icon);

		// With no tag the layout's title stays.
		if (this.getTag() != null) setText(String.valueOf(this.getTag()));
		
		// Only a non-null background is moved, so a widget without one keeps the icon's background
		// from the layout.
		if (this.getBackground()!=null)
		{
			iconView.setBackgroundDrawable(this.getBackground());
			this.setBackgroundDrawable(null);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Enabled or not, the event goes to the default handling; this widget changes nothing
		// visually on touch.
		if (!isEnabled())
		{
			return super.onTouchEvent(event);
		}

		return super.onTouchEvent(event);
	}
	
	public void performComputedClick()
	{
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

		if (!selected)
		{
			titleView.setTextColor(getResources().getColor(ThemeManager.getInstance().colorText));
		}
		else
		{
			titleView.setTextColor(getResources().getColor(ThemeManager.getInstance().colorTextSelected));
		}
	}

	public boolean isActive()
	{
		return active;
	}

	public void setActive(boolean active)
	{
		// Only the flag changes here; no view is updated.
		if (this.active!=active)
		{
			this.active = active;
		}
	}

	/**
	 * Replaces View.setBackgroundResource for this widget: the resource goes to the icon image,
	 * and the widget's own background is left untouched.
	 */
	public void setBackgroundResource(int res)
	{
		iconView.setBackgroundResource(res);
	}

	public void updateTheme()
	{
		this.setEnabled(isEnabled());
		this.setSelected(isSelected());
		this.setActive(isActive());
	}
}
