/*
 * Plays the game's sounds through the Android media APIs. Short sounds live in a SoundPool and are
 * tracked in a fixed table whose slot indices are the handles. A single looping song lives in a
 * MediaPlayer. isPlayingMusic records whether the song is wanted, and pause, resume and onPrepared
 * start the player only when it is. The Loader is told when a music load begins and ends.
 */
package dk.dorvito.puxlia.android_os;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.Log;

import dk.dorvito.puxlia.audio.AudioProvider;
import dk.dorvito.puxlia.loader.Loader;

import java.io.IOException;

public class AndroidAudioProvider
implements AudioProvider, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {

    /**
     * Sound handles run from 0 to 99; loadSound returns -1 once every slot is taken.
     */
    private static final int MAX_SOUNDS = 100;

    private Context context;
    private SoundPool soundPoolSound;
    private MediaPlayer musicPlayer;
    private boolean isPlayingMusic;

    private AndroidSound[] sounds;


    public AndroidAudioProvider(Context context) {
        this.context = context;
        // Up to 10 streams can play at once, on the music audio stream.
        soundPoolSound = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);

        sounds = new AndroidSound[MAX_SOUNDS];

        for (int i = 0; i < MAX_SOUNDS; i++) {
            sounds[i] = null;
        }

        musicPlayer = null;
        isPlayingMusic = false;
    }


    @Override
    public void pause() {
        // autoPause stops every active stream in the pool. The song is paused only if it was
        // wanted, so resume never restarts a song that was stopped on purpose.
        soundPoolSound.autoPause();
        if (isPlayingMusic) {
            musicPlayer.pause();
        }
    }

    @Override
    public void resume() {
        soundPoolSound.autoResume();
        if (isPlayingMusic) {
            musicPlayer.start();
        }
    }


    /**
     * Frees the sound pool and the music player for good; the provider plays nothing after it.
     */
    public void release() {
        // The song player goes first, then the pool is released.
        deleteSong(0);
        soundPoolSound.release();
    }


    @Override
    public int loadSound(String path) {

        // Takes the first free slot. For example, with slots 0 and 2 in use and slot 1 freed, the
        // call returns 1.
        for (int i = 0; i < MAX_SOUNDS; i++) {
            if (sounds[i] == null) {
                sounds[i] = new AndroidSound(context, soundPoolSound, path, false);
                return i;
            }
        }

        return -1;
    }


    @Override
    public void deleteSound(int sound) {

        // A -1 handle from a failed load is ignored. Otherwise the sound is stopped before it is
        // unloaded, and the slot is freed for reuse.
        if (sound != -1) {
            if (sounds[sound] != null) {
                soundPoolSound.stop(sounds[sound].sound);
                soundPoolSound.unload(sounds[sound].sound);

                sounds[sound] = null;
            }
        }
    }


    @Override
    public void playSound(int sound) {

        if (sound != -1) {
            AndroidSound as = sounds[sound];
            if (as != null) {
                // Plays at full volume on both sides, priority 1, with no repeats and at normal
                // rate.
                soundPoolSound.play(as.sound, 1, 1, 1, 0, 1);
            }
        }
    }


    /**
     * Only one song exists: the handle is always 0, and loading replaces the current player. The
     * "music" load stays registered until onPrepared unregisters it, or the load fails.
     */
    @Override
    public int loadSong(String path) {
        try {
            Loader.getInstance().registerLoad("music");

            // Any earlier player is stopped and released before the new one is made.
            deleteSong(0);

            musicPlayer = new MediaPlayer();
            musicPlayer.setOnPreparedListener(this);
            musicPlayer.setOnCompletionListener(this);

            AssetFileDescriptor afd = context.getAssets().openFd(path);
            musicPlayer.setDataSource(
                    afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength()
            );
            // The player holds its own copy of the descriptor once the source is set.
            afd.close();

            musicPlayer.prepare();

            musicPlayer.setLooping(true);

        } catch (IOException ex) {
            Log.e("AndroidAudioProvider", ex.getMessage());
            ex.printStackTrace();
            // No onPrepared follows a failed load, so the load ends here.
            Loader.getInstance().unregisterLoad("music");
        }

        // Returns 0 even when the load failed; the player is then left as null.
        return 0;
    }


    @Override
    public void playSong(int song) {
        // The song is marked as wanted even when no player exists yet.
        isPlayingMusic = true;
        if (musicPlayer != null) {
            if (!musicPlayer.isPlaying()) {
                musicPlayer.start();
            }
        }
    }


    @Override
    public void deleteSong(int song) {
        isPlayingMusic = false;
        if (musicPlayer != null) {
            if (musicPlayer.isPlaying()) {
                musicPlayer.stop();
            }

            // The player is set to null after release, so later calls skip it.
            musicPlayer.release();
            musicPlayer = null;
        }
    }


    @Override
    public void stopSong(int song) {
        isPlayingMusic = false;
        if (musicPlayer != null) {
            // Pausing keeps the position, so a later playSong continues from there rather than
            // from the start.
            musicPlayer.pause();
        }
    }


    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        Loader.getInstance().unregisterLoad("music");
        if ((musicPlayer != null) && isPlayingMusic) {
            if (!musicPlayer.isPlaying()) {
                musicPlayer.start();
            }
        }
    }


    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {

    }
}
