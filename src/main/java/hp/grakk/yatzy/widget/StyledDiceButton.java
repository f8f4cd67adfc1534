/*
 * Turns a RelativeLayout into a die: it inflates styled_dice_button into itself and draws the die
 * face on the inner diceView. roll() takes a value from GameObject and plays the matching frame
 * animation from DiceThemeManager, with fewer frames on old platforms. Selection shows or hides a
 * pressed overlay, and background calls are redirected to the die face. diceValue holds the last
 * rolled value until reset clears it to 0.
 */
package hp.grakk.yatzy.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import hp.grakk.yatzy.R;
import hp.grakk.yatzy.api.Dice;
import hp.grakk.yatzy.api.GameObject;
import hp.grakk.yatzy.theme.DiceThemeManager;
import hp.grakk.yatzy.theme.ThemeManager;
import hp.grakk.yatzy.theme.ThemeSupport;

import java.util.Random;

public class StyledDiceButton extends RelativeLayout implements Dice, ThemeSupport {

	/**
	 * One static generator shared by every die.
	 */
	static Random random = new Random();

	AnimationDrawable diceAnimation = null;

	/**
	 * 0 means not rolled; roll sets it and reset clears it.
	 */
	public int diceValue = 0;
	float rotation = 0;

	public static final long ANIMATION_FRAMERS_PER_ROLL = 24;
	public static final long ANIMATION_FRAME_DURATION = 20;
	CountDownTimer timer = null;

	ImageView pressedView;
	ImageView glowView;
	ImageView diceView;

	Animation animationFadeIn;
	Animation animationFadeInDelayed;
	Animation animationFadeOut;
	Animation animationScaleIn;
	Animation animationScaleOut;

	public StyledDiceButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setupView(context);
	}

	public StyledDiceButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupView(context);
	}

	public StyledDiceButton(Context context) {
		super(context);
		setupView(context);
	}

	private void setupView(Context context) {

		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Attaching to this makes the inflated children direct children of this layout, so the
		// findViewById calls below can find them.
		inflater.inflate(R.layout.styled_dice_button, this, true);
		setClickable(true);

		animationFadeIn = AnimationUtils.loadAnimation(context, R.anim.fadein);
		animationFadeOut = AnimationUtils.loadAnimation(context, R.anim.fadeout);
		animationScaleIn = AnimationUtils.loadAnimation(context, R.anim.scalein_dice);
		animationScaleOut = AnimationUtils.loadAnimation(context, R.anim.scaleout_dice);
		animationFadeInDelayed = AnimationUtils.loadAnimation(context, R.anim.fadein_delayed);

		animationFadeIn.setFillAfter(true);
		animationFadeOut.setFillAfter(true);
		animationScaleIn.setFillAfter(true);
		animationScaleOut.setFillAfter(true);
		animationFadeInDelayed.setFillAfter(true);

		pressedView = (ImageView) findViewById(R.id.button_down);
		glowView = (ImageView) findViewById(R.id.glow);

		diceView = (ImageView) findViewById(R.id.title);
		diceView.setBackgroundResource(DiceThemeManager.getInstance().defaultDiceImage);
		// Clears this layout's own background; setBackgroundDrawable is not overridden, so this
		// does not reach the die face.
		setBackgroundDrawable(null);
	}

	/**
	 * Redirects background changes to the die face; diceView must exist, so this only works after
	 * setupView.
	 */
	@Override
	public void setBackgroundResource(int resid) {
		diceView.setBackgroundResource(resid);
	}

	@Override
	public Drawable getBackground() {
		return diceView.getBackground();
	}

	@Override
	public void roll() {
		final int number = GameObject.getDiceValue();
		// nextInt(360) gives a whole angle from 0 to 359.
		rotation = random.nextInt(360);
		roll(number);
	}

	@Override
	public void roll(int diceValue) {

		diceView.setBackgroundResource(DiceThemeManager.getInstance().defaultDiceImage);

		this.diceValue = diceValue;

		// Older platforms get the animation with fewer frames
		if (Build.VERSION.SDK_INT <= 10) {
			// diceValue - 1 picks the array slot, so a roll of 1 uses index 0; a value of 0 gives
			// index -1 and throws ArrayIndexOutOfBoundsException.
			diceView.setBackgroundResource(DiceThemeManager.getInstance().reducedIndices[diceValue - 1]);
		} else {
			diceView.setBackgroundResource(DiceThemeManager.getInstance().normalIndices[diceValue - 1]);
		}

		// Read back after setting so it is the new face; the cast needs an animation-list
		// resource, else ClassCastException.
		diceAnimation = (AnimationDrawable) diceView.getBackground();
		diceAnimation.start();
	}

	@Override
	public int getDiceValue() {
		return diceValue;
	}

	@Override
	public void reset() {
		// Net effect is to hide the pressed overlay through setSelected(false) and set diceValue
		// back to 0.
		setActive(false);
		setSelected(false);
		setAvailable(false);
		setActive(true);
		diceValue = 0;
	}

	@Override
	public boolean isActive() {
		return false;
	}

	@Override
	public void setActive(boolean active) {
	}

	@Override
	public boolean isAvailable() {
		return false;
	}

	@Override
	public void setAvailable(boolean available) {
	}

	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		if (selected) {
			// INVISIBLE rather than GONE keeps the overlay's space in the layout.
			pressedView.setVisibility(View.VISIBLE);
		} else {
			pressedView.setVisibility(View.INVISIBLE);
		}
	}

	public void setSize(int size) {
		// The cast needs a LinearLayout parent; before the view has layout params, lp is null and
		// lp.width throws.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) getLayoutParams();
		lp.width = size;
		lp.height = size;
		setLayoutParams(lp);
	}

	@Override
	public void updateTheme() {
		// Only the pressed overlay is re-themed; the die face keeps its current drawable.
		pressedView.setImageResource(ThemeManager.getInstance().diceHole);
	}
}
