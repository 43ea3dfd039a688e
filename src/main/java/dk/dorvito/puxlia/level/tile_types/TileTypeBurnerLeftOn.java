/*
 * Lit left-facing burner tile that harms the player and objects within its central half-tile box.
 * It reverts to burner-left-off under the exact negation of the unlit tile's switch test, so the
 * pair toggles on one shared rule.
 */
package dk.dorvito.puxlia.level.tile_types;

import dk.dorvito.puxlia.level.TileMap;
import dk.dorvito.puxlia.level.TileType;
import dk.dorvito.puxlia.system.GameMath;

public class TileTypeBurnerLeftOn extends TileType {
    public TileTypeBurnerLeftOn() {
        super("burner-left-on");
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
            level.setTileType(x, y, "burner-left-off");
        }

        // Steam is emitted on every update, including the frame it switches off, from 0.9 tile
        // across at mid height, with direction (-1, 0).
        effects.createSteam(x + 0.9f, y + 0.5f, -1, 0);
    }
}
