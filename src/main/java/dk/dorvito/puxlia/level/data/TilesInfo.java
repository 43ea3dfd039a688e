/*
 * Named tile group and the list of points it occupies.
 */
package dk.dorvito.puxlia.level.data;

import java.util.List;

public class TilesInfo {
	public String name;
	public List<LevelPoint> entries;
}
