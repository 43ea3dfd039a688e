/*
 * Singleton effects system built on fixed object pools. The constructor preallocates fire and
 * particle Particles, Rings and Blocks. Each create method claims the first inactive slot through
 * its add helper, update advances every slot, and draw binds each pool's texture once before
 * drawing it. When a pool is full, further requests are dropped without notice. initialize must
 * run before draw, and before createPuff or createExplosion, which play sounds through audio.
 */
package dk.dorvito.puxlia.effects;

import dk.dorvito.puxlia.audio.Audio;
import dk.dorvito.puxlia.base.Box;
import dk.dorvito.puxlia.base.Color;
import dk.dorvito.puxlia.graphics.Graphics;
import dk.dorvito.puxlia.system.GameArray;
import dk.dorvito.puxlia.system.GameMath;

import java.util.List;

public class Effects
{
	/**
	 * Bursts add 10 or 20 particles, so about five overlapping 20-particle bursts fill a pool.
	 */
	private final static int MAX_PARTICLES = 100;
	private final static int MAX_RINGS = 10;
	private final static int MAX_BLOCKS = 10;
	
	private static Effects instance = null;
	
	/**
	 * Null until initialize.
	 */
	private Audio audio;

	/**
	 * Both particle pools hold Particle objects. They differ in texture, and fires are always
	 * white with no gravity.
	 */
	private List<Particle> fires;
	private List<Particle> particles;
	private List<Ring> rings;
	private List<Block> blocks;
	
	private int fireTexture;
	private int particleTexture;
	private int ringTexture;
	private int glowTexture;
	private int blockTexture;
	private int soundPuff;
	private int soundExplosion;	
	/**
	 * Reused by every drawGlow call, so glows allocate nothing.
	 */
	private Box glowBox;
	
	/**
	 * All pool entries are created up front, so spawning effects later allocates no pooled
	 * objects.
	 */
	private Effects()
	{
		fires = GameArray.newArray();
		for(int i = 0; i < MAX_PARTICLES; ++i)
			GameArray.addObject(fires, new Particle());
		
		particles = GameArray.newArray();
		for(int i = 0; i < MAX_PARTICLES; ++i)
			GameArray.addObject(particles, new Particle());

		rings = GameArray.newArray();
		for(int i = 0; i < MAX_RINGS; ++i)
			GameArray.addObject(rings, new Ring());

		blocks = GameArray.newArray();
		for(int i = 0; i < MAX_BLOCKS; ++i)
			GameArray.addObject(blocks, new Block());
		
		glowBox = new Box();
	}
	
	public static Effects getInstance() 
	{
		if(instance == null)
			instance = new Effects();
		return instance;
	}
	
	public void initialize(Graphics graphics, Audio audio)
	{
		this.audio = audio;
		
		fireTexture = graphics.loadTexture("assets/effects/fire.png", 2);
		particleTexture = graphics.loadTexture("assets/effects/particle.png", 0);
		ringTexture = graphics.loadTexture("assets/effects/ring.png", -1);
		glowTexture = graphics.loadTexture("assets/effects/glow.png", -5);
		blockTexture = graphics.loadTexture("assets/effects/block.png", -1);
		soundPuff= audio.loadSound("assets/effects/puff.wav");
		soundExplosion= audio.loadSound("assets/effects/explosion.wav");		
	}
	
	public void update(float t)
	{
		// Inactive entries are visited too, and each update returns at once for them.
		for(int i = 0, l = GameArray.getSize(fires); i < l; ++i)
		{
			Particle p = (Particle)GameArray.getObject(fires, i);
			p.update(t);
		}

		for(int i = 0, l = GameArray.getSize(particles); i < l; ++i)
		{
			Particle p = (Particle)GameArray.getObject(particles, i);
			p.update(t);
		}

		for(int i = 0, l = GameArray.getSize(rings); i < l; ++i)
		{
			Ring p = (Ring)GameArray.getObject(rings, i);
			p.update(t);
		}

		for(int i = 0, l = GameArray.getSize(blocks); i < l; ++i)
		{
			Block p = (Block)GameArray.getObject(blocks, i);
			p.update(t);
		}
	}
	
	public void draw(Graphics graphics)
	{
		// Pools draw in a fixed order (fires, particles, rings, blocks), so later pools appear
		// over earlier ones. Each entry's draw skips itself when inactive.
		graphics.setTexture(fireTexture);
		for(int i = 0, l = GameArray.getSize(fires); i < l; ++i)
		{
			Particle p = (Particle)GameArray.getObject(fires, i);
			p.draw(graphics);
		}
		graphics.setTexture(particleTexture);
		for(int i = 0, l = GameArray.getSize(particles); i < l; ++i)
		{
			Particle p = (Particle)GameArray.getObject(particles, i);
			p.draw(graphics);
		}
		graphics.setTexture(ringTexture);
		for(int i = 0, l = GameArray.getSize(rings); i < l; ++i)
		{
			Ring p = (Ring)GameArray.getObject(rings, i);
			p.draw(graphics);
		}

		graphics.setTexture(blockTexture);
		for(int i = 0, l = GameArray.getSize(blocks); i < l; ++i)
		{
			Block p = (Block)GameArray.getObject(blocks, i);
			p.draw(graphics);
		}
	}

