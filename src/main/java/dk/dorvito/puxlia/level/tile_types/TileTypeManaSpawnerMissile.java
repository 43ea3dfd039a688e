/*
 * Hidden spawner tile that becomes a "mana-missile" after its per-tile timer passes 5.0, so the
 * missile pickup reappears in place.
 */
package dk.dorvito.puxlia.level.tile_types;

import dk.dorvito.puxlia.graphics.Graphics;
import dk.dorvito.puxlia.level.TileMap;
import dk.dorvito.puxlia.level.TileType;

public class TileTypeManaSpawnerMissile extends TileType {

    public TileTypeManaSpawnerMissile() {
        super("mana-spawner-missile");
        this.global = true;
        this.hasTexture = false;
        this.showInEditor = false;
        this.color.setColor(0.2f, 0.2f, 1.0f, 0.2f);
        this.glow = true;
        this.setBox(0.4f, 0.4f, 0.2f, 0.2f);
        this.drawArea.setBox(0.4f, 0.4f, 0.2f, 0.2f);
        this.hasTime = true;
    }

    @Override
    public void update(TileMap level, int x, int y, float time, float t) {
        // The base update runs first, and only then is the timer compared.
        super.update(level, x, y, time, t);

        if (level.getTileTime(x, y) > 5.0f) {
            // The type change hands the cell to the missile tile, which ends this spawner's checks
            // there.
            level.setTileType(x, y, "mana-missile");
        }
    }

    /**
     * Nothing is drawn, so the waiting spawner leaves no tile image.
     */
    @Override
    public void draw(Graphics graphics, int x, int y, boolean eqLeft, boolean eqRight, boolean eqUp, boolean eqDown, boolean powerOn, float time) {
    }
}
