/*
 * Defines an open door tile that does not block, with the same central strip box as the closed
 * door and z set to -40.
 */
package dk.dorvito.puxlia.level.tile_types;

import dk.dorvito.puxlia.level.TileType;

public class TileTypeDoorOpen extends TileType {

    public TileTypeDoorOpen() {
        super("door-open");
        global = true;
        z = -40;
        hasTexture = true;
        setBox(0.375f, 0.0f, 0.25f, 1.0f);
        drawArea.setBox(0.375f, 0.0f, 0.25f, 1.0f);
    }
    
}