	/**
	 * Not pooled: drawn immediately as a 2.5 unit square centred on (x, y), leaving the glow
	 * texture bound afterwards.
	 */
	public void drawGlow(Graphics graphics, float x, float y, Color color)
	{
		float size = 2.5f;
		glowBox.setBox(x - size / 2.0f, y - size / 2.0f, size, size);
		graphics.setTexture(glowTexture);
		graphics.drawColorTextureBox(glowBox, color);
	}
	
	private void addParticle(float x, float y, float size, float vx, float vy, boolean gravity, float lifeTime, Color color)
	{
		// Linear scan for the first free slot. The break makes sure only one slot is claimed, and
		// nothing happens if every slot is active.
		for(int i = 0, l = GameArray.getSize(particles); i < l; ++i)
		{
			Particle p = (Particle)GameArray.getObject(particles, i);
			if(!p.active)
			{
				p.setParticle(x, y, size, vx, vy, gravity, lifeTime, color.r, color.g, color.b);
				break;
			}
		}
	}
	
	private void addFire(float x, float y, float size, float vx, float vy, float lifeTime)
	{
		for(int i = 0, l = GameArray.getSize(fires); i < l; ++i)
		{
			Particle p = (Particle)GameArray.getObject(fires, i);
			if(!p.active)
			{
				// Fire colour is fixed to white at full alpha, whatever the caller wants.
				p.setParticle(x, y, size, vx, vy, false, lifeTime, 1.0f, 1.0f, 1.0f);
				break;
			}
		}
	}
	
	private void addRing(float x, float y, float v, float lifeTime, float r, float g, float b)
	{
		for(int i = 0, l = GameArray.getSize(rings); i < l; ++i)
		{
			Ring p = (Ring)GameArray.getObject(rings, i);
			if(!p.active)
			{
				p.setRing(x, y, v, lifeTime, r, g, b);
				break;
			}
		}
	}
	
	private void addBlock(float x, float y, float v, float lifeTime, float r, float g, float b)
	{
		for(int i = 0, l = GameArray.getSize(blocks); i < l; ++i)
		{
			Block p = (Block)GameArray.getObject(blocks, i);
			if(!p.active)
			{
				p.setBlock(x, y, v, lifeTime, r, g, b);
				break;
			}
		}
	}
	
	public void createSteam(float x, float y, float dx, float dy)
	{
		float m1 = 2.0f;
		// m scales both the magnitude and the jitter added below, so the random part grows as m
		// squared. For example, m = 0.5 adds a jitter of length 0.25 on top of twice (dx, dy).
		float m = 1.0f * GameMath.random();
		// Random angle over roughly a full turn, using 3.14 for pi.
		float r = GameMath.random() * 2.0f * 3.14f;
		float vx = m * GameMath.cos(r);
		float vy = m * GameMath.sin(r);
		addFire(x, y, 0.3f, m1 * dx + m * vx, m1 * dy + m * vy, 0.4f);
	}
	
	public void createFireSteam(float x, float y, float dx, float dy)
	{
		// If random returns values between 0 and 1, the horizontal drift lies between -0.15 and
		// 0.15, while vy pushes toward negative y.
		float vx = 0.3f * (0.5f - GameMath.random());
		float vy = -0.75f;
		addFire(x, y, 0.2f, vx, vy, 0.6f);
	}

	public void createTeleportSteam(float x, float y)
	{
		float r = GameMath.random() * 2.0f * 3.14f;
		float vx = 0.25f * GameMath.cos(r);
		// The negative absolute value keeps vy at or below zero, so these particles never move
		// toward positive y.
		float vy = -GameMath.abs(0.5f * GameMath.sin(r));
		Color color = new Color();
		color.setColor(0.3f, 0.5f, 0.8f, 1.0f);
		addParticle(x, y, 0.5f, vx, vy, false, 0.4f, color);
	}
	
	public void createPuff(float x, float y)
	{
		float numberOfParticles = 20.0f;
		float lifeTime = 1.0f;
		boolean gravity = true;
		float size = 0.2f;
		float vx, vy, r, m;
		Color color = new Color();
		color.setColor(0.3f, 0.3f, 0.3f, 1.0f);
		// The float count is compared to the int j, giving 20 iterations. Each addParticle may be
		// dropped if the pool is full.
		for(int j = 0; j < numberOfParticles; ++j)
		{
			m = 3.0f * GameMath.random();
			r = GameMath.random() * 2.0f * 3.14f;
			vx = m * GameMath.cos(r);
			vy = m * GameMath.sin(r);
			addParticle(x, y, size, vx, vy, gravity, lifeTime, color);
		}
		
		// The sound plays even if no particle found a free slot.
		audio.play(soundPuff);
	}

