/*
 * Defines a global, textured barrel decor tile with z set to -1 and default boxes.
 */
package dk.dorvito.puxlia.level.tile_types;

import dk.dorvito.puxlia.level.TileType;

public class TileTypeDecorBarrel extends TileType {

    public TileTypeDecorBarrel() {
        super("barrel");
        z = -1;
        global = true;
        hasTexture = true;
    }
}
