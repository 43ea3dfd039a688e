/*
 * Defines a hidden, untextured spawner tile that turns itself into an invert-gravity pickup once
 * its tile timer has run long enough.
 */
package dk.dorvito.puxlia.level.tile_types;

import dk.dorvito.puxlia.graphics.Graphics;
import dk.dorvito.puxlia.level.TileMap;
import dk.dorvito.puxlia.level.TileType;

public class TileTypeInvertGravitySpawner extends TileType {

    public TileTypeInvertGravitySpawner() {
        super("invert-gravity-spawner");
        global = true;
        hasTexture = false;
        showInEditor = false;
        color.setColor(0.2f, 0.2f, 1.0f, 0.2f);
        glow = true;
        setBox(0.4f, 0.4f, 0.2f, 0.2f);
        drawArea.setBox(0.4f, 0.4f, 0.2f, 0.2f);
        hasTime = true;
    }

    /**
     * The base update comes first and is expected to advance the per-tile timer read next, since
     * hasTime is set in the constructor.
     */
    public void update(TileMap level, int x, int y, float time, float t) {
        super.update(level, x, y, time, t);
        float tileTime = level.getTileTime(x, y);
        // Once the timer passes 5.0 the cell is swapped for "invert-gravity", so this update stops
        // running for that cell.
        if (tileTime > 5.0f) {
            level.setTileType(x, y, "invert-gravity");
        }
    }

    /**
     * Empty body, so the spawner itself never draws.
     */
    public void draw(Graphics g, int x, int y, boolean eqLeft, boolean eqRight, boolean eqUp, boolean eqDown, boolean isPowered, float time) {
    }
}
