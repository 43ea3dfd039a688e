/*
 * Creates a drawable, animated model from shared ModelData. The constructor builds a Bone tree,
 * flattens it into boneList, has graphics sort that list, and wraps each AnimationData in an
 * Animation. update moves the current animation forward, plays the sounds tied to a frame when the
 * frame changes, and poses the skeleton. draw then transforms the whole tree first and draws the
 * bones in boneList order. A model only animates after setAnimation has found a matching name.
 */
package dk.dorvito.puxlia.model;

import dk.dorvito.puxlia.audio.Audio;
import dk.dorvito.puxlia.graphics.Graphics;
import dk.dorvito.puxlia.system.GameArray;
import dk.dorvito.puxlia.system.GameLog;
import dk.dorvito.puxlia.system.GameString;

import java.util.List;

public class Model 
{
	public String name;
	public Bone skeleton;
	public List<Animation> animations;
	public List<Bone> boneList;
	public int texture;
	public int currentFrame;
	public Animation currentAnimation;
	public int numberOfFrames;
	public List<ModelSound> sounds;
	public int landSound;

	public Audio audio;
	public Graphics graphics;

	public Model(Graphics graphics, Audio audio, ModelData modelData)
	{
		this.audio = audio;
		this.graphics = graphics;
		this.name = modelData.name;
		this.numberOfFrames = 0;
		
		if (modelData.skeleton != null)
		{
			this.skeleton = new Bone(modelData.skeleton);
		}
		
		this.boneList = GameArray.newArray();

		this.animations = GameArray.newArray();
		
		if (this.skeleton != null)
		{
			this.skeleton.list(this.boneList);
		}
		// Ordering the flat list sets the order in which draw paints bones.
		this.sortBones();

		this.numberOfFrames = modelData.numberOfFrames;

		if (modelData.animations != null)
		{
			int l = GameArray.getSize(modelData.animations);

			for (int i = 0; i < l; i++)
			{
				Animation animation = new Animation(modelData.animations.get(i));
				GameArray.addObject(this.animations, animation);
			}
		}

		this.landSound = modelData.landSound;

		this.texture = modelData.texture;
		
		this.sounds = modelData.sounds;
	}
	
	public void sortBones()
	{
		this.graphics.sortBones(this.boneList);
	}

	/**
	 * Choosing the animation that is already running does nothing, so it isn't restarted.
	 */
	public void setAnimation(String animationName)
	{
		if (this.animations == null)
		{
			GameLog.error("Model has no animations");
		}
		else
		{
			if (this.currentAnimation == null ||
					!GameString.equals(this.currentAnimation.name, animationName))
			{
				this.currentAnimation = null;
				int l = GameArray.getSize(this.animations);

				for (int i = 0; i < l; i++)
				{
					Animation a = this.animations.get(i);

					if (GameString.equals(a.name, animationName))
					{
						this.currentAnimation = this.animations.get(i);
						break;
					}
				}

				if (this.currentAnimation != null)
				{
					this.currentAnimation.reset();
					// A value no frame number takes, so the next update sees a change and plays
					// sounds bound to the first frame.
					this.currentFrame = -1;
				}
			}
		}
	}

	public void update(float t)
	{
		if (this.currentAnimation == null || this.skeleton == null)
		{
			GameLog.error("Model has no animations or skeleton");
		}
		else
		{
			this.currentAnimation.animate(t);
			
			// Sounds fire once per frame change, not on each update within one frame.
			if (this.currentFrame != this.currentAnimation.currentFrame)
			{
				this.currentFrame = this.currentAnimation.currentFrame;
				
				if (this.sounds != null)
				{
					int lSounds = GameArray.getSize(this.sounds);
					
					for (int i = 0; i < lSounds; i++)
					{
						ModelSound s = this.sounds.get(i);
						
						if (s.frames != null)
						{
							// One sound listed for the same frame more than once plays once for
							// each entry.
							for (int j = 0; j < s.numberOfFrames; j++)
							{
								if (s.frames[j] == this.currentFrame)
								{
									this.audio.play(s.sound);
								}
							}
						}
					}
				}
			}

			this.skeleton.animate(
					this.currentAnimation.currentFrame,
					this.currentAnimation.nextFrame,
					this.currentAnimation.interpolation
					);
		}
	}

	public void draw(Graphics graphics, boolean drawEditor)
	{
		if (this.skeleton == null)
		{
			GameLog.error("Model has no skeleton");
		}
		else
		{
			// Transform must come before drawing because Bone.draw uses only the quads and points
			// it cached.
			this.skeleton.transform(graphics);
			
			graphics.setTexture(this.texture);
			
			int l = GameArray.getSize(this.boneList);

			for (int i = 0; i < l; i++)
			{
				Bone b = this.boneList.get(i);
				b.draw(graphics, drawEditor);
			}
		}
	}
}
