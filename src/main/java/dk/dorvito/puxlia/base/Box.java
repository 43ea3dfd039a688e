/*
 * Axis-aligned rectangle anchored at its corner (x, y), used for point and overlap tests, for
 * "standing on" checks against other boxes and unit tiles, and for laying content out inside a
 * container while keeping its aspect ratio. The edge at y + height is the one that rests on
 * another box's y, which matches Particle gravity adding positive y velocity.
 */
package dk.dorvito.puxlia.base;

public class Box
{
	public float x;
	public float y;
	public float width;
	public float height;
	
	/**
	 * Tolerance for the standing tests, so float drift of a few ten-thousandths still counts as
	 * contact.
	 */
	private static float EBS = 0.0003f;
	
	public void setBox(float x, float y, float width, float height)
	{
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
	
	public void copy(Box b)
	{
		x = b.x;
		y = b.y;
		width = b.width;
		height = b.height;
	}
	
	public boolean containsPoint(float x, float y)
	{
		// Edges are inclusive here, so a point exactly on the border is inside.
		return (x >= this.x && x <= this.x + width && y >= this.y && y <= this.y + height);
	}
	
	public boolean collidesWith(Box o)
	{
		// Strict comparisons mean boxes that only share an edge do not collide, which lets
		// standsOn treat touching as contact without it counting as overlap.
		return (x < o.x + o.width && x + width > o.x && y < o.y + o.height && y + height > o.y);
	}
	
	public boolean collidesWithMargin(Box o, float margin)
	{
		return (x - margin < o.x + o.width && x + width > o.x - margin && y - margin< o.y + o.height && y + height > o.y - margin);
	}
	
	public boolean collidesWithTranslated(Box o, float x, float y)
	{
		// Tests against o as if it were moved by (x, y), without changing o.
		return (this.x < o.x + o.width + x && this.x + width > o.x + x && this.y < o.y + o.height + y && this.y + height > o.y + y);
	}
	
	public boolean standsOn(Box o)
	{
		// Horizontally the boxes may just touch, within EBS. Vertically this box's y + height must
		// lie strictly within EBS of o.y, on either side.
		return (x <= o.x + o.width + EBS && x + width + EBS >= o.x && y + height < o.y + EBS && y + height > o.y - EBS);
	}
	
	public boolean standsOnTile(float x, float y)
	{
		// Same test as standsOn against a 1 by 1 tile whose corner is (x, y).
		return (this.x <= x + 1.0f + EBS && this.x + width + EBS >= x && this.y + height < y + EBS && this.y + height > y - EBS);
	}
	
	public boolean standsBelowTile(float x, float y)
	{
		// True when this box's y lies between the tile's far edge y + 1 and that edge plus EBS,
		// with the same horizontal slack.
		return (this.x <= x + 1.0f + EBS && this.x + width + EBS >= x && this.y >= y + 1.0f && this.y <= y + 1.0f + EBS);
	}
	
	public void setToFit(Box container, float width, float height)
	{
		float arContainer = container.width / container.height;
		float arContentArea = width / height;
		
		// Letterbox fit: with container 200x100 (ratio 2) and content 4x3 (ratio 1.33), the
		// container is wider, so scale = 100 / 3, width 133.3, and x is centred at 33.3.
		if(arContainer > arContentArea)
		{
			float scale = container.height / height;
			float lw = scale * width;
			setBox((container.width-lw) / 2.0f, 0.0f, lw, container.height);
		}
		else
		{
			float scale = container.width / width;
			float lh = scale * height;
			setBox(0.0f, (container.height-lh) / 2.0f, container.width, lh);
		}

	}
	
	public void setToFitWithScale(Box container, float width, float height, float containerScale)
	{
		float arContainer = container.width / container.height;
		float arContentArea = width / height;
		
		if(arContainer > arContentArea)
		{
			float scale = container.height * containerScale / height;
			float lw = scale * width;
			// containerScale shrinks the fitted height (or width below) and centres the smaller
			// box in the container on both axes.
			setBox((container.width-lw) / 2.0f, (container.height - container.height * containerScale) / 2.0f, lw, container.height * containerScale);
		}
		else
		{
			float scale = container.width * containerScale / width;
			float lh = scale * height;
			setBox((container.width-container.width * containerScale) / 2.0f, (container.height-lh) / 2.0f, container.width * containerScale, lh);
		}

	}
	
	public void setToFill(Box container, float width, float height)
	{
		float arContainer = container.width / container.height;
		float arContentArea = width / height;
		
		// Fill (cover): with the same 200x100 container and 4x3 content, w = 200 and h = 150, so
		// y0 = -25 and the overflow hangs evenly off both sides.
		if(arContainer > arContentArea)
		{
			float w = container.width;
			float h = w / arContentArea;
			float y0 = (container.height - h) / 2.0f;
			setBox(0.0f, y0, w, h);
		}
		else
		{
			float h = container.height;
			float w = h * arContentArea;
			float x0 = (container.width - w) / 2.0f;
			setBox(x0, 0.0f, w, h);
		}
	}
}
