/*
 * Collectable global coin tile with texture, sound and a yellowish glow colour; its box and its
 * draw area are both the central 0.2-tile square.
 */
package dk.dorvito.puxlia.level.tile_types;

import dk.dorvito.puxlia.level.TileType;

public class TileTypeCoin extends TileType {
    public TileTypeCoin() {
        super("coin");
        global = true;
        hasTexture = true;
        color.setColor(1, 1, 0.5f, 0.2f);
        glow = true;
        hasSound = true;
        setBox(0.4f, 0.4f, 0.2f, 0.2f);
        drawArea.setBox(0.4f, 0.4f, 0.2f, 0.2f);
        collectable = true;
    }
}
