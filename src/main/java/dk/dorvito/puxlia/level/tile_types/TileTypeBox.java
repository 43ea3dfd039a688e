/*
 * Tile type named box that creates a Crate placed at the given tile coordinates; the link and
 * power link arguments are not used.
 */
package dk.dorvito.puxlia.level.tile_types;

import dk.dorvito.puxlia.level.MovingObject;
import dk.dorvito.puxlia.level.TileType;
import dk.dorvito.puxlia.level.data.LevelPoint;
import dk.dorvito.puxlia.level.objects.Crate;

public class TileTypeBox extends TileType {
    public TileTypeBox() {
        super("box");
    }

    @Override
    public MovingObject getObject(int x, int y, LevelPoint link, LevelPoint powerLink) {
        MovingObject object = new Crate();
        object.setPosition(x, y);
        return object;
    }
}
