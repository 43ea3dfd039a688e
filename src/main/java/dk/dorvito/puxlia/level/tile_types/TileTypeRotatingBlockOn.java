/*
 * Solid phase of the rotating block; it reverts to "rotating-block-off" whenever the player is far
 * or the phase drops below 0.2, using the same measures as the off tile.
 */
package dk.dorvito.puxlia.level.tile_types;

import dk.dorvito.puxlia.level.TileMap;
import dk.dorvito.puxlia.level.TileType;
import dk.dorvito.puxlia.system.GameMath;

public class TileTypeRotatingBlockOn extends TileType {

	public TileTypeRotatingBlockOn() {
		super("rotating-block-on");

		this.blocks = true;
		this.hasTexture = true;
		this.z = 10;
	}

	@Override
	public void update(TileMap level, int x, int y, float time, float t) {
		float dx = x + 0.5f - (level.player.x + level.player.width / 2.0f);
		float dy = y + 0.5f - (level.player.y + level.player.height / 2.0f);
		float sqrDist = dx * dx + dy * dy;

		float rad = (x + y + time * 0.50f) * 3.14159f;
		float c = GameMath.cos(rad);

		// The negated tests are the exact complement of the off tile's check, so a NaN distance or
		// phase also switches the block off.
		if (!(sqrDist < 20.0f) || !(c >= 0.2f)) {
			level.setTileType(x, y, "rotating-block-off");
		}
	}
}
