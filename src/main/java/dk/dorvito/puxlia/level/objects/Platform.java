/*
 * Temporary solid platform that appears at a point, stays pinned there and bursts after 4 seconds.
 * The constructor centres it on the given point and plays the create sound and effect, so
 * initializeClass must run first. Each update runs the base step, then restores the position and
 * zeroes the speed so nothing moves it. Once more than 4 seconds have passed it is destroyed,
 * which plays the burst sound and effect at its centre.
 */
package dk.dorvito.puxlia.level.objects;

import dk.dorvito.puxlia.audio.Audio;
import dk.dorvito.puxlia.effects.Effects;
import dk.dorvito.puxlia.graphics.Graphics;
import dk.dorvito.puxlia.level.MovingObject;
import dk.dorvito.puxlia.level.TileMap;

public class Platform extends MovingObject {
	private static Graphics graphics;
	private static int texture = -1;
	private static Audio audio;
	private static Effects effects;
	private static int soundCreate = -1;
	private static int soundBurst = -1;

	private float x1, y1;
	private float time;

	public Platform(float x1, float y1) {
		this.x1 = x1;
		this.y1 = y1;
		width = 0.8f;
		height = 0.2f;
		// Centred on (x1, y1): the point (5, 3) gives a corner at (4.6, 2.9).
		x = this.x1 - width / 2;
		y = this.y1 - height / 2;
		blocks = true;
		pushable = false;
		destroyedByOtherObjects = true;
		destroysBubbles = true;
		time = 0;
		audio.play(soundCreate);
		effects.createPlatformCreate(this.x1, this.y1);
	}

	static public void initializeClass(Graphics graphics, Audio audio) {
		Platform.graphics = graphics;
		Platform.audio = audio;
		Platform.effects = Effects.getInstance();
		Platform.texture = graphics
				.loadTexture("assets/worlds/global/objects/platform.png",1);
		soundCreate = audio
				.loadSound("assets/worlds/global/objects/platform-create.wav");
		soundBurst = audio
				.loadSound("assets/worlds/global/objects/platform-burst.wav");
	}

	@Override
	public void destroy() {
		super.destroy();
		audio.play(soundBurst);
		effects.createPlatformBurst(x + width / 2, y + height / 2);
	}

	@Override
	public void update(TileMap level, float t) {
		super.update(level, t);
		time += t;
		x = x1 - width / 2;
		y = y1 - height / 2;
		vx = 0;
		vy = 0;
		if (time > 4)
			destroy();
	}

	@Override
	public void draw(Graphics graphics) {
		graphics.setTexture(texture);
		graphics.drawBox(this);
	}
}
