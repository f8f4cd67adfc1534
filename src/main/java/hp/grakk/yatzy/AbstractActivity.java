package hp.grakk.yatzy;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.turnbased.OnTurnBasedMatchUpdateReceivedListener;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatchConfig;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.PlusOneButton;

import hp.grakk.yatzy.api.AchievementsController;
import hp.grakk.yatzy.api.GameItemsController;
import hp.grakk.yatzy.api.GameObject;
import hp.grakk.yatzy.api.Player;
import hp.grakk.yatzy.api.PlayerHuman;
import hp.grakk.yatzy.theme.ThemeManager;
import hp.grakk.yatzy.theme.ThemeSupport;
import hp.grakk.yatzy.widget.DialogAchievementMessage;
import hp.grakk.yatzy.widget.DialogChipsMessage;
import hp.grakk.yatzy.widget.DialogContinueMessage;
import hp.grakk.yatzy.widget.DialogInvitationDeclined;
import hp.grakk.yatzy.widget.DialogInvitationMessage;
import hp.grakk.yatzy.widget.DialogListener;
import hp.grakk.yatzy.widget.DialogLoadingMessage;
import hp.grakk.yatzy.widget.DialogMessage;
import hp.grakk.yatzy.widget.DialogQuitMessage;
import hp.grakk.yatzy.widget.DialogSignInMessage;
import hp.grakk.yatzy.widget.StyledSmallButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The public methods that take a single View match the signature Android requires for handlers
 * named in a layout's onClick attribute, so any layout used by a subclass can call them directly.
 */
public abstract class AbstractActivity extends Activity implements DialogListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, OnInvitationReceivedListener, OnTurnBasedMatchUpdateReceivedListener
{
	
	/**
	 * Static, so it is shared by all activities: it holds the match id of the last "continue"
	 * dialog shown by updateMatch, so the same match does not prompt the user twice as it moves
	 * between screens.
	 */
	public static String lastOnlineDialogId = "";
	
	
    public static final int			DIALOG_STYLE							= android.R.style.Theme_Translucent_NoTitleBar;
    /**
     * Dialog ids passed to showDialog and dismissDialogSafe; onCreateDialog builds ids 0 to 5 and
     * 7 to 9, and returns null for any other id.
     */
    public static final int			DIALOG_PROGRESS							= 0;
    public static final int			DIALOG_SUCCESS							= 1;
    public static final int			DIALOG_ERROR							= 2;
    public static final int			DIALOG_CONFIRM							= 3;
    public static final int			DIALOG_INFO								= 4;
    public static final int			DIALOG_ACHIEVEMENTS						= 5;
    public static final int			DIALOG_CHIPS							= 7;
    public static final int			DIALOG_CONFIRM_QUIT						= 8;
    public static final int			DIALOG_SIGN_IN							= 9;
    public static final int			DIALOG_ONLINE_WAITING					= 10;
    public static final int			DIALOG_INVITATION_DECLINED				= 11;
    public static final int			DIALOG_OPONENT_LEFT						= 12;
    public static final int			DIALOG_OPONENT_INACTIVE					= 13;
    
    /**
     * Static so a theme's background is loaded once and reused by later activities; updateTheme
     * replaces it only when the selected theme changes.
     */
    public static Drawable			backgroundDrawable;
    
    /**
     * Root view whose subtree performActivityCleanup releases; while it is null the cleanup skips
     * the view unbinding.
     */
    View							unbindDrawablesParent;
    /**
     * Assigned in onPostCreate (and addMobFox), destroyed and set back to null in
     * performActivityCleanup.
     */
    AdView							adView;
    
    
    /**
     * Request code handed to the +1 button when updateLoginUI initializes it.
     */
    private static final int		PLUS_ONE_REQUEST_CODE					= 0;
    
  
    
    /**
     * Page the +1 button refers to, passed to PlusOneButton.initialize in updateLoginUI.
     */
    protected static  String URL = "https://market.android.com/details?id=hp.grakk.yatzy";
    
   
    
    /**
     * Text for the DIALOG_ERROR dialog; each error path assigns it before calling
     * showDialog(DIALOG_ERROR), since onCreateDialog reads it while building that dialog.
     */
    String							errorMessage							= "Unknown error";
    
    /**
     * Request code for the sign-in resolution started in onConnectionFailed; onActivityResult
     * matches on it to finish the sign-in flow.
     */
    private static final int		RC_SIGN_IN								= 9001;
    
   
    
    
    /**
     * Starts at -1, which matches no theme index, so the first updateTheme call always applies the
     * current theme.
     */
    int								lastActiveTheme							= -1;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The platform requires window features to be requested before a content view is set, so
        // subclasses must set their layout only after calling super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Makes the hardware volume keys adjust the music stream that SoundManager plays on,
        // rather than the ringer.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        
        // The client lives on the application object, so it is built only by the first activity
        // created and every later activity shares the same connection and sign-in state.
        if (GameApplication.getInstance().mGoogleApiClient == null)
        {
            GameApplication.getInstance().mGoogleApiClient = new GoogleApiClient.Builder(this).addApi(Plus.API).addScope(Plus.SCOPE_PLUS_LOGIN).addApi(Games.API).addScope(Games.SCOPE_GAMES).build();
        }
        
