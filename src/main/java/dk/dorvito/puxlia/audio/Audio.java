/*
 * Wraps an AudioProvider and checks Settings at play time: sound effects need the sound flag and
 * songs need the music flag. It also keeps a running count of loaded sounds and songs. The
 * constructor loads the click sound that buttonClick plays.
 */
package dk.dorvito.puxlia.audio;

import dk.dorvito.puxlia.core.Settings;

public class Audio {

	private AudioProvider provider;

	private int buttonSound;

	public int numberOfSounds;

	public Audio(AudioProvider audioProvider) {
		provider = audioProvider;
		numberOfSounds = 0;
		buttonSound = loadSound("assets/ui/button.wav");
	}

	public void buttonClick() {
		play(buttonSound);
	}

	/* SOUND */

	public int loadSound(String path) {
		// The count goes up on every sound or song load and down on every delete.
		numberOfSounds++;
		return provider.loadSound(path);
	}

	public void play(int sound) {
		Settings settings = Settings.getInstance();
		// Settings are read on each call, so a changed sound setting applies from the next play.
		if (settings.sound)
			provider.playSound(sound);
	}

	public void deleteSound(int sound) {
		numberOfSounds--;
		provider.deleteSound(sound);
	}

	/* SONG */

	public int loadSong(String path) {
		numberOfSounds++;
		return provider.loadSong(path);
	}

	public void playSong(int sound) {
		Settings settings = Settings.getInstance();
		if (settings.music)
			provider.playSong(sound);
	}

	public void deleteSong(int sound) {
		numberOfSounds--;
		provider.deleteSong(sound);
	}

	public void stopSong(int sound) {
		provider.stopSong(sound);
	}

	public void pause() {
		provider.pause();
	}

	public void resume() {
		provider.resume();
	}
}
