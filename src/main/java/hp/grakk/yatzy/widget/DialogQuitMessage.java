/*
 * Builds a translucent, title-less two-button message dialog from the message_quit_view layout,
 * with a star image that fades in as it opens. Each constructor lets the base DialogMessage set up
 * the dialog first and then calls setupView, which inflates the layout and fills the inherited
 * title, message and button fields. It wires the negative and positive buttons to the inherited
 * click handlers and skins the top, centre and bottom strips from ThemeManager.
 */
package hp.grakk.yatzy.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import hp.grakk.yatzy.R;
import hp.grakk.yatzy.theme.ThemeManager;
import hp.grakk.yatzy.theme.ThemeSupport;

public class DialogQuitMessage extends DialogMessage implements ThemeSupport {

	/**
	 * Loaded in setupView and set to fill after, so the stars stay fully shown once the fade ends.
	 */
	Animation animationFadeIn;
	StyledTextButton nominateButton;

	public DialogQuitMessage(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		setupView(context);
	}

	public DialogQuitMessage(Context context, int theme) {
		super(context, theme);
		setupView(context);
	}

	public DialogQuitMessage(Context context) {
		// The translucent, title-less theme leaves only the inflated layout visible, with no
		// system frame around it.
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		setupView(context);
	}

	private void setupView(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With a null root, LayoutInflater ignores the attach flag and returns the inflated view,
		// which setContentView then installs.
		final View layout = inflater.inflate(R.layout.message_quit_view, null, true);
		setContentView(layout);
		ImageView starsView = (ImageView) layout.findViewById(R.id.stars_on);
		dialogTitle = (TextView) layout.findViewById(R.id.message_title);
		dialogMessage = (TextView) layout.findViewById(R.id.message_content);
		negativeButton = (StyledTextButton) layout.findViewById(R.id.negative_button);
		negativeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onNegativeButtonClick(v);
			}
		});
		// The positive button here has the id button_dialog_rate, not positive_button; a missing
		// id gives null and a NullPointerException on the next line.
		positiveButton = (StyledTextButton) layout.findViewById(R.id.button_dialog_rate);
		positiveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onPositiveButtonClick(v);
			}
		});
		positiveButton.setSelected(true);
		// Dialog.findViewById searches the content view, so these lookups only work after
		// setContentView above.
		dialogTitle.setBackgroundResource(ThemeManager.getInstance().msgTop);
		findViewById(R.id.message_center).setBackgroundResource(ThemeManager.instance.msgCenter);
		findViewById(R.id.message_bottom).setBackgroundResource(ThemeManager.instance.msgBottom);
		// This runs after super(), so the dialog ends up cancelable even when the first
		// constructor was passed false.
		setCancelable(true);

		animationFadeIn = AnimationUtils.loadAnimation(context, R.anim.fadein_1_sec);

		animationFadeIn.setFillAfter(true);
		starsView.startAnimation(animationFadeIn);
	}
}
