/*
 * Defines a global, textured crate decor tile with z set to -1 and default boxes.
 */
package dk.dorvito.puxlia.level.tile_types;

import dk.dorvito.puxlia.level.TileType;

public class TileTypeDecorCrate extends TileType {

    public TileTypeDecorCrate() {
        super("crate");
        z = -1;
        global = true;
        hasTexture = true;
    }
}
