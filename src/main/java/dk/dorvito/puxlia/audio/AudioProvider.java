/*
 * Audio backend contract in which each load returns an int handle. The play, stop and delete calls
 * take that handle, and separate methods serve sounds and songs, plus pause and resume for all
 * audio.
 */
package dk.dorvito.puxlia.audio;

public interface AudioProvider {

	/* SOUND */
	public int loadSound(String path);

	public void playSound(int sound);

	public void deleteSound(int sound);

	/* SOUND TRACK */
	public int loadSong(String path);

	public void playSong(int sound);

	public void stopSong(int sound);

	public void deleteSong(int sound);

	public void pause();

	public void resume();
}
