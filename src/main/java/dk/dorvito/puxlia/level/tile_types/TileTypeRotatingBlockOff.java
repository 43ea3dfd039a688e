/*
 * Passable phase of a rotating block; it switches to "rotating-block-on" when the player is near
 * and the cell's cosine phase is high enough.
 */
package dk.dorvito.puxlia.level.tile_types;

import dk.dorvito.puxlia.level.TileMap;
import dk.dorvito.puxlia.level.TileType;
import dk.dorvito.puxlia.system.GameMath;

public class TileTypeRotatingBlockOff extends TileType {

	public TileTypeRotatingBlockOff() {
		super("rotating-block-off");

		this.showInEditor = false;

		this.hasTexture = true;
		this.z = 10;
	}

	@Override
	public void update(TileMap level, int x, int y, float time, float t) {
		// The distance runs from the cell centre to the centre of the player's box.
		float dx = x + 0.5f - (level.player.x + level.player.width / 2.0f);
		float dy = y + 0.5f - (level.player.y + level.player.height / 2.0f);
		float sqrDist = dx * dx + dy * dy;

		// The x+y offset staggers cells. For example, at time 0 a cell with x+y=2 gives cos(2π)=1,
		// which turns it on, while x+y=1 gives -1 and it stays off.
		float rad = (x + y + time * 0.50f) * 3.14159f;
		float c = GameMath.cos(rad);

		// A squared distance under 20 means within about 4.47 cells.
		if (sqrDist < 20.0f) {
			if (c >= 0.2f) {
				level.setTileType(x, y, "rotating-block-on");
			}
		}
	}

}
