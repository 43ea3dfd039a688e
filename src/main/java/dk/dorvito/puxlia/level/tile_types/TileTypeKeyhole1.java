/*
 * Defines a keyhole tile linked to another cell. When the player holds "key1", the action opens
 * the linked door, spends the key and marks the keyhole as used.
 */
package dk.dorvito.puxlia.level.tile_types;

import dk.dorvito.puxlia.level.TileMap;
import dk.dorvito.puxlia.level.TileType;
import dk.dorvito.puxlia.level.data.LevelPoint;
import dk.dorvito.puxlia.sprites.Player;

public class TileTypeKeyhole1 extends TileType {

    public TileTypeKeyhole1() {
        super("keyhole1");
        global = true;
        z = -1;
        hasTexture = true;
        hasSound = true;
        hasLink = true;
        hasAction = true;
        actionText = "Use key";
        conditionText = "You need a gold key";
        setBox(0.25f, 0.25f, 0.5f, 0.5f);
        drawArea.setBox(0.25f, 0.25f, 0.5f, 0.5f);
    }

    /**
     * Gate for useAction: only a player carrying "key1" meets the condition.
     */
    @Override
    public boolean actionCondition(TileMap level, Player player) {
        return player.hasItem("key1");
    }

    /**
     * The linked cell becomes "door-open" and this cell becomes "keyhole-used1", which has no
     * action, so the same keyhole cannot take a key twice.
     */
    @Override
    public void useAction(TileMap level, Player player, int x0, int y0, LevelPoint link, LevelPoint objectLink) {
        level.setTileType(link.x, link.y, "door-open");
        level.setTileType(x0, y0, "keyhole-used1");
        player.useItem("key1");
    }
}
