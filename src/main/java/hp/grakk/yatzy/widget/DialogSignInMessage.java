/*
 * Builds a translucent, title-less message dialog with a single positive button from the
 * dialog_login_with_google layout. Every constructor calls setupView after the base class is
 * built, which fills the inherited title and message fields, routes the button's clicks to
 * onPositiveButtonClick and applies the ThemeManager backgrounds.
 */
package hp.grakk.yatzy.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import hp.grakk.yatzy.R;
import hp.grakk.yatzy.theme.ThemeManager;
import hp.grakk.yatzy.theme.ThemeSupport;

public class DialogSignInMessage extends DialogMessage implements ThemeSupport {

	public DialogSignInMessage(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		setupView(context);
	}

	public DialogSignInMessage(Context context, int theme) {
		super(context, theme);
		setupView(context);
	}

	public DialogSignInMessage(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		setupView(context);
	}

	private void setupView(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With a null root the attach flag is ignored; the inflated view is then set as the
		// dialog's content.
		final View layout = inflater.inflate(R.layout.dialog_login_with_google, null, true);
		setContentView(layout);
		dialogTitle = (TextView) layout.findViewById(R.id.message_title);
		dialogMessage = (TextView) layout.findViewById(R.id.message_content);
		positiveButton = (StyledTextButton) layout.findViewById(R.id.positive_button);
		positiveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onPositiveButtonClick(v);
			}
		});
		dialogTitle.setBackgroundResource(ThemeManager.getInstance().msgTop);
		// These ids are looked up through the dialog, so they must follow setContentView and exist
		// in this layout.
		findViewById(R.id.message_center).setBackgroundResource(ThemeManager.instance.msgCenter);
		findViewById(R.id.message_bottom).setBackgroundResource(ThemeManager.instance.msgBottom);
		// Overrides the cancelable value given to the first constructor, because it runs after
		// super().
		setCancelable(true);
	}
}
