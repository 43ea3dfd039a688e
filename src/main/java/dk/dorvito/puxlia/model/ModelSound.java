package dk.dorvito.puxlia.model;

/**
 * Binds a sound to the frame numbers at which it plays.
 */
public class ModelSound
{
	public String name;
	public int numberOfFrames;
	public int[] frames;
	public int sound;
}
