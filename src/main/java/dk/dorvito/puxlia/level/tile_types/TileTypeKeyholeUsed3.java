/*
 * Defines the spent third keyhole, a global, textured tile with no action that is hidden from the
 * editor.
 */
package dk.dorvito.puxlia.level.tile_types;

import dk.dorvito.puxlia.level.TileType;

public class TileTypeKeyholeUsed3 extends TileType {

    public TileTypeKeyholeUsed3() {
        super("keyhole-used3");
        showInEditor = false;
        global = true;
        hasTexture = true;
    }
    
}
