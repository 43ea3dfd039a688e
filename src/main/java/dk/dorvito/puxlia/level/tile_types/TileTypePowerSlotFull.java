/*
 * Filled power slot whose action gives the crystal back as a "power-key", reverts the tile to
 * "power-slot-empty" and recomputes the level's power.
 */
package dk.dorvito.puxlia.level.tile_types;

import dk.dorvito.puxlia.level.TileMap;
import dk.dorvito.puxlia.level.TileType;
import dk.dorvito.puxlia.level.data.LevelPoint;
import dk.dorvito.puxlia.sprites.Player;

public class TileTypePowerSlotFull extends TileType {

    public TileTypePowerSlotFull() {
        super("power-slot-full");
        this.global = true;
        this.z = -1;
        this.hasTexture = true;
        this.color.setColor(1.0f, 0.5f, 1.0f, 0.3f);
        this.glow = true;
        this.hasSound = true;
        this.hasAction = true;
        this.actionText = "Take crystal";
        this.conditionText = "You already have a crystal";
        this.drawArea.setBox(0.1f, 0.2f, 0.8f, 0.8f);
    }

    @Override
    public boolean actionCondition(TileMap level, Player player) {
        // The action is refused while the player already holds a key.
        return !player.hasItem("power-key");
    }

    @Override
    public void useAction(TileMap level, Player player, int x0, int y0, LevelPoint link, LevelPoint objectLink) {
        // The condition is checked again here, so calling useAction directly while holding a key
        // changes nothing.
        if (!player.hasItem("power-key")) {
            level.setTileType(x0, y0, "power-slot-empty");
            player.giveItem("power-key");
            // Power is recomputed after the tile reverts, so the level sees the slot as empty.
            level.updatePower();
        }
    }

}
