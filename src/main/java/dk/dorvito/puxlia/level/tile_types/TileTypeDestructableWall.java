/*
 * Defines a textured wall tile that blocks movement and is marked destructable, with z set to 10
 * and default boxes.
 */
package dk.dorvito.puxlia.level.tile_types;

import dk.dorvito.puxlia.level.TileType;

public class TileTypeDestructableWall extends TileType {

    public TileTypeDestructableWall() {
        super("destructable-wall");
        blocks = true;
        destructable = true;
        z = 10;
        hasTexture = true;
    }

}
