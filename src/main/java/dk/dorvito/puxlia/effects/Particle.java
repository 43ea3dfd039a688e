/*
 * Pooled square sprite that moves at its own velocity, optionally pulled by a shared gravity, and
 * fades out linearly. Its active flag tells the Effects pool whether the slot is free.
 */
package dk.dorvito.puxlia.effects;

import dk.dorvito.puxlia.base.Box;
import dk.dorvito.puxlia.base.Color;
import dk.dorvito.puxlia.graphics.Graphics;

public class Particle extends Box
{
	public Color color = new Color();
	public float vx;
	public float vy;
	public boolean gravity;
	public boolean active = false;
	public float lifeTime;
	public float life;
	/**
	 * Static, so setGravity changes the pull for every particle at once, including those already
	 * in flight.
	 */
	private static float GRAVITY = 10.0f;
	
	public static void setGravity(float g)
	{
		GRAVITY = g;
	}
	
	public void setParticle(float x, float y, float size, float vx, float vy, boolean gravity, float lifeTime, float r, float g, float b)
	{
		// The box is centred on (x, y).
		setBox(x - size / 2.0f, y - size / 2.0f, size, size);
		this.vx = vx;
		this.vy = vy;
		this.gravity = gravity;
		this.lifeTime = lifeTime;
		color.r = r;
		color.g = g;
		color.b = b;
		color.a = 1.0f;
		active = true;
		life = lifeTime;
	}
	
	public void update(float t)
	{
		if(!active)
			return;
		
		if(gravity)
			vy += GRAVITY * t;
		this.x += vx * t;
		this.y += vy * t;
		life -= t;
		color.a = life / lifeTime;
		 		
		// The test is strict, so a particle whose life is exactly zero stays active for one more
		// frame with alpha 0.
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
