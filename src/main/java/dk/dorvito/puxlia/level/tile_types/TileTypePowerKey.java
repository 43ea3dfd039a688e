/*
 * Defines the collectable "power-key" tile, the item that power slots take from and give back to
 * the player.
 */
package dk.dorvito.puxlia.level.tile_types;

import dk.dorvito.puxlia.level.TileType;

public class TileTypePowerKey extends TileType {

    public TileTypePowerKey() {
        super("power-key");
        this.global = true;
        this.hasTexture = true;
        this.color.setColor(0.5f, 1.0f, 1.0f, 0.7f);
        this.glow = true;
        this.hasSound = true;
        this.collectable = true;
        // The collision box covers the middle half of the cell and is larger than the draw area.
        this.setBox(0.25f, 0.25f, 0.50f, 0.50f);
        this.drawArea.setBox(0.3f, 0.3f, 0.4f, 0.4f);
    }

}
