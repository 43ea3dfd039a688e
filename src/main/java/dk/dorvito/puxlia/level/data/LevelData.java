/*
 * Holds one level's description: title, setting values, size, tile groups, border flag, start and
 * exit points, and enemy placements.
 */
package dk.dorvito.puxlia.level.data;

import dk.dorvito.puxlia.base.GameSize;

import java.util.List;

public class LevelData {
	public String title;
	public boolean inside;
	public int sky;
	public int weather;

	public GameSize size;
	public List<TilesInfo> tiles;
	public boolean hasBorder;
	public LevelPoint start;
	public LevelPoint exit;
	
	public List<LevelPoint> trolls;	
	public List<LevelPoint> archers;


}
