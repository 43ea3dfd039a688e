/*
 * Integer position in a level, with optional links to other points.
 */
package dk.dorvito.puxlia.level.data;

public class LevelPoint {
	public int x,y;
	public LevelPoint link;
	public LevelPoint powerLink;
	public LevelPoint objectLink;
}
