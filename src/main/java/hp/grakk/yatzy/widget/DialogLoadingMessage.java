/*
 * Shows a translucent loading dialog with a spinning icon and a line of text beneath it. It
 * follows the same lifecycle as a plain loading dialog. show starts the spin animation on the
 * spinner view. cancel, dismiss and hide stop and reset it after the Dialog call, and swallow any
 * exception from that step. The text is set through the chainable setDialogMessage overloads,
 * either before or while the dialog is shown.
 */
package hp.grakk.yatzy.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import hp.grakk.yatzy.R;
import hp.grakk.yatzy.theme.ThemeSupport;

public class DialogLoadingMessage extends Dialog implements ThemeSupport {
	Animation animation;
	View imageView;
	TextView dialogMessage;
	
	public DialogLoadingMessage(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		setupView(context);
	}

	public DialogLoadingMessage(Context context, int theme) {
		super(context, theme);
		setupView(context);
	}

	public DialogLoadingMessage(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		setupView(context);
	}

	private void setupView(Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.loading_message, null, true);
		imageView=view.findViewById(R.id.spinner_icon);
		
		// One Animation instance serves every show. The reset in each close method rewinds it for
		// the next show.
		animation = AnimationUtils.loadAnimation(context, R.anim.spin);
		// In loading_message, the text view carries the message_content id.
		dialogMessage = (TextView) view.findViewById(R.id.message_content);
		setContentView(view);

		setCancelable(true);

	}

	@Override
	public void cancel() {
		super.cancel();
		try {
			// The animation is stopped after the Dialog call, and any exception is ignored, so
			// closing never fails because of the animation.
			animation.cancel();
			animation.reset();
		} catch (Exception ex) {

		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
		try {
			animation.cancel();
			animation.reset();
		} catch (Exception ex) {

		}
	}

	@Override
	public void hide() {
		super.hide();
		try {
			animation.cancel();
			animation.reset();
		} catch (Exception ex) {

		}
	}

	@Override
	public void show() {
		super.show();
		
		
		// Each show restarts the spin on the icon view.
		imageView.startAnimation(animation);
		
		
		
	}

	/**
	 * Returns this, so a caller can write new
	 * DialogLoadingMessage(ctx).setDialogMessage(id).show() in one statement.
	 */
	public DialogLoadingMessage setDialogMessage(int resId) {
        dialogMessage.setText(resId);
        return this;
    }

    public DialogLoadingMessage setDialogMessage(CharSequence message) {
        dialogMessage.setText(message);
        return this;
    }

	/**
	 * Empty, so a theme change does not reach an open loading dialog.
	 */
	@Override
	public void updateTheme() {
		
	}
}