        // Each view lookup in updateLoginUI is null-checked, so this call does nothing harmful
        // when the layout has no sign-in, sign-out or +1 views or none has been set yet.
        updateLoginUI();
    }
    
    protected void addMobFox()
    {
        // Only looks the ad view up; the ad itself is requested in onPostCreate.
        adView = (AdView) this.findViewById(R.id.adView);
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
        // Sound pauses while the activity is hidden and resumes in onResume through
        // SoundManager.play.
        SoundManager.getInstance().pause();
        // Detaches this activity from connection callbacks and match or invitation listeners, so
        // only the activity in the foreground reacts to them; the next resumed activity registers
        // itself again.
        removeGooglePlayListeners();
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        // Passing the application context means SoundManager does not keep a reference to this
        // activity after it is destroyed.
        SoundManager.getInstance().init(this.getApplicationContext());
        // Layouts without sound or music buttons make findViewById return null; the resulting
        // exception is swallowed so that playback below still starts.
        try
        {
            findViewById(R.id.btn_sound).setSelected(SoundManager.getInstance().isSoundfxOn());
            findViewById(R.id.btn_music).setSelected(SoundManager.getInstance().isSoundscapeOn());
        }
        catch (Exception e)
        {
        }
        SoundManager.getInstance().play();
        
        // Registered on every resume and removed in onPause, so onConnected and onConnectionFailed
        // are delivered to the activity currently on screen.
        GameApplication.getInstance().mGoogleApiClient.registerConnectionCallbacks(this);
        GameApplication.getInstance().mGoogleApiClient.registerConnectionFailedListener(this);
        
        
        // Has an effect only if the client is already connected; when a connection completes
        // later, onConnected calls this again.
        addGooglePlayListeners();
        // Picks up a theme chosen on another screen while this one was in the background; it does
        // nothing if the theme has not changed.
        updateTheme();
        // Refreshes the balance, which may have been changed by another screen such as the shop.
        updateBalanceValue();
        
    }
    
    @Override
    protected Dialog onCreateDialog(int id)
    {
        // Activity calls this once per id for managed dialogs created through showDialog; ids not
        // handled below leave the result null.
        Dialog dialogMessage = null;
        switch (id)
        {
            case DIALOG_PROGRESS:
                dialogMessage = new DialogLoadingMessage(this);
                // This dialog is shown here, during creation, in addition to the show that
                // showDialog performs itself.
                dialogMessage.show();
            break;
            
            case DIALOG_SUCCESS:
                // The success, info and confirm dialogs get no message text here.
                dialogMessage = new DialogMessage(this).setDialogListener(this).setDialogId(id);
            break;
            
            case DIALOG_ERROR:
                dialogMessage = new DialogMessage(this).setDialogMessage(errorMessage).setDialogListener(this).setDialogId(id);
            break;
            
            case DIALOG_INFO:
                dialogMessage = new DialogMessage(this).setDialogTitle(R.string.title_info).setDialogListener(this).setDialogId(id);
            break;
            
            case DIALOG_CONFIRM:
                // Result of the yes/no buttons reaches onDialogClosed through the listener, tagged
                // with this id.
                dialogMessage = new DialogMessage(this).setDialogListener(this).setPositiveButton(R.string.button_yes).setNegativeButton(R.string.button_no).setDialogId(id);
            break;
            
            case DIALOG_SIGN_IN:
                dialogMessage = new DialogSignInMessage(this).setDialogListener(this).setDialogId(id);
            break;
            
            case DIALOG_ACHIEVEMENTS:
                dialogMessage = new DialogAchievementMessage(this).setDialogListener(this).setDialogId(id);
            break;
            
            case DIALOG_CHIPS:
                dialogMessage = new DialogChipsMessage(this).setDialogListener(this).setDialogId(id);
            break;
            
            case DIALOG_CONFIRM_QUIT:
                dialogMessage = new DialogQuitMessage(this).setDialogListener(this).setDialogId(id);
            break;
        }
        
        // Null for ids 6 and 10 to 13 and any id not handled above.
        return dialogMessage;
    }
    
    public boolean isOnline()
    {
        // Counts a network that is still connecting as online; with no active network at all,
        // getActiveNetworkInfo returns null and the method returns false.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting())
        {
            return true;
        }
        return false;
    }
    
    @Override
    public void onDialogClosed(DialogMessage dialog, int result)
    {
        
    }
    
    public void onSoundClick(View view)
    {
        // The toggle runs first and the button state is read back from SoundManager, so the
        // selection always shows the state actually stored.
        SoundManager.getInstance().toggleSoundfx();
        view.setSelected(SoundManager.getInstance().isSoundfxOn());
        if (view.isSelected())
        {
            SettingsManager.getInstance().toast(R.string.text_sound_on, R.drawable.btn_sound_on, Toast.LENGTH_SHORT);
        }
        else
        {
            SettingsManager.getInstance().toast(R.string.text_sound_off, R.drawable.btn_sound_off, Toast.LENGTH_SHORT);
        }
    }
    
    public void onMusicClick(View view)
    {
        // Same toggle-then-read-back order as onSoundClick, for the background music.
        SoundManager.getInstance().toggleSoundscape();
        view.setSelected(SoundManager.getInstance().isSoundscapeOn());
        if (view.isSelected())
        {
            SettingsManager.getInstance().toast(R.string.text_music_on, R.drawable.btn_music_on, Toast.LENGTH_SHORT);
        }
        else
        {
            SettingsManager.getInstance().toast(R.string.text_music_off, R.drawable.btn_music_off, Toast.LENGTH_SHORT);
        }
    }
    
    public void onHelpClick(View view)
    {
        startActivity(new Intent(this, HelpActivity.class));
    }
    
    /**
     * Overload that lets a layout button trigger the normal back handling through its onClick
     * attribute.
     */
    public void onBackPressed(View view)
    {
        onBackPressed();
    }
    
    @Override
    public void onStart()
    {
        super.onStart();
        // The application flag is set after a successful connection and cleared on sign-out or
        // failure, so screens started later reconnect silently only when the user was signed in
        // before.
        if (GameApplication.getInstance().mAutoStartSignInFlow)
        {
            if (!isSignedIn())
            {
                doSignIn();
            }
        }
    }
    
    @Override
    public void onStop()
    {
        super.onStop();
        
    }
    
    /**
     * Reads the current game without a null check, so a current game must exist whenever this is
     * called.
     */
    public void sendAnalyticsEvent(String eventId)
    {
        // The map is built from the current game's mode, stake and target score, each converted to
        // text with String.valueOf.
        Map<String, String> flurryParams = new HashMap<String, String>();
        flurryParams.put("GAME_MODE", String.valueOf(GameObject.getCurrentGame().gameMode));
        flurryParams.put("GAME_BET", String.valueOf(GameObject.getCurrentGame().winTargetGameStake));
        flurryParams.put("GAME_POINTS", String.valueOf(GameObject.getCurrentGame().winTargetScore));
    }
    
    public void sendShopAnalyticsEvent(String name, int cost)
    {
        // Collects an item name and its cost as text keys; nothing else is done with the map
        // inside this method.
        Map<String, String> flurryParams = new HashMap<String, String>();
        flurryParams.put("NAME", name);
        flurryParams.put("COST", String.valueOf(cost));
    }
    
    public void onAchievementClick(View view)
    {
        // checkForFinish runs before the next screen starts, so a screen not in the kept list
        // closes and the new one takes its place.
        checkForFinish();
        startActivity(new Intent(this, AchievementsActivity.class));
    }
    
    public void onGoogleAchievementClick(View view)
    {
        if (isSignedIn())
        {
            
            // This request code is not handled in onActivityResult, so the result of the
            // achievements screen is ignored.
            startActivityForResult(Games.Achievements.getAchievementsIntent(GameApplication.getInstance().mGoogleApiClient), 2010);
        }
        else
        {
            // Signed-out users get the sign-in prompt instead of the achievements screen.
            showDialog(DIALOG_SIGN_IN);
        }
    }
    
    public void onLeaderboardClick(View view)
    {
        if (isSignedIn())
        {
            // The in-app leaderboard screen also requires a connected client, not just the
            // external leaderboard.
            checkForFinish();
            startActivity(new Intent(this, LeaderboardActivity.class));
        }
        else
        {
            showDialog(DIALOG_SIGN_IN);
        }
    }
    
    public void onGoogleLeaderboardClick(View view)
    {
        if (isSignedIn())
        {
            // The leaderboard id comes from a string resource; the request code is not handled in
            // onActivityResult, so the result is ignored.
            startActivityForResult(Games.Leaderboards.getLeaderboardIntent(GameApplication.getInstance().mGoogleApiClient, getString(R.string.leaderboard_single_game_highscore)), 555);
        }
        else
        {
            showDialog(DIALOG_SIGN_IN);
        }
    }
    
    public void onGoogleMultiplayerClick(View view)
    {
        if (isSignedIn())
        {
            // The inbox returns its choice to onActivityResult under RC_LOOK_AT_MATCHES, where an
            // active or auto-matching match is loaded.
            Intent intent = Games.TurnBasedMultiplayer.getInboxIntent(GameApplication.getInstance().mGoogleApiClient);
            startActivityForResult(intent, RC_LOOK_AT_MATCHES);
        }
        else
        {
            showDialog(DIALOG_SIGN_IN);
        }
        
    }
    
    public void onScoreloopClick(View view)
    {
        checkForFinish();
        startActivity(new Intent(this, ScoreloopActivity.class));
    }
    
    public void onProfileClick(View view)
    {
        // Only applies the close-on-navigate rule; no profile screen is started here.
        checkForFinish();
    }
    
    public void onSettingsClick(View view)
    {
        checkForFinish();
        startActivity(new Intent(this, SettingsActivity.class));
    }
    
    public void onShopClick(View view)
    {
        checkForFinish();
        startActivity(new Intent(this, ShopActivity.class));
    }
    
    public void onInviteClick(View view)
    {
        // Only applies the close-on-navigate rule; no invite screen is started here.
        checkForFinish();
        
    }
    
    private void checkForFinish()
    {
        // The main menu, game, settings, score and finish screens stay on the back stack; any
        // other screen, such as the shop, finishes when it opens another, so going from the shop
        // to settings leaves only settings on top of the earlier screens.
        if (!(this instanceof MainMenuActivity) && !(this instanceof GameActivity) && !(this instanceof SettingsActivity) && !(this instanceof ScoreloopActivity) && !(this instanceof FinishScreenActivity))
        {
            this.finish();
        }
    }
    
    public void updateBalanceValue()
    {
        TextView balanceView = (TextView) findViewById(R.id.balance_widget);
        if (balanceView != null)
        {
            // Skipped on screens whose layout has no balance widget.
            balanceView.setText(String.valueOf(SettingsManager.getInstance().getBalance()));
        }
    }
    
    @Override
    protected void onDestroy()
    {
        // References are released before the superclass tears the activity down; the garbage
        // collection request afterwards is only a hint to the runtime.
        performActivityCleanup();
        super.onDestroy();
        System.gc();
    }
    
    public void performActivityCleanup()
    {
        // Can run twice, from finish and then from onDestroy; because both fields are set to null
        // at the end, the second call finds nothing left to release.
        try
        {
            if (adView != null)
            {
                adView.destroy();
            }
            
            if (unbindDrawablesParent != null)
            {
                unbindDrawables(unbindDrawablesParent);
                // Runs after unbindDrawables has already removed the children, so the id lookup
                // here reaches the parent view itself and its remaining listeners and drawables.
                unbindReferences(this, unbindDrawablesParent.getId());
            }
            
            adView = null;
            unbindDrawablesParent = null;
        }
        catch (Exception ex)
        {
            // Cleanup failures are only printed, so that finishing or destroying the activity goes
            // ahead anyway.
            ex.printStackTrace();
        }
    }
    
    private void unbindDrawables(View view)
    {
        // Clearing the drawable callback means the drawable no longer refers back to the view; a
        // static drawable such as backgroundDrawable would otherwise keep a destroyed activity's
        // views reachable.
        if (view.getBackground() != null)
        {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup)
        {
            // Children are released depth first, and only after the loop are they removed, so the
            // index-based loop sees a stable child list.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
    }
    
    @Override
    public void finish()
    {
        // Cleanup runs before super.finish, while the views are still attached and can be found by
        // id.
        performActivityCleanup();
        super.finish();
        System.gc();
    }
    
    // This method unbinds listeners and drawables of the passed view and its children.
    public static void unbindReferences(AbstractActivity activity, int viewID)
    {
        // Any Throwable is swallowed, including a missing view or a failure deep in the tree, so
        // cleanup never interrupts finishing the activity.
        try
        {
            View view = activity.findViewById(viewID);
            if (view != null)
            {
                unbindViewReferences(view);
                if (view instanceof ViewGroup)
                {
                    unbindViewGroupReferences((ViewGroup) view);
                }
            }
            
            // Only a hint to the runtime; collection is not guaranteed to run at this point.
            System.gc();
        }
        catch (Throwable t)
        {
            
        }
    }
    
    private static void unbindViewGroupReferences(ViewGroup viewGroup)
    {
        // The count is read once; the loop does not remove children, so it stays valid until
        // removeAllViews runs after the loop.
        int nrOfChildren = viewGroup.getChildCount();
        for (int i = 0; i < nrOfChildren; i++)
        {
            View view = viewGroup.getChildAt(i);
            unbindViewReferences(view);
            if (view instanceof ViewGroup)
            {
                unbindViewGroupReferences((ViewGroup) view);
            }
        }
        try
        {
            viewGroup.removeAllViews();
        }
        catch (Throwable mayHappen)
        {
            // AdapterViews, ListViews and potentially other ViewGroups don't support the removeAllViews operation
        }
    }
    
    private static void unbindViewReferences(View view)
    {
        // Each listener is cleared in its own try block, so a view type that rejects one setter
        // still has the rest cleared.
        try
        {
            view.setOnClickListener(null);
        }
        catch (Throwable mayHappen)
        {
            // NOOP
        }
        try
        {
            view.setOnCreateContextMenuListener(null);
        }
        catch (Throwable mayHappen)
        {
            // NOOP
        }
        try
        {
            view.setOnFocusChangeListener(null);
        }
        catch (Throwable mayHappen)
        {
            // NOOP
        }
        try
        {
            view.setOnKeyListener(null);
        }
        catch (Throwable mayHappen)
        {
            // NOOP
        }
        try
        {
            view.setOnLongClickListener(null);
        }
        catch (Throwable mayHappen)
        {
            // NOOP
        }
        try
        {
            view.setOnClickListener(null);
        }
        catch (Throwable mayHappen)
        {
            // NOOP
        }
        // Background callbacks are cleared for every view, not just image views.
        Drawable d = view.getBackground();
        if (d != null)
        {
            d.setCallback(null);
        }
        if (view instanceof ImageView)
        {
            ImageView imageView = (ImageView) view;
            // Image views hold a second drawable besides the background, and both are detached and
            // then dropped.
            d = imageView.getDrawable();
            if (d != null)
            {
                d.setCallback(null);
            }
            imageView.setImageDrawable(null);
            imageView.setBackgroundDrawable(null);
        }
        if (view instanceof WebView)
        {
            ((WebView) view).destroyDrawingCache();
            ((WebView) view).destroy();
        }
    }
    
    @Override
    protected void onPostCreate(Bundle savedInstanceState)
    {
        // Runs after onCreate has finished, so views from a layout set in a subclass's onCreate
        // can be found here for theming and ads.
        super.onPostCreate(savedInstanceState);
        updateTheme();
        // The result is used without a null check, so every layout shown by a subclass must
        // contain a view with the adView id.
        adView = (AdView) this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // Start loading the ad in the background.
    }
    
    public void dismissDialogSafe(int id)
    {
        // dismissDialog throws when no managed dialog with that id has been created; the catch
        // turns that case into a warning log.
        try
        {
            dismissDialog(id);
        }
        catch (Exception ex)
        {
            Log.w("DIALOG", "DISMISS FAILED");
        }
    }
    
    public void updateTheme()
    {
        // Example: with lastActiveTheme at -1 and theme 2 selected, the block runs and stores 2;
        // the call from onResume then sees 2 equal to 2 and does nothing until the user picks
        // another theme.
        if (lastActiveTheme != ThemeManager.getInstance().selectedTheme)
        {
            lastActiveTheme = ThemeManager.getInstance().selectedTheme;
            // The shared static drawable is replaced so later activities reuse the new background.
            backgroundDrawable = getResources().getDrawable(ThemeManager.getInstance().background);
            View view = findViewById(R.id.activity_bg);
            
            if (view != null)
            {
                view.setBackgroundDrawable(backgroundDrawable);
            }
            View balanceView = findViewById(R.id.balance_container);
            if (balanceView != null)
            {
                balanceView.setBackgroundResource(ThemeManager.getInstance().balanceButtonBackground);
            }
            View titleView = findViewById(R.id.title_view);
            if (titleView != null)
            {
                titleView.setBackgroundResource(ThemeManager.getInstance().title);
                if (titleView instanceof ViewGroup)
                {
                    // Theme-aware views inside the title bar are refreshed here, besides the title
                    // background itself.
                    updateThemeToChildViews((ViewGroup) titleView);
                }
            }
            // Walks the whole content tree from the window's content root.
            updateThemeToChildViews((ViewGroup) findViewById(android.R.id.content));
        }
    }
    
    /**
     * A view that implements ThemeSupport updates itself and its subtree is not walked further;
     * only plain view groups are descended into.
     */
    private void updateThemeToChildViews(ViewGroup viewGroup)
    {
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++)
        {
            View view = viewGroup.getChildAt(i);
            if (view instanceof ThemeSupport)
            {
                ((ThemeSupport) view).updateTheme();
            }
            else if (view instanceof ViewGroup)
            {
                updateThemeToChildViews((ViewGroup) view);
            }
        }
    }
    
    public void onBannerClick(View view)
    {
        
    }
    
    public void restart(int delay)
    {
        // The alarm relaunches this activity with a copy of its current intent; the immutable flag
        // stops anyone else from changing the intent later.
        PendingIntent intent = PendingIntent.getActivity(getBaseContext(), 0, new Intent(getIntent()), PendingIntent.FLAG_IMMUTABLE);
        AlarmManager manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // Example: a delay of 500 schedules the relaunch half a second of wall-clock time after
        // now, and the process exits immediately after.
        manager.set(AlarmManager.RTC, System.currentTimeMillis() + delay, intent);
        System.exit(2);
    }
    
    public boolean isSignedIn()
    {
        // Signed in means the shared client exists and is connected; a client that is still
        // connecting counts as signed out.
        return GameApplication.getInstance().mGoogleApiClient != null && GameApplication.getInstance().mGoogleApiClient.isConnected();
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        // Focus returns after a dialog closes or another activity finishes, which is when sign-in,
        // shop count and balance may have changed.
        if (hasFocus)
        {
            updateLoginUI();
            updateShopCount();
            updateBalanceValue();
        }
    }
    
    public void updateLoginUI()
    {
        View signInButton = findViewById(R.id.sign_in_button);
        View signOutButton = findViewById(R.id.sign_out_button);
        View plusOneView = findViewById(R.id.plus_one_button);
        
         // The +1 button is shown and initialized only while signed in, and hidden otherwise.
         if (plusOneView != null) {
             if (isSignedIn()) {
                 PlusOneButton mPlusOneButton=(PlusOneButton)plusOneView;
                 plusOneView.setVisibility(View.VISIBLE);
                  mPlusOneButton.initialize(URL, PLUS_ONE_REQUEST_CODE);
                 
             } else {
                 plusOneView.setVisibility(View.GONE);
             }
         }
        
        // Three cases: signed in shows sign-out and hides sign-in; signed out and online shows
        // sign-in only; signed out and offline hides both.
        if (!isSignedIn())
        {
            if (signInButton != null)
            {
                signInButton.setVisibility(View.VISIBLE);
            }
            // Offline overrides the visibility set just above, so sign-in is not offered when no
            // connection can be made.
            if (signInButton != null && !isOnline())
            {
                signInButton.setVisibility(View.GONE);
            }
            if (signOutButton != null)
            {
                signOutButton.setVisibility(View.GONE);
            }
        }
        else
        {
            if (signInButton != null)
            {
                signInButton.setVisibility(View.GONE);
            }
            if (signOutButton != null)
            {
                signOutButton.setVisibility(View.VISIBLE);
            }
        }
    }
    
    public void updateShopCount()
    {
        View tmpView = findViewById(R.id.btn_shop);
        // Two ids are checked because layouts name the shop button differently; each is updated
        // only if present and of the styled type.
        if (tmpView != null && tmpView instanceof StyledSmallButton)
        {
            updateShopWidget((StyledSmallButton) tmpView);
        }
        
        tmpView = findViewById(R.id.shop);
        if (tmpView != null && tmpView instanceof StyledSmallButton)
        {
            updateShopWidget((StyledSmallButton) tmpView);
        }
    }
    
    public void updateShopWidget(StyledSmallButton btn)
    {
        // The badge count comes from GameItemsController.
        btn.setCount(GameItemsController.getInstance().getCount());
    }
    
    public void onSignInClick(View view)
    {
        // Marks the attempt as started by the user, so a failure shows an error dialog instead of
        // failing quietly.
        GameApplication.getInstance().mSignInClicked = true;
        doSignIn();
        
    }
    
    public void doSignIn()
    {
        // Offline: the sign-in prompt is closed, and an error dialog appears only for a
        // user-started attempt; an automatic attempt from onStart fails without any message.
        if (!isOnline())
        {
            dismissDialogSafe(DIALOG_SIGN_IN);
            if (GameApplication.getInstance().mSignInClicked)
            {
                // The flag is cleared so a later automatic attempt is not treated as user-started.
                GameApplication.getInstance().mSignInClicked = false;
                errorMessage = getString(R.string.signin_failure);
                showDialog(AbstractActivity.DIALOG_ERROR);
            }
            
        }
        else
        {
            if (!isSignedIn())
            {
                if (isOnline())
                {
                    dismissDialogSafe(DIALOG_SIGN_IN);
                    // connect is asynchronous; the outcome arrives later in onConnected or
                    // onConnectionFailed.
                    GameApplication.getInstance().mGoogleApiClient.connect();
                    // Refreshes the buttons now; they still show the signed-out state until
                    // onConnected refreshes them again.
                    updateLoginUI();
                }
            }
        }
    }
    
    public void onSignOutClick(View view)
    {
        GameApplication.getInstance().mSignInClicked = false;
        // Signs out of the Games API before disconnecting, while the client is still connected.
        Games.signOut(GameApplication.getInstance().mGoogleApiClient);
        
        if (GameApplication.getInstance().mGoogleApiClient.isConnected())
        {
            
            GameApplication.getInstance().mGoogleApiClient.disconnect();
            
            
        }
        updateLoginUI();
        
        // Both the in-memory flag and the saved setting are turned off, so neither onStart nor a
        // later app launch reconnects on its own.
        GameApplication.getInstance().mAutoStartSignInFlow = false;
        SettingsManager.getInstance().setAutoConnect(false);
        
    }
    
    @Override
    public void onConnectionFailed(ConnectionResult result)
    {
        
        // While a resolution screen is open, further failures are ignored; the flag is reset in
        // onActivityResult.
        if (!GameApplication.getInstance().mResolvingConnectionFailure)
        {
            // Not resolving
            if (GameApplication.getInstance().mSignInClicked || GameApplication.getInstance().mAutoStartSignInFlow)
            {
                
                // Both flags are cleared before resolving, so a failure reported after a failed
                // resolution does not start the flow again.
                GameApplication.getInstance().mAutoStartSignInFlow = false;
                GameApplication.getInstance().mSignInClicked = false;
                
                // Launch the sign-in flow if possible.
                if (result.hasResolution())
                {
                    try
                    {
                        // Result has an intent which can be used to resolve the error
                        result.startResolutionForResult(this, RC_SIGN_IN);
                        
                        // Because startResolutionForResult() will "throw" the exception,
                        // we don't get to this line of code here if the exception is
                        // actually thrown.
                        GameApplication.getInstance().mResolvingConnectionFailure = true;
                    }
                    catch (IntentSender.SendIntentException e)
                    {
                        // The intent was canceled before it was sent. Return to the default
                        // state and attempt to connect to get an updated ConnectionResult.
                        GameApplication.getInstance().mGoogleApiClient.connect();
                        // The flag is reset because the resolution never started, so the next
                        // failure from connect can be handled again.
                        GameApplication.getInstance().mResolvingConnectionFailure = false;
                    }
                }
                else
                {
                    // No resolution is available: the error code is turned into text by
                    // GooglePlayServicesUtil, and the string resource is used when it returns
                    // null.
                    int errorCode = result.getErrorCode();
                    errorMessage = GooglePlayServicesUtil.getErrorString(errorCode);
                    if (errorMessage == null)
                    {
                        errorMessage = getString(R.string.signin_other_error);
                    }
                    
                    GameApplication.getInstance().mResolvingConnectionFailure = false;
                    // Closes any loading dialog before the error dialog replaces it.
                    dismissDialogSafe(DIALOG_PROGRESS);
                    showDialog(AbstractActivity.DIALOG_ERROR);
                    
                }
            }
        }
    }
    
    @Override
    public void onConnected(Bundle connectionHint)
    {
        // Popups such as achievement banners are attached to this activity's content view.
        if (isSignedIn())
        {
            Games.setViewForPopups(GameApplication.getInstance().mGoogleApiClient, findViewById(android.R.id.content));
        }
        updateLoginUI();
        
        // The saved setting and the application flag let onStart and later app launches sign in
        // without asking.
        SettingsManager.getInstance().setAutoConnect(true);
        GameApplication.getInstance().mAutoStartSignInFlow = true;
        AchievementsController.getInstance().syncAchievements();
        // The display name is stored so it can be shown while offline.
        String loggedUser = Games.Players.getCurrentPlayer(GameApplication.getInstance().mGoogleApiClient).getDisplayName();
        SettingsManager.getInstance().saveOfflineUsername(loggedUser);
        
        // Needed here because the call in onResume ran before the connection finished, when
        // isSignedIn was still false.
        addGooglePlayListeners();
        if (connectionHint != null) {
            // The connection hint carries an invitation or a match when the app was opened from a
            // notification.
            Invitation inv = connectionHint.getParcelable(Multiplayer.EXTRA_INVITATION);
            // Only turn-based invitations get a dialog; other types are ignored.
            if (inv != null && inv.getInvitationType() == Invitation.INVITATION_TYPE_TURN_BASED) {
                DialogInvitationMessage dm = new DialogInvitationMessage(this);
                dm.setDialogMessage("Invited you to play online");
                dm.setPositiveButton("Accept");
                dm.setNegativeButton("Decline");
                dm.setInvitation(inv);
                dm.show();
            }
            TurnBasedMatch match = connectionHint.getParcelable(Multiplayer.EXTRA_TURN_BASED_MATCH);
            
            if (match != null) {
                // No data means no game state has been written yet, so this device creates it;
                // otherwise the existing state is joined.
                if(match.getData()==null)
                {
                    startOnlineMatch(match);
                }
                else
                {
                    acceptOnlineMatch(match);
                }
            }
        }
        
    }
    
    @Override
    public void onConnectionSuspended(int i)
    {
        // Reconnects right away after a suspension; the buttons show the signed-out state until
        // onConnected runs.
        GameApplication.getInstance().mGoogleApiClient.connect();
        updateLoginUI();
    }
    
    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent intent)
    {
        super.onActivityResult(requestCode, responseCode, intent);
        
        if (requestCode == RC_SIGN_IN)
        {
            
            // Both flags are reset whatever the result, so onConnectionFailed can handle the next
            // attempt.
            GameApplication.getInstance().mSignInClicked = false;
            GameApplication.getInstance().mResolvingConnectionFailure = false;
            if (responseCode == RESULT_OK)
            {
                // After a successful resolution, connecting again completes sign-in through
                // onConnected.
                GameApplication.getInstance().mGoogleApiClient.connect();
            }
            else
            {
                // Known sign-in, license and configuration failures get their own message; any
                // other response code, including a cancel, gets the generic sign-in error.
                switch (responseCode)
                {
                    case GamesActivityResultCodes.RESULT_SIGN_IN_FAILED:
                        errorMessage = getString(R.string.gamehelper_sign_in_failed);
                    break;
                    case GamesActivityResultCodes.RESULT_LICENSE_FAILED:
                        errorMessage = getString(R.string.gamehelper_license_failed);
                    break;
                    
                    case GamesActivityResultCodes.RESULT_APP_MISCONFIGURED:
                        errorMessage = getString(R.string.gamehelper_app_misconfigured);
                    break;
                    
                    default:
                        errorMessage = getString(R.string.signin_other_error);
                    break;
                }
                
                dismissDialogSafe(DIALOG_PROGRESS);
                showDialog(AbstractActivity.DIALOG_ERROR);
            }
            
        }
        else if (requestCode == RC_LOOK_AT_MATCHES)
        {
            // Returning from the 'Select Match' dialog
            
            if (responseCode != Activity.RESULT_OK)
            {
                // user canceled
                return;
            }
            
            // Reached only for RESULT_OK.
            TurnBasedMatch match = intent.getParcelableExtra(Multiplayer.EXTRA_TURN_BASED_MATCH);
            
            if (match != null)
            {
                int status = match.getStatus();
                // Matches in any other state, such as completed or canceled, are ignored.
                if (status == TurnBasedMatch.MATCH_STATUS_ACTIVE || status == TurnBasedMatch.MATCH_STATUS_AUTO_MATCHING)
                {
                    updateMatch(match, true);
                    return;
                }
                
            }
            
        }
        
    }
    
    public void showFinishTest1(View v)
    {
        // Test screens: each replaces the current game's players with fixed ones and opens the
        // finish screen.
        GameObject.getCurrentGame().getPlayerList().clear();
        PlayerHuman p = new PlayerHuman("Player 1");
        GameObject.addPlayer(p);
        GameObject.getCurrentGame().winTargetScore = 0;
        GameObject.getCurrentGame().winTargetGameStake = 0;
        GameObject.getCurrentGame().gameMode = GameObject.GAME_MODE_QUICK_GAME;
        GameObject.getCurrentGame().setWinner(p);
        // A winning quick game with no stake, where the single player's total row holds 252.
        p.playerScores[Player.ROW_TOTAL] = 252;
        startActivity(new Intent(this, FinishScreenActivity.class));
    }
    
    public void showFinishTest2(View v)
    {
        GameObject.getCurrentGame().getPlayerList().clear();
        
        PlayerHuman p = new PlayerHuman("Player 1");
        GameObject.addPlayer(p);
        
        GameObject.getCurrentGame().winTargetScore = 250;
        GameObject.getCurrentGame().winTargetGameStake = 500;
        // Example: a chips game with target 250 and stake 500, won by the player with 252, which
        // is above the target.
        GameObject.getCurrentGame().gameMode = GameObject.GAME_MODE_PLAY_FOR_CHIPS;
        GameObject.getCurrentGame().setWinner(p);
        p.playerScores[Player.ROW_TOTAL] = 252;
        startActivity(new Intent(this, FinishScreenActivity.class));
    }
    
    public void showFinishTest3(View v)
    {
        GameObject.getCurrentGame().getPlayerList().clear();
        PlayerHuman p = new PlayerHuman("Player 1");
        GameObject.addPlayer(p);
        GameObject.getCurrentGame().winTargetScore = 250;
        GameObject.getCurrentGame().winTargetGameStake = 500;
        GameObject.getCurrentGame().gameMode = GameObject.GAME_MODE_PLAY_FOR_CHIPS;
        // No winner is set, and the total of 238 stays below the 250 target.
        GameObject.getCurrentGame().setWinner(null);
        p.playerScores[Player.ROW_TOTAL] = 238;
        startActivity(new Intent(this, FinishScreenActivity.class));
    }
    
    public void showFinishTest4(View v)
    {
        
        GameObject.getCurrentGame().getPlayerList().clear();
        
        PlayerHuman p = new PlayerHuman("Player 1");
        PlayerHuman p2 = new PlayerHuman("Player 2");
        PlayerHuman p3 = new PlayerHuman("Player 3");
        PlayerHuman p4 = new PlayerHuman("Player 4");
        GameObject.addPlayer(p);
        GameObject.addPlayer(p2);
        GameObject.addPlayer(p3);
        GameObject.addPlayer(p4);
        GameObject.getCurrentGame().winTargetScore = 0;
        GameObject.getCurrentGame().winTargetGameStake = 0;
        GameObject.getCurrentGame().gameMode = GameObject.GAME_MODE_QUICK_GAME;
        // Four players, where player 1 is set as winner with 252 and the others hold 235, 198 and
        // 249.
        GameObject.getCurrentGame().setWinner(p);
        
        p.playerScores[Player.ROW_TOTAL] = 252;
        p2.playerScores[Player.ROW_TOTAL] = 235;
        p3.playerScores[Player.ROW_TOTAL] = 198;
        p4.playerScores[Player.ROW_TOTAL] = 249;
        startActivity(new Intent(this, FinishScreenActivity.class));
    }

    private void processCancelResult(TurnBasedMultiplayer.CancelMatchResult result) {
        // Only reports failures through checkStatusCode; success needs no further step.
        if (!checkStatusCode(null, result.getStatus().getStatusCode())) {
           
        }
       
    }
    public void processInitiateResult(TurnBasedMultiplayer.InitiateMatchResult result) {

        TurnBasedMatch match = result.getMatch();
        // The loading dialog from the quick-match or invite click closes on every result, before
        // the status is checked.
        dismissDialogSafe(DIALOG_PROGRESS);
        
        // On failure checkStatusCode has already shown a toast, so the method just stops.
        if (!checkStatusCode(match, result.getStatus().getStatusCode())) {
            return;
        }
        if (match.getData() == null) {
            // A previous match still in auto-matching state, stored by processStartGameResult, is
            // left and canceled before the new one starts, so the player does not wait in two
            // queues.
            if(GameApplication.match!=null)
            {
                if(GameApplication.match.getStatus()==TurnBasedMatch.MATCH_STATUS_AUTO_MATCHING)
                {
                    cancelMatch(GameApplication.match);
                }
            }
            startOnlineMatch(match);
           
            return;
        }
       
        // Data already exists, so another participant has written the initial game state and this
        // device joins it.
        acceptOnlineMatch(match);
    }

  

    private void processLeaveResult(TurnBasedMultiplayer.LeaveMatchResult result) {
        // Leave results only report failures through checkStatusCode.
        TurnBasedMatch match = result.getMatch();
        if (!checkStatusCode(match, result.getStatus().getStatusCode())) {
            
        
        }
    }

    public void processUpdateResult(TurnBasedMultiplayer.UpdateMatchResult result) {
        // Update results only report failures; the match itself is not reloaded here.
        TurnBasedMatch match = result.getMatch();
        if (!checkStatusCode(match, result.getStatus().getStatusCode())) {
           
        }
       
    }
    public void processStartGameResult(TurnBasedMultiplayer.UpdateMatchResult result) {
        TurnBasedMatch match = result.getMatch();
        if ( !checkStatusCode(match, result.getStatus().getStatusCode())) {
             return;
         }
        // Remembers a match still waiting for an opponent so the next new match can cancel it; any
        // other state clears the memory.
        if(match.getStatus()==TurnBasedMatch.MATCH_STATUS_AUTO_MATCHING)
        {
            GameApplication.match=match;
        }
        else
        {
            GameApplication.match=null;
        }
         // Forced, so the new match is loaded and GameActivity opens even if another game is the
         // current one.
         updateMatch(match, true);
         
    }

    @Override
    public void onInvitationReceived(Invitation invitation) {
        // Invitations are shown everywhere except inside GameActivity while a game with an id is
        // in progress; for example, a game screen with no current game id still shows them.
        if(!(this instanceof GameActivity) || GameObject.getCurrentGameId()==null)
        {
            SoundManager.getInstance().playSoundForce(SoundManager.LUCK);
            DialogInvitationMessage dm = new DialogInvitationMessage(this);
            dm.setDialogMessage("Invited you to play online");
            dm.setPositiveButton("Accept");
            dm.setNegativeButton("Decline");
            dm.setInvitation(invitation);
            dm.show();
        }
    }

    @Override
    public void onInvitationRemoved(String invitationId) {
        
        // Only a toast; no local state is changed when an invitation disappears.
        SettingsManager.getInstance().toast("An invitation was removed.", R.drawable.btn_multiplayer, Toast.LENGTH_SHORT);
    }

    @Override
    public void onTurnBasedMatchReceived(TurnBasedMatch match) {
        // Not forced, so updateMatch may prompt, ignore the update or keep local state instead of
        // reloading.
        updateMatch(match,false);
    }
  
    @Override
    public void onTurnBasedMatchRemoved(String matchId) {
        SettingsManager.getInstance().toast("A match was removed.", R.drawable.btn_multiplayer, Toast.LENGTH_SHORT);
        
    }
    
    public void showErrorMessage(TurnBasedMatch match, int statusCode, int stringId) {
        
        // Only the string resource is used; the match and status code do not affect the message.
        SettingsManager.getInstance().toast(getString(stringId), R.drawable.btn_multiplayer, Toast.LENGTH_SHORT);
    }


        public boolean checkStatusCode(TurnBasedMatch match, int statusCode) {
            switch (statusCode) {
                // A deferred network operation is queued and counts as success, just like
                // STATUS_OK.
                case GamesStatusCodes.STATUS_OK:
                case GamesStatusCodes.STATUS_NETWORK_ERROR_OPERATION_DEFERRED:
                    return true;
    
                case GamesStatusCodes.STATUS_CLIENT_RECONNECT_REQUIRED:
                    showErrorMessage(match, statusCode, R.string.client_reconnect_required);
                    break;
    
                case GamesStatusCodes.STATUS_LICENSE_CHECK_FAILED:
                    showErrorMessage(match, statusCode, R.string.unexpected_status);
                    break;
    
                case GamesStatusCodes.STATUS_INTERNAL_ERROR:
                    showErrorMessage(match, statusCode, R.string.internal_error);
                    break;
    
                case GamesStatusCodes.STATUS_NETWORK_ERROR_OPERATION_FAILED:
                    showErrorMessage(match, statusCode, R.string.network_error_operation_failed);
                    break;
    
                case GamesStatusCodes.STATUS_MATCH_ERROR_LOCALLY_MODIFIED:
                    showErrorMessage(match, statusCode, R.string.match_error_locally_modified);
                    break;
    
                case GamesStatusCodes.STATUS_MATCH_ERROR_INACTIVE_MATCH:
                    showErrorMessage(match, statusCode, R.string.match_error_inactive_match);
                    break;
    
                case GamesStatusCodes.STATUS_MATCH_ERROR_ALREADY_REMATCHED:
                    showErrorMessage(match, statusCode, R.string.match_error_already_rematched);
                    break;
    
                case GamesStatusCodes.STATUS_MULTIPLAYER_ERROR_NOT_TRUSTED_TESTER:
                    showErrorMessage(match, statusCode, R.string.status_multiplayer_error_not_trusted_tester);
                    break;
    
                default: 
                    // Any status not listed above gets the generic unexpected-status message, the
                    // same one as a failed license check.
                    showErrorMessage(match, statusCode, R.string.unexpected_status);
                    break;
            }
    
            // Return false when some sort of error occurs.
            return false;
        }

        
        /**
         * Request code for the match inbox; onActivityResult checks it to load the chosen match.
         */
        static final int RC_LOOK_AT_MATCHES = 10001;

        
        
        // BEGIN QUICK-MATCH CODE
        
        /**
         * Start a quick-match with another player
         */
        public void onQuickMatchClicked(View view)
        {
            
            // Auto-match criteria for exactly one other opponent, with no exclusive role, so any
            // two quick-match players can be paired.
            Bundle autoMatchCriteria = RoomConfig.createAutoMatchCriteria(1, 1, 0);
            // Variant 1 encodes a stake of zero, as decoded in startOnlineMatch.
            TurnBasedMatchConfig tbmc = TurnBasedMatchConfig.builder().setAutoMatchCriteria(autoMatchCriteria).setVariant(1).build();
            
            // The loading dialog stays up until processInitiateResult dismisses it.
            showDialog(DIALOG_PROGRESS);
            ResultCallback<TurnBasedMultiplayer.InitiateMatchResult> cb = new ResultCallback<TurnBasedMultiplayer.InitiateMatchResult>()
            {
                @Override
                public void onResult(TurnBasedMultiplayer.InitiateMatchResult result)
                {
                    
                    processInitiateResult(result);
                }
            };

            // The result arrives asynchronously on the callback, which passes it to
            // processInitiateResult.
            Games.TurnBasedMultiplayer.createMatch(GameApplication.getInstance().mGoogleApiClient, tbmc).setResultCallback(cb);
        }
        
        public void onInviteOnMatch(View view)
        {
            // The invited player id comes from the clicked view's tag; a missing tag becomes the
            // text "null" through String.valueOf.
            String playerId = String.valueOf(view.getTag());
            // Auto-match criteria are null, so only the invited player fills the match.
            TurnBasedMatchConfig tbmc = TurnBasedMatchConfig.builder().addInvitedPlayer(playerId).setAutoMatchCriteria(null).setVariant(1).build();
            
            showDialog(DIALOG_PROGRESS);
            ResultCallback<TurnBasedMultiplayer.InitiateMatchResult> cb = new ResultCallback<TurnBasedMultiplayer.InitiateMatchResult>()
            {
                @Override
                public void onResult(TurnBasedMultiplayer.InitiateMatchResult result)
                {
                    
                    processInitiateResult(result);
                }
            };

            Games.TurnBasedMultiplayer.createMatch(GameApplication.getInstance().mGoogleApiClient, tbmc).setResultCallback(cb);

        }
        
        // END QUICK-MATCH CODE
        
        // BEGIN MATCH PROGRESS CODE
        
        /**
         * Get the participant ID that corresponds to me.
         * 
         * @param match
         *            the match to query
         * @return the participant ID, or null when not signed in
         */
        public String getMyParticipantId(TurnBasedMatch match)
        {
            // Without a connected client there is no current player to map to a participant.
            if (!isSignedIn())
            {
                return null;
            }
            
            // The player id is global to the account, while participant ids exist only within the
            // given match.
            String playerId = Games.Players.getCurrentPlayerId(GameApplication.getInstance().mGoogleApiClient);
            return match.getParticipantId(playerId);
        }
        
        /**
         * Gets the ID of the participant that should have the next turn: the participant after me in the list, the first participant
         * once all auto-match slots are filled, or null while auto-match slots are still open.
         * 
         * @param match
         *            the current match
         * @return the ID of the player you might want to call next.
         */
        public String getNextParticipantId(TurnBasedMatch match)
        {
            
            String myParticipantId = getMyParticipantId(match);
            
            // Participant order from the match decides turn order.
            ArrayList<String> participantIds = match.getParticipantIds();
            
            int desiredIndex = -1;
            
            // The whole list is scanned, so a later matching entry would replace an earlier one.
            for (int i = 0; i < participantIds.size(); i++)
            {
                if (participantIds.get(i).equals(myParticipantId))
                {
                    desiredIndex = i + 1;
                }
            }
            
            // Example: with ids [a, b, c] and me at b, the index becomes 2 and c is returned; with
            // me at c the index is 3, equal to the size, and the checks below decide.
            if (desiredIndex < participantIds.size())
            {
                return participantIds.get(desiredIndex);
            }
            
            // Example: me at c with no open slots returns a, wrapping around; with one slot still
            // open, null lets the service find the next opponent.
            if (match.getAvailableAutoMatchSlots() <= 0)
            {
                // You've run out of automatch slots, so we start over.
                return participantIds.get(0);
            }
            else
            {
                // You have not yet fully automatched, so null will find a new
                // person to play against.
                return null;
            }
        }
        
        // END MATCH PROGRESS CODE
        
        // BEGIN TRANSMIT CODE
        
        public void startOnlineMatch(TurnBasedMatch match)
        {
            // Starts from a fresh game object, which the rest of this method fills in for online
            // play.
            GameObject.newGame();
            // online game mode
            GameObject.getCurrentGame().gameMode = GameObject.GAME_MODE_ONLINE;
            GameObject.getCurrentGame().setMatchReference(match);
            // The match variant is the stake plus one. A variant of 1, set by onInviteOnMatch
            // and onQuickMatchClicked, gives a stake of 0.
            GameObject.getCurrentGame().winTargetGameStake = match.getVariant() - 1;
            // The online stake multiplier is fixed at 2.0.
            GameObject.getCurrentGame().winTargetGameStakeMultiplier = 2.0f;
            
            // The local player is found by mapping the signed-in player id to this match's
            // participant id.
            String playerId = Games.Players.getCurrentPlayerId(GameApplication.getInstance().mGoogleApiClient);
            String myParticipantId = match.getParticipantId(playerId);
            // Acceptance is recorded in the game state itself, so it travels to the other players
            // with the serialized data.
            GameObject.getCurrentGame().getPlayer(myParticipantId).setAccepted(true);
            
            // Taking the first turn uploads the initial state and hands the turn to
            // getNextParticipantId, which may be null while auto-match slots remain open; the
            // result goes to processStartGameResult.
            Games.TurnBasedMultiplayer.takeTurn(GameApplication.getInstance().mGoogleApiClient, match.getMatchId(), GameObject.getCurrentGame().serialize(), getNextParticipantId(match)).setResultCallback(new ResultCallback<TurnBasedMultiplayer.UpdateMatchResult>()
            {
                @Override
                public void onResult(TurnBasedMultiplayer.UpdateMatchResult result)
                {
                    processStartGameResult(result);
                }
            });
        }
        public void acceptOnlineMatch(TurnBasedMatch match)
        {
            // Rebuilds the game from the bytes another participant uploaded.
            GameObject gameData=GameObject.deserialize(match.getData());
            
            String playerId = Games.Players.getCurrentPlayerId(GameApplication.getInstance().mGoogleApiClient);
            String myParticipantId = match.getParticipantId(playerId);
            
            gameData.setMatchReference(match);
            
            // Acceptance is written only while some player has not accepted yet, so joining a game
            // that is already running changes nothing remotely.
            if (!gameData.isAllPlayersAccepted())
            {
                gameData.getPlayer(myParticipantId).setAccepted(true);
                // The result of this turn is not examined by the callback.
                Games.TurnBasedMultiplayer.takeTurn(GameApplication.getInstance().mGoogleApiClient, match.getMatchId(), gameData.serialize(), getNextParticipantId(match)).setResultCallback(new ResultCallback<TurnBasedMultiplayer.UpdateMatchResult>()
                {
                    @Override
                    public void onResult(TurnBasedMultiplayer.UpdateMatchResult result)
                    {
                    }
                });
            }
            // Forced, so the joined game is loaded and GameActivity opens from any other screen;
            // it uses the match object passed in, not the one returned by takeTurn.
            updateMatch(match, true);
            
        }
        
        public void updateMatch(TurnBasedMatch match, boolean forceReload)
        {
            
            int status = match.getStatus();
            int turnStatus = match.getTurnStatus();
            
            switch (status)
            {
                // A canceled match shows the declined dialog, and nothing is loaded.
                case TurnBasedMatch.MATCH_STATUS_CANCELED:
                    onOnlineMatchCanceled(match);
                break;
                case TurnBasedMatch.MATCH_STATUS_EXPIRED:
                    // An expired match only shows a toast with its id.
                    Toast.makeText(this, "This game is expired.  So sad!" + match.getMatchId(), Toast.LENGTH_LONG).show();
                break;
                
                // Auto-matching and every other status go through the same loading path below.
                case TurnBasedMatch.MATCH_STATUS_AUTO_MATCHING:
                default:
                {
                    // An update for a match other than the online game in progress: ask the user whether to continue it
                    if (!forceReload && !(this instanceof OnlineCreateActivity) && (GameObject.getCurrentGame() == null || GameObject.getCurrentGame().id == null || GameObject.getCurrentGame().gameMode != GameObject.GAME_MODE_ONLINE || !GameObject.getCurrentGame().id.equals(match.getMatchId())) && !lastOnlineDialogId.equals(match.getMatchId()))
                    {
                        SoundManager.getInstance().playSoundForce(SoundManager.LUCK);
                        DialogContinueMessage dm = new DialogContinueMessage(this);
                        dm.setDialogMessage("Wants to play online");
                        dm.setPositiveButton("Accept");
                        dm.setNegativeButton("Decline");
                        dm.setMatch(match);
                        // Stored before showing, so repeated updates for this match do not open a
                        // second dialog.
                        lastOnlineDialogId = match.getMatchId();
                        dm.show();
                        break;
                    }
                    
                    switch (turnStatus)
                    {
                        // Cases where we are waiting on other players.
                        case TurnBasedMatch.MATCH_TURN_STATUS_INVITED:
                            // While this player's invitation is still pending there is no state to
                            // load, so the method stops after the toast.
                            Toast.makeText(this, "Still waiting for invitations.\n\nBe patient!" + match.getMatchId(), Toast.LENGTH_LONG).show();
                        return;
                    }
                    
                    // An update for a match other than the current game, not forced, is ignored
                    // once the prompt has already been shown for it.
                    if (!forceReload && GameObject.getCurrentGame() != null && GameObject.getCurrentGame().id != null && !GameObject.getCurrentGame().id.equals(match.getMatchId()))
                    {
                        Log.e("MATCH", "not updated 2");
                        return;
                        
                    }
                    
                    // Match data must be present here; it is deserialized into a new game object
                    // each time.
                    GameObject gameData = GameObject.deserialize(match.getData());
                    // Keep the local state while the local player is in the middle of a turn
                    if (!forceReload && gameData.getRollNumber() != 0 && GameApplication.getInstance().isLocalPlayer(gameData.getCurrentPlayer()))
                    {
                       
                        Log.e("MATCH", "not updated 1");
                        return;
                    }
                    // The loaded state becomes the shared current game for all screens; the match
                    // reference lets later turns be sent.
                    GameObject.setCurrentGame(gameData);
                    gameData.setMatchReference(match);
                    // Only forced loads navigate; an unforced update while already in GameActivity
                    // just replaces the current game.
                    if (!(this instanceof GameActivity) && forceReload)
                    {
                        Intent intent = new Intent(this, GameActivity.class);
                        startActivity(intent);
                        // The finish screen closes when a match is loaded from it, so back does
                        // not return to a finished game.
                        if(this instanceof FinishScreenActivity)
                        {
                            finish();
                        }
                    }
                    
                }
            }
        }
        
      
            public void addGooglePlayListeners()
            {
                // Listeners need a connected client; when not connected this does nothing and
                // onConnected calls it again later.
                if (isSignedIn())
                {
                    Games.setViewForPopups(GameApplication.getInstance().mGoogleApiClient, findViewById(android.R.id.content));
                    
                    // This activity becomes the single receiver of invitations and match updates
                    // until removeGooglePlayListeners runs in onPause.
                    Games.Invitations.registerInvitationListener(GameApplication.getInstance().mGoogleApiClient, this);
                    
                    Games.TurnBasedMultiplayer.registerMatchUpdateListener(GameApplication.getInstance().mGoogleApiClient, this);
                    
                }
            }

            public void removeGooglePlayListeners()
            {
                // Connection callbacks are removed even when signed out, matching the
                // unconditional registration in onResume.
                GameApplication.getInstance().mGoogleApiClient.unregisterConnectionCallbacks(this);
                GameApplication.getInstance().mGoogleApiClient.unregisterConnectionFailedListener(this);
                // Game listeners are removed only while connected, since they can only have been
                // registered while connected.
                if (isSignedIn())
                {
                    Games.Invitations.unregisterInvitationListener(GameApplication.getInstance().mGoogleApiClient);
                    Games.TurnBasedMultiplayer.unregisterMatchUpdateListener(GameApplication.getInstance().mGoogleApiClient);
                }
            }

            public void onOnlineMatchCanceled(TurnBasedMatch match)
            {
                DialogInvitationDeclined dm = new DialogInvitationDeclined(this);
               // The dialog decides through setMatch whether this canceled match should be
               // reported; it is shown only when that returns true.
               if(dm.setMatch(match)) 
               {
                   dm.show();
               }
            }

            
            public void cancelMatch(TurnBasedMatch match) {
                // A null match is ignored.
                if (match != null) {
                    // Each call is wrapped separately so a rejected call, for example leaving
                    // while it is this player's turn, does not stop the calls after it; none of
                    // the results are awaited.
                    try 
                    {
                    Games.TurnBasedMultiplayer.leaveMatch(GameApplication.getInstance().mGoogleApiClient, match.getMatchId());
                    } catch (Exception ex) {}
                    
                    try 
                    {
                   Games.TurnBasedMultiplayer.leaveMatchDuringTurn(GameApplication.getInstance().mGoogleApiClient, match.getMatchId(), getNextParticipantId(match));
                        } catch (Exception ex) {}
                   try 
                   {
                  Games.TurnBasedMultiplayer.cancelMatch(GameApplication.getInstance().mGoogleApiClient, match.getMatchId());
                    } catch (Exception ex) {}
                   try 
                   {
                     Games.TurnBasedMultiplayer.dismissMatch(GameApplication.getInstance().mGoogleApiClient, match.getMatchId());
                     } catch (Exception ex) {}
                }
                
            }
}
