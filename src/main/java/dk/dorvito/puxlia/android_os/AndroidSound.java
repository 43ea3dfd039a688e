/*
 * Loads an asset sound into a SoundPool and keeps the pool's sound id with its priority and loop
 * flag.
 */
package dk.dorvito.puxlia.android_os;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.SoundPool;
import android.util.Log;

public class AndroidSound {

    /**
     * Sound id returned by SoundPool.load. It stays 0 if opening the asset or loading it fails.
     */
    public int sound;
    public int priority;
    public boolean loop;

    public AndroidSound(Context context, SoundPool soundPool, String path, boolean loop) {
        try {
            AssetFileDescriptor afd = context.getAssets().openFd(path);
            this.priority = 1;
            // Any path that contains "music" loads at priority 2 instead of 1.
            if (path.contains("music")) {
                this.priority = 2;
            }
            this.sound = soundPool.load(afd, priority);
            // The pool reads the sound through its own copy of the descriptor.
            afd.close();
            this.loop = loop;
        }
        catch (Exception ex) {
            Log.e("AndroidSound", ex.getMessage());
            ex.printStackTrace();
        }
    }

    public void play(boolean stopPlayed) {

    }

    public void stop() {

    }
}
