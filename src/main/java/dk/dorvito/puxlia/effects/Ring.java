/*
 * Pooled square that expands from zero size around a fixed centre at rate v and fades linearly.
 * Its active flag tells the Effects pool whether the slot is free.
 */
package dk.dorvito.puxlia.effects;

import dk.dorvito.puxlia.base.Box;
import dk.dorvito.puxlia.base.Color;
import dk.dorvito.puxlia.graphics.Graphics;

public class Ring extends Box
{
	public float x0;
	public float y0;
	public Color color = new Color();
	public float v;
	public boolean active = false;
	public float lifeTime;
	public float life;
	public float size;

	public void setRing(float x, float y, float v, float lifeTime, float r, float g, float b)
	{
		x0 = x;
		y0 = y;
		this.v = v;
		this.lifeTime = lifeTime;
		color.r = r;
		color.g = g;
		color.b = b;
		color.a = 1.0f;
		active = true;
		life = lifeTime;
		size = 0.0f;
		// Zero-sized until the first update.
		setBox(x, y, 0.0f, 0.0f);
	}
	
	public void update(float t)
	{
		if(!active)
			return;
		
		// Size grows linearly: with v = 15 and lifeTime 0.3, it ends near 4.5 units.
		size += v * t;
		setBox(x0 - size / 2.0f, y0 - size / 2.0f, size, size);
		life -= t;
		color.a = life / lifeTime;
		 		
		// Deactivates only once life drops below zero, the same as Block and Particle.
		if(life < 0)
			active = false;
	}
	
	public void draw(Graphics graphics)
	{
		if(!active)
			return;
		
		graphics.drawColorTextureBox(this, color);
	}
}
