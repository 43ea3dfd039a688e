/*
 * Patrolling enemy that starts walking right and turns around when it pushes something or touches
 * a wall. Exactly one of left or right stays set before Sprite.update moves it.
 */
package dk.dorvito.puxlia.sprites;

import dk.dorvito.puxlia.audio.Audio;
import dk.dorvito.puxlia.graphics.Graphics;
import dk.dorvito.puxlia.level.TileMap;
import dk.dorvito.puxlia.model.ModelBank;

public class Troll extends Sprite {

	public Troll(Graphics graphics, Audio audio) {
		super(graphics, audio);

		width = 0.5f;
		height = 0.7f;
		speed = 2.1875f;

		input.right = true;
		input.left = false;
		hazardous = true;

		model = ModelBank.getInstance().getModel("troll");
	}

	public void update(TileMap level, float deltaTime) {

		if (pushes || touchesWall) {
			input.right = !input.right;
			input.left = !input.right;
		}

		super.update(level, deltaTime);
	}
}
