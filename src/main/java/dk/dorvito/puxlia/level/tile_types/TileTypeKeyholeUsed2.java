/*
 * Defines the spent second keyhole, a global, textured tile with no action that is hidden from the
 * editor.
 */
package dk.dorvito.puxlia.level.tile_types;

import dk.dorvito.puxlia.level.TileType;

public class TileTypeKeyholeUsed2 extends TileType {

    public TileTypeKeyholeUsed2() {
        super("keyhole-used2");
        showInEditor = false;
        global = true;
        hasTexture = true;
    }

}
