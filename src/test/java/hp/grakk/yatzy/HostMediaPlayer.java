package hp.grakk.yatzy;

import android.media.MediaPlayer;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The host's part for sound under Robolectric, named in robolectric.properties: Robolectric's
 * MediaPlayer plays nothing and refuses a data source it has no media info for, so every sound
 * the app opens is given one: ten minutes long, so a looping clip never comes round in a test
 * (Robolectric replays every loop), and prepared at once.
 */
@Implements(MediaPlayer.class)
public class HostMediaPlayer extends ShadowMediaPlayer {

    @Override
    public void doSetDataSource(DataSource dataSource) {
        // Media info a test gave itself is kept.
        if (getMediaInfo(dataSource) == null) {
            // 10 × 60 × 1000 = 600000 ms; a preparation delay of 0 makes it prepared at once.
            addMediaInfo(dataSource, new MediaInfo(10 * 60 * 1000, 0));
        }
        super.doSetDataSource(dataSource);
    }
}
