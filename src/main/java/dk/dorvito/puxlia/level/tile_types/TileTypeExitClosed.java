/*
 * Defines a hidden-in-editor, glowing exit gate that offers an action but never allows it, and
 * shows the crystal message as its condition text instead.
 */
package dk.dorvito.puxlia.level.tile_types;

import dk.dorvito.puxlia.level.TileMap;
import dk.dorvito.puxlia.level.TileType;
import dk.dorvito.puxlia.sprites.Player;

public class TileTypeExitClosed extends TileType {

    public TileTypeExitClosed() {
        super("exit-closed");
        showInEditor = false;
        global = true;
        z = -1;
        hasTexture = true;
        color.setColor(0.8f, 0.8f, 1.0f, 0.2f);
        glow = true;
        hasAction = true;
        conditionText = "Collect all crystals to open gate";
    }

    /**
     * Returns false for every level and player; this type does not check crystals itself, so its
     * action stays blocked however far the player has got.
     */
    @Override
    public boolean actionCondition(TileMap level, Player player) {
        return false;
    }
    
}
