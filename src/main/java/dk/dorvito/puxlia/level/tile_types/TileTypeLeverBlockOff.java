/*
 * Defines the non-blocking, textured off state of a lever-controlled block.
 */
package dk.dorvito.puxlia.level.tile_types;

import dk.dorvito.puxlia.level.TileType;

public class TileTypeLeverBlockOff extends TileType {

    public TileTypeLeverBlockOff() {
        super("lever-block-off");
        hasTexture = true;
    }

}
