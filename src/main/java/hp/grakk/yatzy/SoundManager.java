/*
 * Singleton that plays the game's audio: one looping background track and a table of twelve effect
 * players indexed by the int constants below. init must run once with a Context before the setters
 * are used, because they write the on/off flags to the "FARKLE_DICE" preferences through that
 * Context. The effect methods and the music methods check the two flags, soundfxOn and
 * soundscapeOn, that readSettings loads and the setters change.
 */
package hp.grakk.yatzy;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;

public class SoundManager {

	/**
	 * Each constant is an index into soundfx; they run from 0 to 11, which matches the array
	 * length of 12.
	 */
	public static int ROLL_DICE = 0;
	public static int FARKLE_SOUND = 1;
	public static int CLICK_DICE = 2;
	public static int CHECK_IN = 3;
	public static int WIN = 4;
	public static int NEW_ROLL = 5;
	public static int COMBO = 6;
	public static int LUCK = 7;
	public static int AWW = 8;
	public static int COUNT = 9;
	public static int COUNT_1 = 10;
	public static int COUNT_2 = 11;
	Context context;
	/**
	 * Created when the class loads, so every caller of getInstance shares this one object and its
	 * players.
	 */
	private static SoundManager instance = new SoundManager();

	MediaPlayer soundscape;
	boolean initialized = false;
	MediaPlayer soundfx[] = new MediaPlayer[12];
	boolean soundfxOn = true;
	boolean soundscapeOn = true;

	public void init(Context context) {

		// After the first run, later calls are ignored, so the stored context stays the one passed
		// first.
		if (!initialized) {

			this.context = context;

			readSettings();

			if (soundscape == null) {
				soundscape = MediaPlayer.create(context, R.raw.solitude);
				soundscape.setLooping(true);
				soundscape.setVolume(0.5f, 0.5f);
			}
			soundfx[ROLL_DICE] = MediaPlayer.create(context, R.raw.diceroll);
			soundfx[FARKLE_SOUND] = MediaPlayer.create(context, R.raw.farkle);
			soundfx[CLICK_DICE] = MediaPlayer.create(context, R.raw.diceclick);
			soundfx[CHECK_IN] = MediaPlayer.create(context, R.raw.checkin);
			soundfx[WIN] = MediaPlayer.create(context, R.raw.win);
			soundfx[NEW_ROLL] = MediaPlayer.create(context, R.raw.new_roll);
			soundfx[COMBO] = MediaPlayer.create(context, R.raw.combo);
			soundfx[LUCK] = MediaPlayer.create(context, R.raw.luck);
			soundfx[AWW] = MediaPlayer.create(context, R.raw.aww);
			// The same clip is loaded into three separate players, so playSound on one slot is not
			// blocked while another slot is still playing.
			soundfx[COUNT] = MediaPlayer.create(context, R.raw.count);
			soundfx[COUNT_1] = MediaPlayer.create(context, R.raw.count);
			soundfx[COUNT_2] = MediaPlayer.create(context, R.raw.count);

			if (!initialized) {
				initialized = true;
			}
		}
	}

	private void readSettings() {
		SharedPreferences settings = context.getSharedPreferences("FARKLE_DICE", Context.MODE_PRIVATE);

		soundfxOn = settings.getBoolean("SOUND", true);
		soundscapeOn = settings.getBoolean("MUSIC", true);
	}

	public static SoundManager getInstance() {
		return instance;
	}

	/**
	 * soundId must be 0 to 11, or the array lookup throws.
	 */
	public void playSound(int soundId) {
		playSound(soundfx[soundId]);
	}

	/**
	 * A request that arrives while the clip is already playing is dropped; it does not restart the
	 * clip.
	 */
	public void playSound(MediaPlayer mp) {
		{
			if (mp != null) {
				if (!mp.isPlaying()) {
					if (soundfxOn) {
						mp.start();
					}
				}
			}
		}
	}

	public void stopSound(int soundId) {
		stopSound(soundfx[soundId]);
	}

	public void stopSound(MediaPlayer mp) {
		{
			if (mp != null) {
				if (mp.isPlaying()) {
					// pause keeps the playback position, so a later start resumes from that point
					// instead of from the beginning.
					mp.pause();
				}
			}
		}
	}

	public void playSoundForce(int soundId) {
		playSoundForce(soundfx[soundId]);
	}

	/**
	 * Rewinds to the start in both branches, so a repeated call while the clip plays restarts it.
	 */
	public void playSoundForce(MediaPlayer mp) {
		if (soundfxOn) {
			if (mp.isPlaying()) {
				mp.seekTo(0);
			} else {
				mp.seekTo(0);
				mp.start();
			}
		}
	}

	public void pause() {
		if ((soundscape != null) && soundscape.isPlaying()) {
			soundscape.pause();
		}
	}

	public void play() {
		if (soundscape != null) {
			if (soundscapeOn) {
				if (!soundscape.isPlaying()) {
					soundscape.start();
				}
			}
		}
	}

	public boolean isSoundfxOn() {
		return soundfxOn;
	}

	/**
	 * Uses context, so it only works after init; commit writes the flag before returning.
	 */
	public void setSoundfxOn(boolean soundfxOn) {
		this.soundfxOn = soundfxOn;

		SharedPreferences settings = context.getSharedPreferences("FARKLE_DICE", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("SOUND", soundfxOn);
		editor.commit();
	}

	public boolean isSoundscapeOn() {
		return soundscapeOn;
	}

	/**
	 * Applies the change to the music at once, then saves it under "MUSIC".
	 */
	public void setSoundscapeOn(boolean soundscapeOn) {
		this.soundscapeOn = soundscapeOn;
		if (soundscapeOn) {
			play();

		} else {
			pause();
		}
		SharedPreferences settings = context.getSharedPreferences("FARKLE_DICE", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("MUSIC", soundscapeOn);
		editor.commit();
	}

	public void toggleSoundfx() {
		setSoundfxOn(!soundfxOn);
	}

	public void toggleSoundscape() {
		setSoundscapeOn(!soundscapeOn);
	}
}
