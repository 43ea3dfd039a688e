/*
 * Textured background tile type, hidden from the editor, with z set to -50.
 */
package dk.dorvito.puxlia.level.tile_types;

import dk.dorvito.puxlia.level.TileType;

public class TileTypeBackground extends TileType {
    public TileTypeBackground() {
        super("background");
        showInEditor = false;
        z = -50;
        hasTexture = true;
    }
}
