/*
 * Defines a glowing, timed fire tile that harms both players and objects through a small box at
 * the bottom of the cell. Its per-frame update uses the tile's timer to release steam puffs.
 */
package dk.dorvito.puxlia.level.tile_types;

import dk.dorvito.puxlia.level.TileMap;
import dk.dorvito.puxlia.level.TileType;
import dk.dorvito.puxlia.system.GameMath;

public class TileTypeFire extends TileType {

    public TileTypeFire() {
        super("fire");
        global = true;
        hasTexture = true;
        color.setColor(0.8f, 0.6f, 0.2f, 0.4f);
        glow = true;
        hasTime = true;
        hazardous = true;
        hazardousToObjects = true;
        setBox(0.375f, 0.75f, 0.25f, 0.25f);
        drawArea.setBox(0.25f, 0.5f, 0.5f, 0.5f);
    }

    /**
     * Runs the base update first, then reads the per-tile timer that the base class keeps for
     * types with hasTime set.
     */
    public void update(TileMap level, int x, int y, float time, float t) {
        super.update(level, x, y, time, t);
        float tileTime = level.getTileTime(x, y);
        // Resetting the timer to 0 after each puff limits steam to roughly one puff per 0.05 time
        // units at each fire tile.
        if (tileTime > 0.05f) {
            level.setTileTime(x, y, 0.0f);
            // Random horizontal jitter; if width is 0.25 and random lies in [0,1), rx lies in
            // (-0.0625, 0.0625], so puffs rise from near x+0.5, with an upward velocity of -0.5.
            float rx = 0.25f * width * 2.0f * (0.5f - GameMath.random());
            float x0 = x + 0.5f + rx;
            effects.createFireSteam(x0, y + 0.9f, 0.0f, -0.5f);
        }
    }

}
