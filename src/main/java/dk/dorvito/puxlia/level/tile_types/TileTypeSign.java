/*
 * Defines the "sign" tile with z -1, a texture, a sound and a "Read sign" action.
 */
package dk.dorvito.puxlia.level.tile_types;

import dk.dorvito.puxlia.level.TileMap;
import dk.dorvito.puxlia.level.TileType;
import dk.dorvito.puxlia.level.data.LevelPoint;
import dk.dorvito.puxlia.sprites.Player;

public class TileTypeSign extends TileType {

	public TileTypeSign() {
		super("sign");
		this.global = true;
		this.z = -1;
		this.hasTexture = true;
		this.hasSound = true;
		this.hasAction = true;
		this.actionText = "Read sign";
	}

	@Override
	public void useAction(TileMap level, Player player, int x0, int y0, LevelPoint link, LevelPoint objectLink) {

	}
}
