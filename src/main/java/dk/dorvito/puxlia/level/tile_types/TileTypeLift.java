/*
 * Turns a "lift" tile into a Lift moving object that travels between its own cell and its linked
 * cell.
 */
package dk.dorvito.puxlia.level.tile_types;

import dk.dorvito.puxlia.level.MovingObject;
import dk.dorvito.puxlia.level.TileType;
import dk.dorvito.puxlia.level.data.LevelPoint;
import dk.dorvito.puxlia.level.objects.Lift;

public class TileTypeLift extends TileType {

	public TileTypeLift() {
		super("lift");
	}

	@Override
	public MovingObject getObject(int x, int y, LevelPoint link, LevelPoint powerLink) {
		// With no link, the lift gets its own cell as both start and end.
		if (link == null) {
			return new Lift(x, y, x, y, powerLink);
		}
		return new Lift(x, y, link.x, link.y, powerLink);
	}
}
