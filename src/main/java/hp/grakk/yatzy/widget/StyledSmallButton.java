/*
 * Builds a small image button from the styled_small_button layout inflated into this
 * RelativeLayout. Its title image shows drawableOn when selected and drawableOff when not.
 * drawableOn is the background given in the layout and drawableOff comes from a resource path in
 * the tag. As with the other buttons, a touch hides the unpressed frame to reveal the pressed one,
 * and the class also offers two teaser animations and a count badge.
 */
package hp.grakk.yatzy.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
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

public class StyledSmallButton extends RelativeLayout implements ThemeSupport {

	ImageView unPressedView;
	ImageView pressedView;
	ImageView titleView;

	/**
	 * drawableOn is the layout background, moved onto titleView in setupView; drawableOff is null
	 * when the tag is absent or cannot be resolved.
	 */
	Drawable drawableOn;
	Drawable drawableOff;

	Animation animationFadeIn;
	Animation animationFadeOut;
	Animation animationScaleIn;
	Animation animationScaleOut;
	Animation animationTeaser;
	Animation animationShortTeaser;

	public StyledSmallButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setupView(context);
	}

	public StyledSmallButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupView(context);
	}

	public StyledSmallButton(Context context) {
		super(context);
		setupView(context);
	}

	private void setupView(Context context) {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.styled_small_button, this, true);
		setClickable(true);
		animationFadeIn = AnimationUtils.loadAnimation(context, R.anim.fadein);
		animationFadeOut = AnimationUtils.loadAnimation(context, R.anim.fadeout);
		animationScaleIn = AnimationUtils.loadAnimation(context, R.anim.scalein);
		animationScaleOut = AnimationUtils.loadAnimation(context, R.anim.scaleout);
		// The teaser is not set to fill after, so the title returns to its rest state when it
		// ends.
		animationTeaser = AnimationUtils.loadAnimation(context, R.anim.small_button_teaser);

		animationFadeIn.setFillAfter(true);
		animationFadeOut.setFillAfter(true);
		animationScaleIn.setFillAfter(true);
		animationScaleOut.setFillAfter(true);

		unPressedView = (ImageView) findViewById(R.id.button);
		pressedView = (ImageView) findViewById(R.id.button_down);
		// Any exception in this block is swallowed, leaving titleView or drawableOff null;
		// getIdentifier returns 0 for an unknown name, and getDrawable(0) throws.
		try {
			titleView = (ImageView) findViewById(R.id.title);
			drawableOn = getBackground();
			titleView.setBackgroundDrawable(getBackground());
			setBackgroundDrawable(null);
			// The tag holds the resource path of the image shown when not selected
			if (getTag() != null) {
				String path = "" + getTag();
				// Example: the tag "res/drawable/icon_off.png" becomes "drawable/icon_off", which
				// getIdentifier resolves in this app's package.
				path = path.replace("res/", "");
				path = path.replace(".png", "");
				int res = getResources().getIdentifier(path, null, context.getPackageName());
				drawableOff = getResources().getDrawable(res);
			}
		} catch (Exception e) {
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			unPressedView.setVisibility(View.INVISIBLE);
		}
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			unPressedView.setVisibility(View.VISIBLE);
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		if (selected) {
			titleView.setBackgroundDrawable(drawableOn);
		} else {
			// With no drawableOff, deselecting keeps whatever image the title already shows.
			if (drawableOff != null) {
				titleView.setBackgroundDrawable(drawableOff);
			}
		}
	}

	public void startTeaser() {
		titleView.startAnimation(animationTeaser);
	}

	public void startShortTeaser() {
		// Loaded on the first call and reused after that; it plays alongside a scale-in of the
		// unpressed frame.
		if (animationShortTeaser == null) {
			animationShortTeaser = AnimationUtils.loadAnimation(getContext(), R.anim.small_button_short_teaser);
		}
		titleView.startAnimation(animationShortTeaser);
		unPressedView.startAnimation(animationScaleIn);
	}

	@Override
	public void updateTheme() {
		// Only the frames are re-themed; the title images stay as they are.
		unPressedView.setBackgroundResource(ThemeManager.getInstance().buttonSmall);
		pressedView.setBackgroundResource(ThemeManager.getInstance().buttonSmallSelected);
	}

	public void setCount(int count) {
		TextView countView = ((TextView) findViewById(R.id.count));
		// A count of 0 hides the badge with GONE, so it takes no space; any other value, negative
		// ones included, is shown.
		if (count != 0) {
			countView.setVisibility(View.VISIBLE);
		} else {
			countView.setVisibility(View.GONE);
		}
		countView.setText("" + count);
	}
}
