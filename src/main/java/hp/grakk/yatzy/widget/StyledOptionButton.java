/*
 * Builds a button from the styled_boolean_button layout inflated into this RelativeLayout: a
 * pressed image sits under an unpressed one, with a title and an icon. Touches hide the unpressed
 * image while the finger is down, so the pressed image shows through. The title colour follows the
 * enabled and selected states, in that priority, using ThemeManager colours; setEnabled and
 * setSelected call each other's logic so the colour stays consistent. The layout tag sets the
 * title, and the layout background (or later setBackgroundResource) sets the icon, leaving the
 * button itself without a background.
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

public class StyledOptionButton extends RelativeLayout implements ThemeSupport {
	ImageView unPressedView;
	ImageView pressedView;
	ImageView iconView;
	ImageView iconViewRight;
	TextView titleView;

	Animation animationFadeIn;
	Animation animationFadeOut;
	Animation animationScaleIn;
	Animation animationScaleOut;
	Animation animationMoveIn;
	Animation animationMoveOut;
	Animation animationComputedClickFade;
	Animation animationComputedClickScale;

	int enabledColor = 0;
	int disabledColor = 0;
	int selectedColor = 0;

	/**
	 * setActive acts only when this value changes.
	 */
	boolean active = true;

	public StyledOptionButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setupView(context);
		// The layout's android:enabled, read under the Android namespace URI; true when not set.
		boolean enabled = attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res/android", "enabled", true);
		// Runs after setupView because setEnabled recolours titleView, which must already exist.
		setEnabled(enabled);
	}

	public StyledOptionButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupView(context);
		boolean enabled = attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res/android", "enabled", true);
		setEnabled(enabled);
	}

	public StyledOptionButton(Context context) {
		super(context);
		// Without attributes the enabled state stays at the View default and the title colour is
		// left as the layout gives it.
		setupView(context);
	}

	private void setupView(Context context) {

		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Attaching to this lets the findViewById calls below find the inflated children.
		inflater.inflate(R.layout.styled_boolean_button, this, true);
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
		// The title comes from the tag; with no tag the layout's title stays.
		if (getTag() != null) setText(String.valueOf(getTag()));
		pressedView.setBackgroundResource(ThemeManager.getInstance().buttonSelected);
		unPressedView.setBackgroundResource(ThemeManager.getInstance().button);

		// The background given in the layout becomes the icon
		if (getBackground() != null) {
			iconView.setImageDrawable(getBackground());
			// Clears the background once it has been copied, so the same image is not also drawn
			// behind the button.
			setBackgroundDrawable(null);
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A disabled button gets no pressed look but still passes the event to the base class.
		if (!isEnabled())
			return super.onTouchEvent(event);

		// ACTION_DOWN hides the top image and ACTION_UP or ACTION_CANCEL restores it; ACTION_MOVE
		// leaves it as it is.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			unPressedView.setVisibility(View.INVISIBLE);
		}
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			unPressedView.setVisibility(View.VISIBLE);
		}

		return super.onTouchEvent(event);
	}

	/**
	 * Gives a click look without a touch; both animations fill after, so the top image and title
	 * stay at their end state.
	 */
	public void performComputedClick() {
		unPressedView.startAnimation(animationFadeIn);
		titleView.startAnimation(animationMoveOut);
	}

	public void setText(String text) {
		titleView.setText(text);
	}

	public void setText(int resId) {
		titleView.setText(resId);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		if (enabled) {
			titleView.setTextColor(getResources().getColor(ThemeManager.getInstance().colorText));
			// Re-running setSelected picks the normal or selected colour for the current
			// selection.
			setSelected(isSelected());
		} else {
			titleView.setTextColor(getResources().getColor(ThemeManager.getInstance().colorTextDisabled));
		}
	}

	/**
	 * Colour priority is disabled, then selected, then normal: enabled and selected gives
	 * colorTextSelected, while disabled and selected gives colorTextDisabled.
	 */
	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		// Passes the state on so the top image's drawable can show its selected state.
		unPressedView.setSelected(selected);
		if (!isEnabled()) {
			titleView.setTextColor(getResources().getColor(ThemeManager.getInstance().colorTextDisabled));
		} else if (!selected) {
			titleView.setTextColor(getResources().getColor(ThemeManager.getInstance().colorText));
		} else {
			titleView.setTextColor(getResources().getColor(ThemeManager.getInstance().colorTextSelected));
		}
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		if (this.active != active) {
			this.active = active;
			if (active) {
				unPressedView.setBackgroundResource(ThemeManager.getInstance().button);
			} else {
				unPressedView.setBackgroundResource(ThemeManager.getInstance().button);
			}
		}
	}

	@Override
	public void setBackgroundResource(int resource) {
		// Sets the icon image instead of the layout background; iconView must exist, so this only
		// works after setupView.
		iconView.setImageResource(resource);
	}

	@Override
	public void updateTheme() {
		// Frames are re-themed first, then the title colour is recomputed from the current enabled
		// and selected states.
		unPressedView.setBackgroundResource(ThemeManager.getInstance().button);
		pressedView.setBackgroundResource(ThemeManager.getInstance().buttonSelected);
		setEnabled(isEnabled());
		setSelected(isSelected());
		setActive(isActive());
	}
}
