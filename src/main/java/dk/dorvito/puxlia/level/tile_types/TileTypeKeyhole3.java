/*
 * Defines a keyhole tile linked to another cell. When the player holds "key3", the action opens
 * the linked door, spends the key and marks the keyhole as used.
 */
package dk.dorvito.puxlia.level.tile_types;

import dk.dorvito.puxlia.level.TileMap;
import dk.dorvito.puxlia.level.TileType;
import dk.dorvito.puxlia.level.data.LevelPoint;
import dk.dorvito.puxlia.sprites.Player;

public class TileTypeKeyhole3 extends TileType {

    public TileTypeKeyhole3() {
        super("keyhole3");
        global = true;
        z = -1;
        hasTexture = true;
        hasSound = true;
        hasLink = true;
        hasAction = true;
        actionText = "Use key";
        conditionText = "You need a silver key";
        setBox(0.25f, 0.25f, 0.5f, 0.5f);
        drawArea.setBox(0.25f, 0.25f, 0.5f, 0.5f);
    }

    /**
     * Gate for useAction: only a player carrying "key3" meets the condition.
     */
    @Override
    public boolean actionCondition(TileMap level, Player player) {
        return player.hasItem("key3");
    }

    /**
     * The linked cell becomes "door-open" and this cell becomes "keyhole-used3", which has no
     * action, so the same keyhole cannot take a key twice.
     */
    @Override
    public void useAction(TileMap level, Player player, int x0, int y0, LevelPoint link, LevelPoint objectLink) {
        level.setTileType(link.x, link.y, "door-open");
        level.setTileType(x0, y0, "keyhole-used3");
        player.useItem("key3");
    }
}
