/*
 * Defines the on state of a lever-controlled block, which blocks movement.
 */
package dk.dorvito.puxlia.level.tile_types;

import dk.dorvito.puxlia.level.TileType;

public class TileTypeLeverBlockOn extends TileType {

    public TileTypeLeverBlockOn() {
        super("lever-block-on");
        hasTexture = true;
        blocks = true;
    }
    
}
