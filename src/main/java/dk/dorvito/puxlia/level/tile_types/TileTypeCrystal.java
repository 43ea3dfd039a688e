/*
 * Defines a small, glowing, collectable crystal tile with sound, using matching 0.4-wide collision
 * and draw boxes centred in the cell.
 */
package dk.dorvito.puxlia.level.tile_types;

import dk.dorvito.puxlia.level.TileType;

public class TileTypeCrystal extends TileType {

    public TileTypeCrystal() {
        super("crystal");
        global = true;
        hasTexture = true;
        color.setColor(0.2f, 1.0f, 0.2f, 0.2f);
        glow = true;
        hasSound = true;
        collectable = true;
        setBox(0.3f, 0.3f, 0.4f, 0.4f);
        drawArea.setBox(0.3f, 0.3f, 0.4f, 0.4f);
    }

}
