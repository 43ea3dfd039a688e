/*
 * Defines a glowing, collectable gold-coloured key tile named "key1", which keyhole1 checks for
 * and consumes.
 */
package dk.dorvito.puxlia.level.tile_types;

import dk.dorvito.puxlia.level.TileType;

public class TileTypeKey1 extends TileType {
    
    public TileTypeKey1() {
        super("key1");
        global = true;
        hasTexture = true;
        color.setColor(1.0f, 1.0f, 0.5f, 0.2f);
        glow = true;
        hasSound = true;
        collectable = true;
        setBox(0.25f, 0.25f, 0.5f, 0.5f);
        drawArea.setBox(0.25f, 0.25f, 0.5f, 0.5f);
    }
}
