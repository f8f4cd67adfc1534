/*
 * Builds a compact text button from the styled_small_text_button layout: setupView inflates it
 * into this RelativeLayout, loads eight fill-after animations and moves the widget's background
 * onto the icon image. Touches toggle the unpressed image's visibility for a pressed look, while
 * performComputedClick plays a fade on that image and a move on the title without any touch. Title
 * color comes from the ThemeManager singleton: setEnabled picks the normal or disabled color and,
 * when enabled, calls setSelected, which picks the normal or selected color. updateTheme re-runs
 * both to pick up a new theme.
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

public class StyledSmallTextButton extends RelativeLayout implements ThemeSupport
{	
	TextView titleView;
	ImageView unPressedView;
	ImageView iconView;
	ImageView glossView;

	Animation animationFadeIn;
	Animation animationFadeOut;
	Animation animationScaleIn;
	Animation animationScaleOut;
	Animation animationMoveIn;
	Animation animationMoveOut;
	Animation animationComputedClickFade;
	Animation animationComputedClickScale;
	
	public StyledSmallTextButton(Context context)
	{
		super(context);
		setupView(context);
	}

	public StyledSmallTextButton(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		setupView(context);

		// A missing android:enabled attribute counts as enabled. setEnabled must run after
		// setupView, because it writes to titleView, which is null until the layout is inflated.
		boolean enabled = attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res/android", "enabled", true);
		setEnabled(enabled);
	}

	public StyledSmallTextButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setupView(context);

		boolean enabled = attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res/android", "enabled", true);
		setEnabled(enabled);
	}

	private void setupView(Context context)
	{
		LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.styled_small_text_button, this, true);
		// A RelativeLayout is not clickable by default. Without this, super.onTouchEvent would not
		// claim ACTION_DOWN, the rest of the gesture would not reach this view, and the unpressed
		// image would stay hidden.
		setClickable(true);

		animationFadeIn = AnimationUtils.loadAnimation(context, R.anim.fadein);
		animationFadeOut = AnimationUtils.loadAnimation(context, R.anim.fadeout);
		animationScaleIn = AnimationUtils.loadAnimation(context, R.anim.scalein);
		animationScaleOut = AnimationUtils.loadAnimation(context, R.anim.scaleout);
		animationMoveIn = AnimationUtils.loadAnimation(context, R.anim.movein);
		animationMoveOut = AnimationUtils.loadAnimation(context, R.anim.moveout);
		animationComputedClickFade = AnimationUtils.loadAnimation(context, R.anim.computed_click_fade);
		animationComputedClickScale = AnimationUtils.loadAnimation(context, R.anim.computed_click_scale);

		// Fill-after keeps each animation's last frame applied once it ends, so the look left by
		// performComputedClick persists instead of snapping back.
		animationFadeIn.setFillAfter(true);
		animationFadeOut.setFillAfter(true);
		animationScaleIn.setFillAfter(true);
		animationScaleOut.setFillAfter(true);
		animationMoveIn.setFillAfter(true);
		animationMoveOut.setFillAfter(true);
		animationComputedClickFade.setFillAfter(true);
		animationComputedClickScale.setFillAfter(true);
		
		unPressedView = (ImageView) findViewById(R.id.button);
		glossView = (ImageView) findViewById(R.id.gloss);
		titleView = (TextView) findViewById(R.id.title);
		iconView = (ImageView) findViewById(R.id.icon);

		// The View constructor has already read android:tag, so an XML tag becomes the title; with
		// no tag, the layout's title stays.
		if(this.getTag()!=null) this.setText(String.valueOf(this.getTag()));
		// The widget's own background is handed to the icon image and then removed from the
		// widget, so it draws in the icon's place rather than behind the whole button.
		iconView.setBackgroundDrawable(this.getBackground());
		this.setBackgroundDrawable(null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (!isEnabled()) 
		{
			return super.onTouchEvent(event);
		}
		// Hiding the unpressed image on ACTION_DOWN reveals whatever lies beneath it as the
		// pressed look; ACTION_UP or a cancelled gesture restores it.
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
		
		if(enabled)
		{
			titleView.setTextColor(getResources().getColor(ThemeManager.getInstance().colorText));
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

	public void updateTheme()
	{
		this.setEnabled(isEnabled());
		this.setSelected(isSelected());
	}
}
