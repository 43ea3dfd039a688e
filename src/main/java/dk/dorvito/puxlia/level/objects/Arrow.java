/*
 * Hazardous projectile that flies horizontally until it hits something. initializeClass must run
 * first to load the shared texture and sounds, because initialize plays the fire sound through the
 * static audio reference. Each update, after the base movement step, resets the speed to a fixed
 * horizontal value signed by direction. Touching ground or a wall, or pushing, destroys it and
 * plays the hit sound.
 */
package dk.dorvito.puxlia.level.objects;

import dk.dorvito.puxlia.audio.Audio;
import dk.dorvito.puxlia.effects.Effects;
import dk.dorvito.puxlia.graphics.Graphics;
import dk.dorvito.puxlia.level.MovingObject;
import dk.dorvito.puxlia.level.TileMap;

public class Arrow extends MovingObject {
	private static Graphics graphics;
	private static int texture = -1;
	private static Audio audio;
	private static Effects effects;
	private static int soundFire = -1;
	private static int soundHit = -1;
	private float direction;

	static public void initializeClass(Graphics graphics, Audio audio) {
		Arrow.graphics = graphics;
		Arrow.audio = audio;
		Arrow.effects = Effects.getInstance();
		Arrow.texture = graphics
				.loadTexture("assets/worlds/global/objects/arrow.png",0);
		soundFire = audio
				.loadSound("assets/worlds/global/objects/arrow-fire.wav");
		soundHit = audio.loadSound("assets/worlds/global/objects/arrow-hit.wav");
	}

	public void initialize(float x1, float y1, float direction) {
		width = 0.5f;
		height = 0.1f;
		x = x1 - width / 2;
		y = y1 - height / 2;
		this.direction = direction;
		hazardous = true;
		blocks = false;
		destroyedByOtherObjects = true;
		destroysBubbles = true;
		audio.play(soundFire);
	}

	@Override
	public void destroy() {
		super.destroy();
		audio.play(soundHit);
	}

	@Override
	public void update(TileMap level, float t) {
		super.update(level, t);
		// 200 / 32 is 6.25, so direction 1 gives 6.25 and direction -1 gives -6.25.
		vx = direction * 200 / 32f;
		vy = 0;
		if (touchesGround || touchesWall || pushes) {
			destroy();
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
