/*
 * Empty power slot whose action fills it: it becomes "power-slot-full", takes one "power-key" from
 * the player, and has the level recompute power.
 */
package dk.dorvito.puxlia.level.tile_types;

import dk.dorvito.puxlia.level.TileMap;
import dk.dorvito.puxlia.level.TileType;
import dk.dorvito.puxlia.level.data.LevelPoint;
import dk.dorvito.puxlia.sprites.Player;

public class TileTypePowerSlotEmpty extends TileType {

    public TileTypePowerSlotEmpty() {
        super("power-slot-empty");
        this.global = true;
        this.z = -1;
        this.hasTexture = true;
        this.hasSound = true;
        this.hasAction = true;
        this.actionText = "Place crystal";
        this.conditionText = "You need a crystal";
        this.drawArea.setBox(0.1f, 0.2f, 0.8f, 0.8f);
    }

    @Override
    public boolean actionCondition(TileMap level, Player player) {
        // The action is allowed only while the player holds a power key.
        return player.hasItem("power-key");
    }

    @Override
    public void useAction(TileMap level, Player player, int x0, int y0, LevelPoint link, LevelPoint objectLink) {
        // The tile is swapped before updatePower runs, so the power recomputation sees the filled
        // slot.
        level.setTileType(x0, y0, "power-slot-full");
        player.useItem("power-key");
        level.updatePower();
    }

}
