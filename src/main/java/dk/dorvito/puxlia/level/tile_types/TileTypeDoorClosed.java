/*
 * Defines a closed door tile that blocks movement through a thin central strip 0.25 wide and a
 * full cell tall.
 */
package dk.dorvito.puxlia.level.tile_types;

import dk.dorvito.puxlia.level.TileType;

public class TileTypeDoorClosed extends TileType {

    public TileTypeDoorClosed() {
        super("door-closed");
        global = true;
        hasTexture = true;
        blocks = true;
        setBox(0.375f, 0.0f, 0.25f, 1.0f);
        drawArea.setBox(0.375f, 0.0f, 0.25f, 1.0f);
    }

}
