/*
 * Defines the open exit tile, a glowing action tile that ends the level when the player uses it.
 */
package dk.dorvito.puxlia.level.tile_types;

import dk.dorvito.puxlia.level.TileMap;
import dk.dorvito.puxlia.level.TileType;
import dk.dorvito.puxlia.level.data.LevelPoint;
import dk.dorvito.puxlia.sprites.Player;

public class TileTypeExitOpen extends TileType {

    public TileTypeExitOpen() {
        super("exit-open");
        showInEditor = false;
        global = true;
        z = -1;
        hasTexture = true;
        color.setColor(0.8f, 1.0f, 0.5f, 0.2f);
        glow = true;
        hasSound = true;
        hasAction = true;
        actionText = "Exit level";
    }

    /**
     * The player is deactivated before exitLevel runs, and the teleport effect is placed at the
     * tile centre; for example tile (3,7) gives an effect at (3.5,7.5).
     */
    @Override
    public void useAction(TileMap level, Player player, int x0, int y0, LevelPoint link, LevelPoint objectLink) {
        player.active = false;
        level.exitLevel();
        effects.createTeleportExit(x0 + 0.5f, y0 + 0.5f);
    }

}
