/*
 * Teleport tile that puffs steam while idle and, when used, moves the player to the tile's link
 * target. The tile timer sets the pace: update resets it each time it passes 0.25 and spawns one
 * puff near the centre.
 */
package dk.dorvito.puxlia.level.tile_types;

import dk.dorvito.puxlia.level.TileMap;
import dk.dorvito.puxlia.level.TileType;
import dk.dorvito.puxlia.level.data.LevelPoint;
import dk.dorvito.puxlia.sprites.Player;
import dk.dorvito.puxlia.system.GameMath;

public class TileTypeTeleport extends TileType {

	public TileTypeTeleport() {
		super("teleport");
		this.global = true;
		this.z = -1;
		this.hasTexture = true;
		this.color.setColor(0.8f, 0.8f, 1.0f, 1.0f);
		this.glow = true;
		this.hasSound = true;
		this.hasAction = true;
		this.hasLink = true;
		this.actionText = "Use teleport";
		this.hasTime = true;
	}

	@Override
	public void update(TileMap level, int x, int y, float time, float t) {
		super.update(level, x, y, time, t);

		if (level.getTileTime(x, y) > 0.25f) {
			level.setTileTime(x, y, 0.0f);

			// A random angle on an ellipse with radius 0.2 across and 0.3 down places the puff.
			// For example, r=0 puts it at x+0.7, y+0.5.
			float r = GameMath.random() * 2.0f * 3.14f;
			float vx = 0.2f * GameMath.cos(r);
			float vy = 0.3f * GameMath.sin(r);
			effects.createTeleportSteam(x + 0.5f + vx, y + 0.5f + vy);
		}
	}

	@Override
	public void useAction(TileMap level, Player player, int x0, int y0, LevelPoint link, LevelPoint objectLink) {
		// The teleporting flag is set and its clock zeroed before the move, and the exit effect
		// uses the source cell's centre.
		player.teleporting = true;
		player.teleportingTime = 0.0f;
		effects.createTeleportExit(x0 + 0.5f, y0 + 0.5f);
		// The link must be non-null here, because its coordinates are read directly.
		player.setPosition(link.x, link.y);
	}

}
