/*
 * Builds a themed message dialog with a title, message text and positive and negative buttons,
 * used directly and as the base of the invitation and promo dialogs. Setters return this, so the
 * title, message, buttons and listener can be chained before show. A button press, or the back key
 * treated as negative, reports a DialogListener result code. The dialog then hides rather than
 * dismisses, so the same instance can be shown again. dialogId is a caller tag that the class
 * stores and returns unchanged.
 */
package hp.grakk.yatzy.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import hp.grakk.yatzy.R;
import hp.grakk.yatzy.theme.ThemeManager;
import hp.grakk.yatzy.theme.ThemeSupport;

public class DialogMessage extends Dialog  implements ThemeSupport {
	
	TextView dialogTitle;
    TextView dialogMessage;
    StyledTextButton negativeButton;
    StyledTextButton positiveButton;

    DialogListener dialogListener;

    int dialogId = 1;

    /**
     * Private, so a subclass's own setupView does not override it. Every constructor runs it, so
     * subclasses first get this layout and then replace it with their own.
     */
    private void setupView(Context context) {
    	Window window= getWindow();
    	int flags=WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
    	// FLAG_NOT_TOUCH_MODAL passes touches outside the dialog window to the windows behind it.
    	window.setFlags(flags, flags);


        LayoutInflater inflater = (LayoutInflater)  context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.message_view, null, true);

        setContentView(view);

        dialogTitle = (TextView) view.findViewById(R.id.message_title);
        dialogMessage = (TextView) view.findViewById(R.id.message_content);

        negativeButton = (StyledTextButton) view.findViewById(R.id.negative_button);
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onNegativeButtonClick(view);
            }
        });

        positiveButton = (StyledTextButton) view.findViewById(R.id.positive_button);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               onPositiveButtonClick(view);
            }
        });

        setCancelable(true);

        // Theme backgrounds are read from the ThemeManager singleton once, at build time.
        // updateTheme is empty, so later theme changes do not reach a dialog that is already
        // built.
        dialogTitle.setBackgroundResource(ThemeManager.getInstance().msgTop);
        findViewById(R.id.message_content).setBackgroundResource(ThemeManager.instance.msgCenter);
        findViewById(R.id.message_bottom).setBackgroundResource((ThemeManager.instance.msgBottom));

    }

    public DialogMessage(Context context, int themeResId) {
        super(context, themeResId);
        setupView(context);
    }

    public DialogMessage(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        setupView(context);
    }

    public DialogMessage(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        setupView(context);
    }

	@Override
	public void cancel() {
		super.cancel();
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	@Override
	public void hide() {
		super.hide();
	}

	@Override
	public void show() {
		super.show();
	}

    /**
     * The listener is told before the hide, so during the callback the dialog is still showing.
     */
    public void onPositiveButtonClick(View view) {
        fireDialogEvent(DialogListener.RESULT_POSITIVE);
        super.hide();
    }

    public void onNegativeButtonClick(View view) {
        fireDialogEvent(DialogListener.RESULT_NEGATIVE);
        super.hide();
    }

    public void onNeutralButtonClick(View view) {
        fireDialogEvent(DialogListener.RESULT_NEUTRAL);
        super.hide();
    }

    public DialogMessage setDialogTitle(int resId) {
        dialogTitle.setText(resId);
        return this;
    }

    public DialogMessage setDialogTitle(CharSequence title) {
        dialogTitle.setText(title);
        return this;
    }

    public DialogMessage setDialogMessage(int resId) {
        dialogMessage.setText(resId);
        return this;
    }

    public DialogMessage setDialogMessage(CharSequence message) {
        dialogMessage.setText(message);
        return this;
    }

    public  DialogMessage setDialogListener(DialogListener dialogListener) {
        this.dialogListener = dialogListener;
        return this;
    }

    /**
     * Does nothing when no listener is set. Otherwise it passes this dialog and the result code.
     */
    public void fireDialogEvent(int result) {
        if (dialogListener != null)
            dialogListener.onDialogClosed(this, result);
    }

    /**
     * Back reports RESULT_NEGATIVE and returns true, so Dialog's own back handling is not reached
     * from here. All other keys fall through to Dialog.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean result = true;

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onNegativeButtonClick(null);
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    @Override
    public void updateTheme() {

    }

    /**
     * Each button setter sets the text and forces the button visible, whatever visibility the
     * layout gave it.
     */
    public DialogMessage setPositiveButton(String text) {
        positiveButton.setText(text);
        positiveButton.setVisibility(View.VISIBLE);
        return this;
    }

    public DialogMessage setPositiveButton(int resId) {
        positiveButton.setText(resId);
        positiveButton.setVisibility(View.VISIBLE);
        return this;
    }

    public DialogMessage setNegativeButton(String text) {
        negativeButton.setText(text);
        negativeButton.setVisibility(View.VISIBLE);
        return this;
    }

    public DialogMessage setNegativeButton(int resId) {
        negativeButton.setText(resId);
        negativeButton.setVisibility(View.VISIBLE);
        return this;
    }

    public int getDialogId() {
        return dialogId;
    }

    /**
     * A caller-chosen tag, 1 by default. Nothing in this class reads it.
     */
    public DialogMessage setDialogId(int dialogId) {
        this.dialogId = dialogId;
        return this;
    }
}
