/*
 * Unlit downward burner tile, hidden from the editor. On each update it becomes burner-down-on
 * when the player's centre is near and the timing wave is high.
 */
package dk.dorvito.puxlia.level.tile_types;

import dk.dorvito.puxlia.level.TileMap;
import dk.dorvito.puxlia.level.TileType;
import dk.dorvito.puxlia.system.GameMath;

public class TileTypeBurnerDownOff extends TileType {
    public TileTypeBurnerDownOff() {
        super("burner-down-off");
        showInEditor = false;
        global = true;
        hasTexture = true;
    }

    @Override
    public void update(
        TileMap level, int x, int y, float time, float dt) {

        float dx = x + 0.5f - level.player.x - level.player.width  / 2;
        float dy = y + 0.5f - level.player.y - level.player.height / 2;
        float sqrDist = dx * dx + dy * dy;
        // sqrDist < 10 means within about 3.16 tiles. Tiles whose x + y differ by 1 are half a
        // cycle apart, and c > 0.6 holds for about 30% of each 2.67 s cycle.
        float rad = (x + y + 0.75f * time) * 3.14159f;
        float c = GameMath.cos(rad);
        if(sqrDist < 10 && c > 0.6f) {
            level.setTileType(x, y, "burner-down-on");
        }
    }
}
