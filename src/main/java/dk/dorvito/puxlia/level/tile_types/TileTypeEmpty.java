/*
 * Defines the "empty" tile type, which keeps the default flags and draws nothing.
 */
package dk.dorvito.puxlia.level.tile_types;

import dk.dorvito.puxlia.graphics.Graphics;
import dk.dorvito.puxlia.level.TileType;

public class TileTypeEmpty extends TileType {

    public TileTypeEmpty() {
        super("empty");
    }
    
    /**
     * Overridden with an empty body, so no background or texture is drawn for empty cells.
     */
    public void draw(Graphics g, int x, int y, boolean eqLeft, boolean eqRight, boolean eqUp, boolean eqDown, boolean isPowered, float time) {
    }

}
