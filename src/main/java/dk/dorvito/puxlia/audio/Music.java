/*
 * Lazily created singleton that holds one current song through the Audio passed to initialize,
 * which must run before play or stop. Playing a different path stops and deletes the old song,
 * then loads the new one.
 */
package dk.dorvito.puxlia.audio;

import dk.dorvito.puxlia.system.GameLog;
import dk.dorvito.puxlia.system.GameString;

public class Music {

	private static Music instance = null;

	private Audio audio;

	public String path;
	private int sound;

	private Music() {
		// -1 marks that no song has been loaded yet.
		sound = -1;
	}

	public static Music getInstance() {
		if (instance == null) {
			instance = new Music();
		}
		return instance;
	}

	public void initialize(Audio audio) {
		this.audio = audio;
	}

	public void play(String path) {
		if (path != null) {
			// The same path reuses the loaded handle and only plays it again, while a null path is
			// ignored.
			if (this.path == null || !GameString.equals(this.path, path)) {
				if (sound != -1) {
					audio.stopSong(sound);
					audio.deleteSong(sound);
				}
				sound = audio.loadSong(path);
			}
			GameLog.log(GameString.combine("Playing music: ", path));
			audio.playSong(sound);
			this.path = path;
		}
	}

	public void stop() {
		GameLog.log("Stopping music");
		audio.stopSong(sound);
	}

}
