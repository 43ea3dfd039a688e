/*
 * Hazardous projectile that flies horizontally, trails steam and explodes on impact. The
 * constructor already plays the fire sound, so initializeClass must run before any missile is
 * created. Each update, after the base step, fixes the speed at direction times 200 / 32 and emits
 * steam. On ground or wall contact, or when pushing, it destroys itself and has the level create
 * an explosion at it.
 */
package dk.dorvito.puxlia.level.objects;

import dk.dorvito.puxlia.audio.Audio;
import dk.dorvito.puxlia.effects.Effects;
import dk.dorvito.puxlia.graphics.Graphics;
import dk.dorvito.puxlia.level.MovingObject;
import dk.dorvito.puxlia.level.TileMap;

public class Missile extends MovingObject {
	private static Graphics graphics;
	private static int texture = -1;
	private static Audio audio;
	private static Effects effects;
	private static int soundFire = -1;
	private float direction;
	
	public Missile(float x1, float y1, float direction) {
		width = 0.5f;
		height = 0.2f;
		x = x1 - width/2;
		y = y1 - height/2;
		this.direction = direction;
		hazardous = true;
		destroyedByOtherObjects = true;
		destroysBubbles = true;
		audio.play(soundFire);
	}
	
	static public void initializeClass(Graphics graphics, Audio audio) {
		Missile.graphics = graphics;
		Missile.audio = audio;
		Missile.effects = Effects.getInstance();
		Missile.texture = graphics
				.loadTexture("assets/worlds/global/objects/missile.png",0);
		soundFire = audio.loadSound("assets/worlds/global/objects/missile-fire.wav");
	}

	@Override
	public void update(TileMap level, float t) {
		super.update(level,t);
		vx = direction * 200 / 32f;
		vy = 0;
		// Steam starts at the rear edge: the left one when flying right, the right one when flying
		// left.
		if (direction > 0)
			effects.createSteam(x, y+height/2, 0, 0);
		else
			effects.createSteam(x + width, y+height/2, 0, 0);
		if (touchesGround || touchesWall || pushes) {
			destroy();
			level.createExplosion(this);
		}	
	}

	@Override
	public void draw(Graphics graphics) {
		graphics.setTexture(texture);
		if (direction > 0)
			graphics.drawBox(this);
		else
			graphics.drawBoxMirrored(this);
	}

}
