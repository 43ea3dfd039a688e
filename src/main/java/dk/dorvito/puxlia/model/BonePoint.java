/*
 * Keyframe or base position of a bone.
 */
package dk.dorvito.puxlia.model;

public class BonePoint
{
	public float x;
	public float y;
	public float z;
}
