/*
 * Loaded definition of a model, shared by every Model built from it.
 */
package dk.dorvito.puxlia.model;

import java.util.List;

public class ModelData 
{
	public String name;
	public BoneData skeleton;
	public List<AnimationData> animations;
	public int numberOfFrames;
	public int texture;
	public int landSound;
	public List<ModelSound> sounds;
}
