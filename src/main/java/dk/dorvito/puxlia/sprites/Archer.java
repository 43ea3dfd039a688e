/*
 * Stationary enemy that turns to face the player each frame and fires arrows on a two-phase timer.
 * After more than 2 seconds idle with the player vertically close, it plays "fire". More than 1
 * second later it adds an Arrow to the level and returns to "stand".
 */
package dk.dorvito.puxlia.sprites;

import dk.dorvito.puxlia.audio.Audio;
import dk.dorvito.puxlia.graphics.Graphics;
import dk.dorvito.puxlia.level.TileMap;
import dk.dorvito.puxlia.level.objects.Arrow;
import dk.dorvito.puxlia.model.ModelBank;
import dk.dorvito.puxlia.system.GameMath;

public class Archer extends Sprite {

	private float fireTime;
	private boolean firing;
	private boolean canHitPlayer;

	public Archer(Graphics graphics, Audio audio) {
		super(graphics, audio);

		width = 0.70f;
		height = 0.70f;
		speed = 2.1875f;

		input.right = false;
		input.left = false;
		hazardous = true;

		model = ModelBank.getInstance().getModel("archer");

		fireTime = 0;
		firing = false;
		// With skipUpdate set, Sprite.update ignores movement input, so the archer never walks and
		// only this class sets its animation.
		skipUpdate = true;

	}

	public void update(TileMap level, float deltaTime) {

		// A dead archer only plays its death animation.
		if (!alive) {
			super.update(level, deltaTime);
			return;
		}
	
		if (level.player.x < x) {
			direction = -1;
		} else {
			direction = 1;
		}
		
		if (GameMath.abs(level.player.y - y) < 1.5f) {
			canHitPlayer = true;
		} else {
			canHitPlayer = false;
		}
	
		super.update(level, deltaTime);

		// fireTime keeps growing while the player is out of reach, so an archer that has waited
		// over 2 seconds starts firing as soon as the player comes within 1.5.
		fireTime += deltaTime;
		if (firing) {
			if (fireTime > 1) {
				fireTime = 0;
				firing = false;
				model.setAnimation("stand");
				// The arrow starts 0.8 ahead of the centre, e.g. x=3, width 0.7 facing right gives
				// 3+0.35+0.8=4.15.
				float x2 = x + width / 2 + (direction * .8f);
				float y2 = y + height / 2 - 0.05f;
				Arrow arrow = new Arrow();
				arrow.initialize(x2, y2, direction);
				level.addObject(arrow);
			}
		} else {
			if (fireTime > 2 && canHitPlayer) {
				fireTime = 0;
				firing = true;
				model.setAnimation("fire");
			}
		}
	}
}
