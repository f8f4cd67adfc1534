/*
 * Inflates the shared title_bar layout and hides the buttons that do not belong on the screen
 * hosting it, chosen by the class of the Context passed in. The first matching activity check
 * wins; a context matching none of them shows every button. The three text colors are read from
 * the ThemeManager singleton once, during construction.
 */
package hp.grakk.yatzy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import hp.grakk.yatzy.GameActivity;
import hp.grakk.yatzy.MainMenuActivity;
import hp.grakk.yatzy.OnlineCreateActivity;
import hp.grakk.yatzy.PassAndPlayActivity;
import hp.grakk.yatzy.R;
import hp.grakk.yatzy.ShopActivity;
import hp.grakk.yatzy.StakeActivity;
import hp.grakk.yatzy.theme.ThemeManager;
import hp.grakk.yatzy.theme.ThemeSupport;

public class TitleBar extends RelativeLayout implements ThemeSupport
{
	int enabledColor = 0;
	int disabledColor = 0;
	int selectedColor = 0;
	
	public TitleBar(Context context)
	{
		super(context);
		setupView(context);
	}

	public TitleBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setupView(context);

		// A missing android:enabled attribute counts as enabled.
		boolean enabled = attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res/android", "enabled", true);
		setEnabled(enabled);
	}

	public TitleBar(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		setupView(context);

		boolean enabled = attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res/android", "enabled", true);
		setEnabled(enabled);
	}

	private void setupView(Context context)
	{
		((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.title_bar, this, true);

		enabledColor = context.getResources().getColor(ThemeManager.getInstance().colorText);
		disabledColor = context.getResources().getColor(ThemeManager.getInstance().colorTextDisabled);
		selectedColor = context.getResources().getColor(ThemeManager.getInstance().colorTextSelected);
		
		// The checks rely on the Context being the activity itself; a wrapped context matches no
		// branch.
		if (context instanceof MainMenuActivity)
		{
			// The main menu hides settings, Google Play, shop and help, while music and sound
			// stay.
			findViewById(R.id.btn_settings).setVisibility(View.GONE);
			findViewById(R.id.btn_google_play).setVisibility(View.GONE);
			findViewById(R.id.btn_shop).setVisibility(View.GONE);
			findViewById(R.id.btn_help).setVisibility(View.GONE);
		}
		else if (context instanceof GameActivity)
		{
			// Game screens drop music, sound and help. GONE also frees the space those buttons
			// took in the layout.
			findViewById(R.id.btn_music).setVisibility(View.GONE);
			findViewById(R.id.btn_sound).setVisibility(View.GONE);
			findViewById(R.id.btn_help).setVisibility(View.GONE);
		}
		else if (context instanceof StakeActivity)
		{
			findViewById(R.id.btn_music).setVisibility(View.GONE);
			findViewById(R.id.btn_sound).setVisibility(View.GONE);
			findViewById(R.id.btn_help).setVisibility(View.GONE);
		}
		else if (context instanceof OnlineCreateActivity)
		{
			findViewById(R.id.btn_music).setVisibility(View.GONE);
			findViewById(R.id.btn_sound).setVisibility(View.GONE);
			findViewById(R.id.btn_help).setVisibility(View.GONE);
		}
		else if (context instanceof PassAndPlayActivity)
		{
			findViewById(R.id.btn_music).setVisibility(View.GONE);
			findViewById(R.id.btn_sound).setVisibility(View.GONE);
			findViewById(R.id.btn_help).setVisibility(View.GONE);
		}
		else if (context instanceof ShopActivity)
		{
			findViewById(R.id.btn_music).setVisibility(View.GONE);
			findViewById(R.id.btn_sound).setVisibility(View.GONE);
			findViewById(R.id.btn_help).setVisibility(View.GONE);
			// INVISIBLE rather than GONE keeps the space the shop button takes in the layout.
			findViewById(R.id.btn_shop).setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Nothing is refreshed here; the colors read in setupView stay as they were.
	 */
	@Override
	public void updateTheme ()
	{
		
	}
}
