/*
 * Loaded description of one animation, copied into an Animation.
 */
package dk.dorvito.puxlia.model;

public class AnimationData
{
	public String name;
	public int firstFrame;
	public int lastFrame;
	public boolean loop;
	public float animationSpeed;
}
