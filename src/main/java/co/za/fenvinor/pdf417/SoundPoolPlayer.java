/*
 * Plays short sound effects through a SoundPool that loads R.raw.bleep when constructed. Callers
 * pass a raw resource id to playShortResource and must call release when finished.
 */
package co.za.fenvinor.pdf417;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import co.za.fenvinor.R;

import java.util.HashMap;

/**
 * Holds one SoundPool plus a map from raw resource ids to the sound ids that SoundPool.load
 * returned.
 */
public class SoundPoolPlayer {
    private SoundPool mShortPlayer= null;
    /**
     * Only R.raw.bleep is registered, so any other id makes the lookup return null, and unboxing
     * that null throws NullPointerException.
     */
    private HashMap<Integer, Integer> mSounds = new HashMap<>();

    public SoundPoolPlayer(Context pContext)
    {	//setup Soundpool
        // Allows up to 4 streams at once on the music stream type.
        this.mShortPlayer = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
        mSounds.put(R.raw.bleep, mShortPlayer.load(pContext, R.raw.bleep, 1));

    }

    public void playShortResource(int piResource) {
        int iSoundId = mSounds.get(piResource);
        // Plays at near-full left and right volume, with priority 0, no looping (loop 0) and
        // normal rate 1.
        mShortPlayer.play(iSoundId, 0.99f, 0.99f, 0, 0, 1);
    }

    // Cleanup
    public void release() {
        mShortPlayer.release();
    }
}