	public void createExplosion(float x, float y)
	{
		// Ring grows 3 units per second over 1 second in a purple tint, with 20 fire particles
		// around it.
		addRing(x, y, 3.0f, 1.0f, 0.5f, 0.3f, 0.8f);
		float numberOfParticles = 20.0f;
		float lifeTime = 0.5f;
		float size = 0.5f;
		float vx, vy, r, m;
		for(int j = 0; j < numberOfParticles; ++j)
		{
			m = 2.5f * GameMath.random();
			r = GameMath.random() * 2.0f * 3.14f;
			vx = m * GameMath.cos(r);
			vy = m * GameMath.sin(r);
			addFire(x, y, size, vx, vy, lifeTime);
		}
		
		audio.play(soundExplosion);
	}
	
	public void createHighlight(float x, float y, float r, float g, float b, float amount)
	{
	}

	public void createBubbleCreate(float x, float y)
	{
		// Same ring as createPlatformCreate and createOpenExit: it grows 15 units per second for
		// 0.3 seconds, reaching about 4.5 units.
		addRing(x, y, 15.0f, 0.3f, 0.5f, 0.5f, 0.5f);
	}
	
	public void createBubbleBurst(float x, float y)
	{
		addRing(x, y, 15.0f, 0.3f, 0.5f, 0.5f, 0.5f);
		
		float numberOfParticles = 20.0f;
		float lifeTime = 1.0f;
		boolean gravity = true;
		float size = 0.05f;
		float vx, vy, r;
		Color color = new Color();
		color.setColor(1.0f, 1.0f, 1.0f, 1.0f);
		for(int j = 0; j < numberOfParticles; ++j)
		{
			r = GameMath.random() * 2.0f * 3.14f;
			vx = GameMath.cos(r);
			vy = GameMath.sin(r);
			// Each droplet starts 0.3 units out along a unit direction and moves 1.5 units per
			// second along that same direction, so the burst spreads from a circle rather than
			// from a point.
			addParticle(x + 0.3f * vx, y + 0.3f * vy, size, 1.5f * vx, 1.5f * vy, gravity, lifeTime, color);
		}
	}

	public void createPlatformCreate(float x, float y)
	{
		addRing(x, y, 15.0f, 0.3f, 0.5f, 0.5f, 0.5f);
	}
	
	public void createPlatformBurst(float x, float y)
	{
		addRing(x, y, 15.0f, 0.3f, 0.5f, 0.5f, 0.5f);
		
		float numberOfParticles = 10.0f;
		float lifeTime = 1.0f;
		boolean gravity = true;
		float size = 0.05f;
		float vx, vy, r, m;
		Color color = new Color();
		color.setColor(1.0f, 1.0f, 1.0f, 1.0f);
		for(int j = 0; j < numberOfParticles; ++j)
		{
			m = 2.0f * GameMath.random();
			r = GameMath.random() * 2.0f * 3.14f;
			vx = m * GameMath.cos(r);
			vy = m * GameMath.sin(r);
			addParticle(x, y, size, vx, vy, gravity, lifeTime, color);
		}
	}
	
	public void createOpenExit(float x, float y)
	{
		addRing(x, y, 15.0f, 0.3f, 0.5f, 0.5f, 0.5f);
	}

	public void createAddBlock(float x, float y)
	{
		// Block grows from size 1 at 5 units per second for 0.2 seconds, ending near size 2.
		// createRemoveBlock shows the same effect.
		addBlock(x, y, 5.0f, 0.2f, 0.5f, 0.5f, 0.5f);
	}

	public void createRemoveBlock(float x, float y)
	{
		addBlock(x, y, 5.0f, 0.2f, 0.5f, 0.5f, 0.5f);
	}
	
	public void createCollectItem(float x, float y, Color color)
	{
		float numberOfParticles = 10.0f;
		float lifeTime = 1.0f;
		boolean gravity = true;
		float size = 0.05f;
		float vx, vy, r, m;
		for(int j = 0; j < numberOfParticles; ++j)
		{
			m = 2.0f * GameMath.random();
			r = GameMath.random() * 2.0f * 3.14f;
			vx = m * GameMath.cos(r);
			vy = m * GameMath.sin(r);
			// Only the caller's r, g and b are copied into the particle. Its alpha always starts
			// at 1.
			addParticle(x, y, size, vx, vy, gravity, lifeTime, color);
		}
	}

	public void createTeleportExit(float x1, float y1)
	{
		// Exit ring is tinted blue, while the enter ring below is tinted green. Otherwise the two
		// are identical.
		addRing(x1, y1, 15.0f, 0.3f, 0.5f, 0.6f, 1.0f);
	}

	public void createTeleportEnter(float x2, float y2)
	{
		addRing(x2, y2, 15.0f, 0.3f, 0.5f, 1.0f, 0.6f);
	}
}
