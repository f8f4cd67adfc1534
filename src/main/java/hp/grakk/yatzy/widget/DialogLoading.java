/*
 * Shows a translucent loading dialog whose spinner view runs the spin animation while the dialog
 * is shown. show starts the animation on the spinner view. cancel, dismiss and hide each call the
 * Dialog method first, then stop and reset the animation inside a try that swallows any exception.
 */
package hp.grakk.yatzy.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import hp.grakk.yatzy.R;

public class DialogLoading extends Dialog {
	Animation animation;
	View imageView;
	public DialogLoading(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		setupView(context);
	}

	public DialogLoading(Context context, int theme) {
		super(context, theme);
		setupView(context);
	}

	public DialogLoading(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		setupView(context);
	}

	private void setupView(Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.loading, null, true);
		imageView=view.findViewById(R.id.spinner_icon);
		
		// Loaded once and reused across shows. The reset on close returns it to its start, so the
		// next show spins from the beginning.
		animation = AnimationUtils.loadAnimation(context, R.anim.spin);
		setContentView(view);

		setCancelable(true);

	}

	@Override
	public void cancel() {
		super.cancel();
		try {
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
		
		
		// Runs after super.show, so the animation starts each time the dialog appears.
		imageView.startAnimation(animation);
		
		
		
	}

	
}
