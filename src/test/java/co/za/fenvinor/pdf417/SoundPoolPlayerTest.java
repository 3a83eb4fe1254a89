/*
 * Checks under Robolectric that SoundPoolPlayer plays a raw resource through its SoundPool and
 * then releases that pool. The private field mShortPlayer and the pool's mState are read by
 * reflection, so renaming either one breaks this test.
 */
package co.za.fenvinor.pdf417;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioPlaybackConfiguration;
import android.media.SoundPool;

import co.za.fenvinor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SoundPoolPlayerTest {
    @Test
    public void playsBleepAndReleasesPool() {
        SoundPoolPlayer player = new SoundPoolPlayer(RuntimeEnvironment.getApplication());
        // Fetched before playing, so the same pool instance is inspected again after release().
        SoundPool pool = ReflectionHelpers.getField(player, "mShortPlayer");

        player.playShortResource(R.raw.bleep);
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.bleep));

        player.release();
        assertEquals(AudioPlaybackConfiguration.PLAYER_STATE_RELEASED,
                (int) ReflectionHelpers.getField(pool, "mState"));
    }
}
