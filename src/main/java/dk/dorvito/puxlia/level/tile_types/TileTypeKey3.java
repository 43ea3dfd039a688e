/*
 * Defines a glowing, collectable key tile named "key3", which keyhole3 checks for and consumes.
 */
package dk.dorvito.puxlia.level.tile_types;

import dk.dorvito.puxlia.level.TileType;

public class TileTypeKey3 extends TileType {

    public TileTypeKey3() {
        super("key3");
        global = true;
        hasTexture = true;
        color.setColor(0.5f, 1.0f, 1.0f, 0.2f);
        glow = true;
        hasSound = true;
        collectable = true;
        setBox(0.25f, 0.25f, 0.5f, 0.5f);
        drawArea.setBox(0.25f, 0.25f, 0.5f, 0.5f);
    }
}
