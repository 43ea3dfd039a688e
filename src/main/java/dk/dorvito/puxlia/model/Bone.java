/*
 * Builds a tree of bones from BoneData and, per frame, animates, places and draws each bone.
 * animate sets this bone's offset and rotation from keyframe tables and recurses into children.
 * transform walks the tree with the graphics matrix stack and caches each bone's on-screen quad
 * and line ends. draw only reads those cached results, so it has to come after transform. The
 * keyframe tables and base values are references taken from BoneData, while x, y, z, rotation and
 * the cached geometry belong to this instance.
 */
package dk.dorvito.puxlia.model;

import dk.dorvito.puxlia.base.Box;
import dk.dorvito.puxlia.base.GamePoint;
import dk.dorvito.puxlia.base.Quad;
import dk.dorvito.puxlia.graphics.Graphics;
import dk.dorvito.puxlia.system.GameArray;

import java.util.List;

public class Bone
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
	public Quad transformedQuad;
	public GamePoint p1;
	public GamePoint p2;

	public float x;
	public float y;
	public float z;
	public float rotation;

	public List<Bone> children;

	public Bone(BoneData boneData)
	{
		this.name = boneData.name;
		this.visible = boneData.visible;
		this.basePosition = boneData.basePosition;
		this.baseRotation = boneData.baseRotation;
		this.rotations = boneData.rotations;
		this.positions = boneData.positions;
		this.box = boneData.box;
		this.texCoords = boneData.texCoords;
		this.order = boneData.order;
		this.transformedQuad = new Quad();
		this.p1 = new GamePoint();
		this.p2 = new GamePoint();

		// Invisible bones get empty boxes so they carry no geometry or texture area.
		if (!this.visible)
		{
			this.box = new Box();
			this.texCoords = new Box();
		}
		else
		{
			this.box = boneData.box;
			this.texCoords = boneData.texCoords;
		}

		this.x = 0.0f;
		this.y = 0.0f;
		this.z = 0.0f;
		this.rotation = 0.0f;

		this.children = GameArray.newArray();

		if (boneData.children != null)
		{
			int l = GameArray.getSize(boneData.children);

			for (int i = 0; i < l; i++)
			{
				Bone child = new Bone(boneData.children.get(i));
				GameArray.addObject(this.children, child);
			}
		}
	}

	/**
	 * Appends this bone and then each child subtree, giving a depth-first, parent-first flat list.
	 */
	public void list(List<Bone> boneList)
	{
		GameArray.addObject(boneList, this);

		int l = GameArray.getSize(this.children);

		for (int i = 0; i < l; i++)
		{
			Bone c = this.children.get(i);
			c.list(boneList);
		}
	}

	/**
	 * Zeroes the animated offsets and rotation in this whole subtree, leaving the base values.
	 */
	public void clearAnimation()
	{
		this.x = 0.0f;
		this.y = 0.0f;
		this.z = 0.0f;
		this.rotation = 0.0f;

		int l = GameArray.getSize(this.children);

		for (int i = 0; i < l; i++)
		{
			Bone c = this.children.get(i);
			c.clearAnimation();
		}
	}

	private float interpolate(float x1, float x2, float p)
	{
		return (1.0f - p)*x1 + p*x2;
	}

	/**
	 * Frame numbers index rotations and positions directly, so each table needs an entry at every
	 * frame the animation can reach. Equal frames, as at the end of a non-looping animation, skip
	 * the blend. Missing tables leave the previous values in place.
	 */
	public void animate(
			int frame1, 
			int frame2, 
			float interpolation)
	{
		if (this.rotations != null)
		{
			if (frame1 == frame2)
			{
				this.rotation = this.rotations[frame1];
			}
			else
			{
				this.rotation = this.interpolate(
						this.rotations[frame1], this.rotations[frame2], interpolation);
			}
		}

		if (!GameArray.objectIsNull(this.positions))
		{
			if (frame1 == frame2)
			{
				BonePoint p = this.positions.get(frame1);
				this.x = p.x;
				this.y = p.y;
				this.z = p.z;
			}
			else
			{
				BonePoint p1 = this.positions.get(frame1);
				BonePoint p2 = this.positions.get(frame2);

				this.x = this.interpolate(p1.x, p2.x, interpolation);
				this.y = this.interpolate(p1.y, p2.y, interpolation);
				this.z = this.interpolate(p1.z, p2.z, interpolation);
			}
		}

		int l = GameArray.getSize(this.children);

		for (int i = 0; i < l; i++)
		{
			Bone c = this.children.get(i);
			c.animate(frame1, frame2, interpolation);
		}
	}

	/**
	 * The push and pop pair keeps this bone's rotation and translation inside its subtree, while
	 * each child inherits them.
	 */
	public void transform(Graphics graphics)
	{
		graphics.pushMatrix();

		graphics.rotate(this.baseRotation + this.rotation);

		if (this.visible)
		{
			// The box is turned into an on-screen quad here, so draw can use it without the
			// matrix.
			graphics.transformBox(this.box, this.transformedQuad);
		}

		// p1 is the joint origin and p2 the end of the bone in the same space, drawn as the editor
		// line.
		this.p1 = graphics.transform(0.0f, 0.0f);
		this.p2 = graphics.transform(this.basePosition.x + this.x, 
				this.basePosition.y + this.y);

		graphics.translate(this.basePosition.x + this.x, this.basePosition.y + this.y);

		int l = GameArray.getSize(this.children);

		for (int i = 0; i < l; i++)
		{
			Bone c = this.children.get(i);
			c.transform(graphics);
		}

		graphics.popMatrix();
	}

	public void draw(Graphics graphics, boolean drawEditor)
	{
		if (this.visible)
		{
			graphics.drawQuadNoTransform(this.transformedQuad, this.texCoords);
		}

		if (drawEditor)
		{
			graphics.setColor(1.0f, 1.0f, 1.0f, 0.5f);
			graphics.drawLineNoTransform(this.p1, this.p2);
		}
	}
}
