/*
 * Defines a textured decor tile with z set to 1, drawn in the lower-centre half of its cell.
 */
package dk.dorvito.puxlia.level.tile_types;

import dk.dorvito.puxlia.level.TileType;

public class TileTypeDecor1 extends TileType {

    public TileTypeDecor1() {
        super("decor1");
        z = 1;
        hasTexture = true;
        drawArea.setBox(0.25f, 0.5f, 0.5f, 0.5f);
    }

}
