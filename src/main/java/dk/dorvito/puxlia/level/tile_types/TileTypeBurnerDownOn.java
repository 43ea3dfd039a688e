/*
 * Lit downward burner tile that harms the player and objects within its central half-tile box. It
 * reverts to burner-down-off under the exact negation of the unlit tile's switch test, so the pair
 * toggles on one shared rule.
 */
package dk.dorvito.puxlia.level.tile_types;

import dk.dorvito.puxlia.level.TileMap;
import dk.dorvito.puxlia.level.TileType;
import dk.dorvito.puxlia.system.GameMath;

public class TileTypeBurnerDownOn extends TileType {
    public TileTypeBurnerDownOn() {
        super("burner-down-on");
        global = true;
        hasTexture = true;
        hazardous = true;
        hazardousToObjects = true;
        setBox(0.25f, 0.25f, 0.5f, 0.5f);
    }

    @Override
    public void update(
        TileMap level, int x, int y, float time, float dt) {

        float dx = x + 0.5f - level.player.x - level.player.width  / 2;
        float dy = y + 0.5f - level.player.y - level.player.height / 2;
        float sqrDist = dx * dx + dy * dy;
        float rad = (x + y + 0.75f * time) * 3.14159f;
        float c = GameMath.cos(rad);
        if(!(sqrDist < 10 && c > 0.6f)) {
            level.setTileType(x, y, "burner-down-off");
        }

        // Steam is emitted on every update, including the frame it switches off, from 0.1 tile
        // into the cell at its middle column, with direction (0, 1).
        effects.createSteam(x + 0.5f, y + 0.1f, 0, 1);
    }
}
