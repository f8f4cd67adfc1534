/*
 * Shows a promo dialog in which a tap anywhere on the content opens a store listing through an
 * ACTION_VIEW intent with a market URI. The negative button only closes the dialog. Both paths
 * call hide and then dismiss. The content comes from dialog_promo, which replaces the layout
 * DialogMessage built, and its three background pieces come from the current ThemeManager.
 */
package hp.grakk.yatzy.widget;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;

import hp.grakk.yatzy.R;
import hp.grakk.yatzy.theme.ThemeManager;
import hp.grakk.yatzy.theme.ThemeSupport;

public class DialogPromo extends DialogMessage implements ThemeSupport {

    /**
     * context is final because the click listener below uses it to start the store activity.
     */
    private void setupView(final Context context) {
    	
        LayoutInflater inflater = (LayoutInflater)  context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_promo, null, true);

        setContentView(view);
       
        StyledTextButton negativeButton = (StyledTextButton) view.findViewById(R.id.negative_button);
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hide();
                dismiss();
            }
        });
        // The listener sits on the root view, so a tap on any child without a listener of its own
        // opens the store. The negative button handles its own taps.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	Intent goToMarket = new Intent(Intent.ACTION_VIEW)
            	.setData(Uri.parse("market://details?id=com.aurelionsolmordekai.pth"));
            	try {
            		// Throws ActivityNotFoundException when no installed app handles the market
            		// URI.
            		context.startActivity(goToMarket);
            	} catch (ActivityNotFoundException e) {
            		// No store app on this device: the promo just closes.
            	}
            	hide();
                dismiss();
            }
        });
        
        setCancelable(true);

        // The center piece here has the id message_center, while DialogMessage's layout uses
        // message_content.
        view.findViewById(R.id.message_title).setBackgroundResource(ThemeManager.instance.msgTop);
        view.findViewById(R.id.message_center).setBackgroundResource(ThemeManager.instance.msgCenter);
        view.findViewById(R.id.message_bottom).setBackgroundResource((ThemeManager.instance.msgBottom));

    }

    public DialogPromo(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        setupView(context);
    }

    public DialogPromo(Context context, int themeResId) {
        super(context, themeResId);
        setupView(context);
    }

    public DialogPromo(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        setupView(context);
    }

	@Override
	public void show() {
		super.show();
		
	}

    @Override
    public void updateTheme() {

    }
}
