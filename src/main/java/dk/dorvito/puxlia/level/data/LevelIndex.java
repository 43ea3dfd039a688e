/*
 * Tracks the current world and level and steps through them in order. The constructor starts at
 * world 0, level 0 and hands itself to the loader with the level index file as the handler; onLoad
 * replaces the empty world list with the received list. The getters read the current world's path
 * and the current level's name.
 */
package dk.dorvito.puxlia.level.data;

import dk.dorvito.puxlia.core.Parameters;
import dk.dorvito.puxlia.loader.Loader;
import dk.dorvito.puxlia.loader.OnLoadHandler;
import dk.dorvito.puxlia.system.GameArray;

import java.util.List;

public class LevelIndex implements OnLoadHandler {
	public List<WorldInfo> worlds;
	public int currentWorld;
	public int currentLevel;
	
	public LevelIndex() {
		worlds = GameArray.newArray();
		currentWorld = 0;
		currentLevel = 0;
		load();
	}
	
	private void load() {
		String filename = "assets/worlds/level-index.json";
		Loader loader = Loader.getInstance();
		loader.loadLevelIndex(this,filename);
	}

	@Override
	public void onLoad(String id, Object data) {
		worlds = (List<WorldInfo>) data;
	}

	public String getCurrentWorld() {
		WorldInfo world = worlds.get(currentWorld);
		return world.path;
	}

	public String getCurrentLevel() {
		WorldInfo world = worlds.get(currentWorld);
		return world.levels.get(currentLevel);
	}

	public boolean nextLevel() {
		boolean hasLevel = false;
    	currentLevel++;
    	WorldInfo world = worlds.get(currentWorld);
    	if (currentLevel >= GameArray.getSize(world.levels)) {
    		currentWorld++;
    		currentLevel = 0;
    	}
    	
    	// Past the last world, or beyond world 0 when the full version is not running, the
    	// position wraps to world 0, level 0 and false is returned.
    	if (currentWorld >= GameArray.getSize(worlds)) {
    		currentWorld = 0;
			currentLevel = 0;
    	} else if (!Parameters.getInstance().runsFullVersion && currentWorld > 0) {
    		currentWorld = 0;
			currentLevel = 0;
    	} else {
    		hasLevel = true;
    	}
		
		return hasLevel;
	}
}
