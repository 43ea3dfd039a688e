/*
 * Solid, pushable box of size 0.7 that bubbles may carry, since canMount is set, and that is
 * flagged to crush. initializeClass must run before any crate is drawn so the shared texture id is
 * loaded.
 */
package dk.dorvito.puxlia.level.objects;

import dk.dorvito.puxlia.audio.Audio;
import dk.dorvito.puxlia.effects.Effects;
import dk.dorvito.puxlia.graphics.Graphics;
import dk.dorvito.puxlia.level.MovingObject;

public class Crate extends MovingObject {
	private static Graphics graphics;
	private static int texture = -1;
	private static Audio audio;
	private static Effects effects;

	public Crate() {
		blocks = true;
		pushable = true;
		canMount = true;
		destroysBubbles = false;
		crushes = true;
		width = 0.7f;
		height = 0.7f;
	}
	
	static public void initializeClass(Graphics graphics, Audio audio) {
		Crate.graphics = graphics;
		Crate.audio = audio;
		Crate.effects = Effects.getInstance();
		Crate.texture = graphics
				.loadTexture("assets/worlds/global/objects/crate.png",0);
	}
	
	@Override
	public void draw(Graphics graphics) {
		graphics.setTexture(texture);
		graphics.drawBox(this);
	}
}
