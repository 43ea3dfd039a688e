package dk.dorvito.puxlia.model;

import dk.dorvito.puxlia.base.Box;

import java.util.List;

/**
 * Loaded definition of a bone and its child bones.
 */
public class BoneData
{
	public String name;
	public boolean visible;
	public BonePoint basePosition;
	public float baseRotation;
	public float[] rotations;
	public List<BonePoint> positions;
	public Box box;
	public Box texCoords;
	public int order;

	public List<BoneData> children;
}
