/*
 * Defines the collectable "mana-bubble" tile, drawn textured and glowing with a light-blue tint,
 * and with a sound.
 */
package dk.dorvito.puxlia.level.tile_types;

import dk.dorvito.puxlia.level.TileType;

public class TileTypeManaBubble extends TileType {

    public TileTypeManaBubble() {
        super("mana-bubble");
        this.global = true;
        this.hasTexture = true;
        this.color.setColor(0.5f, 0.7f, 1.0f, 0.3f);
        this.glow = true;
        this.hasSound = true;
        // The 0.2-square box at offset 0.4 is centred in the cell.
        this.setBox(0.4f, 0.4f, 0.2f, 0.2f);
        this.drawArea.setBox(0.25f, 0.25f, 0.50f, 0.50f);
        this.collectable = true;
    }

}
