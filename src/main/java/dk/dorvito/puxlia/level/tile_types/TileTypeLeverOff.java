/*
 * Defines the off state of a lever; using it flips the cell to "lever-on" and then recomputes
 * power across the level.
 */
package dk.dorvito.puxlia.level.tile_types;

import dk.dorvito.puxlia.level.TileMap;
import dk.dorvito.puxlia.level.TileType;
import dk.dorvito.puxlia.level.data.LevelPoint;
import dk.dorvito.puxlia.sprites.Player;

public class TileTypeLeverOff extends TileType {

    public TileTypeLeverOff() {
        super("lever-off");
        global = true;
        hasTexture = true;
        hasSound = true;
        hasAction = true;
        actionText = "Pull lever";
        setBox(0.25f, 0.5f, 0.5f, 0.5f);
        drawArea.setBox(0.25f, 0.5f, 0.5f, 0.5f);
    }

    /**
     * The tile is swapped before updatePower runs, so the power pass already sees the lever as on.
     */
    @Override
    public void useAction(TileMap level, Player player, int x0, int y0, LevelPoint link, LevelPoint objectLink) {
        level.setTileType(x0, y0, "lever-on");
        level.updatePower();
    }
}
