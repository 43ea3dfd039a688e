/*
 * Defines a glowing, collectable invert-gravity pickup with sound, a small 0.2 collision box and a
 * larger 0.5 draw area.
 */
package dk.dorvito.puxlia.level.tile_types;

import dk.dorvito.puxlia.level.TileType;

public class TileTypeInvertGravity extends TileType {
    
    public TileTypeInvertGravity() {
        super("invert-gravity");
        global = true;
        hasTexture = true;
        color.setColor(0.8f, 0.3f, 0.8f, 0.5f);
        glow = true;
        hasSound = true;
        setBox(0.4f, 0.4f, 0.2f, 0.2f);
        drawArea.setBox(0.25f, 0.25f, 0.5f, 0.5f);
        collectable = true;
    }
}
