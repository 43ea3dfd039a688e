/*
 * Defines the spent gold keyhole, a global, textured tile with no action that is hidden from the
 * editor.
 */
package dk.dorvito.puxlia.level.tile_types;

import dk.dorvito.puxlia.level.TileType;

public class TileTypeKeyholeUsed1 extends TileType {

    public TileTypeKeyholeUsed1() {
        super("keyhole-used1");
        showInEditor = false;
        global = true;
        hasTexture = true;
    }

}
