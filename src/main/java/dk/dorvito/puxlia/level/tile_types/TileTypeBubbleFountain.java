/*
 * Tile type that spawns a BubbleFountain object at the tile's coordinates, ignoring both link
 * points.
 */
package dk.dorvito.puxlia.level.tile_types;

import dk.dorvito.puxlia.level.MovingObject;
import dk.dorvito.puxlia.level.TileMap;
import dk.dorvito.puxlia.level.TileType;
import dk.dorvito.puxlia.level.data.LevelPoint;
import dk.dorvito.puxlia.level.objects.BubbleFountain;

public class TileTypeBubbleFountain extends TileType {
    public TileTypeBubbleFountain() {
        super("bubble-fountain");
    }

    @Override
    public MovingObject getObject(int x, int y, LevelPoint link, LevelPoint powerLink) {
        BubbleFountain bubbleFountain = new BubbleFountain();
        bubbleFountain.setPosition(x, y);
        return bubbleFountain;
    }

    /**
     * Reports the index of the level theme's "water" tile type as this tile's replacement; the
     * index comes from the current theme, so it can differ between themes.
     */
    @Override
    public int getReplacementTile(TileMap level) {
        return level.tileMapTheme.getTileTypeIndex("water");
    }
}
