/*
 * One world's name, asset path, ordered level names and text lines.
 */
package dk.dorvito.puxlia.level.data;

import java.util.List;

public class WorldInfo {
	public String name;
	public String path;
	public List<String> levels;
	public List<String> text;
}
