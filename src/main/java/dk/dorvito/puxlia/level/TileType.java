/*
 * Describes one kind of map tile: its gameplay flags, its look, its sound, and default behaviour
 * that tile kinds can build on. load fetches the texture and sound from either a global folder or
 * a per-world folder. draw renders the tile at integer map coordinates, and update advances
 * per-tile time stored in the TileMap. The other methods are neutral defaults: no spawned object,
 * an action condition that is always true, an empty action, and the tile named "empty" as the
 * replacement.
 */
package dk.dorvito.puxlia.level;

import dk.dorvito.puxlia.audio.Audio;
import dk.dorvito.puxlia.base.Box;
import dk.dorvito.puxlia.base.Color;
import dk.dorvito.puxlia.effects.Effects;
import dk.dorvito.puxlia.graphics.Graphics;
import dk.dorvito.puxlia.level.data.LevelPoint;
import dk.dorvito.puxlia.sprites.Player;
import dk.dorvito.puxlia.system.GameArray;
import dk.dorvito.puxlia.system.GameMath;
import dk.dorvito.puxlia.system.GameString;

public class TileType extends Box {
	/**
	 * Texture handle from graphics, or -1 when none is loaded; load uses -1 to tell that nothing
	 * needs deleting.
	 */
	public int texture;
	public int sound;
	/**
	 * Global types load their assets once from the shared folder and keep them across worlds;
	 * other types reload from the world's folder on every load.
	 */
	public boolean global;
	public int z;
	public Box drawArea;
	public boolean hasTexture;
	public boolean hasSound;
	public boolean showInEditor;
	public Color color;
	public boolean blocks;
	public boolean collectable;
	public boolean hazardous;
	public boolean hazardousToObjects;
	public boolean destructable;
	public boolean glow;
	public boolean hasLink;
	public boolean hasObjectLink;
	public boolean hasAction;
	public String actionText;
	public String conditionText;
	public boolean hasTime;
	public String name;
	
	public Effects effects;

	public TileType(String name) {
		super();
		setBox(0, 0, 1, 1);
		texture = -1;
		sound = -1;
		showInEditor = true;
		this.name = name;
		global = false;
		z = 1;

		hasTexture = false;
		drawArea = new Box();
		drawArea.setBox(0, 0, 1, 1);
		color = new Color();
		color.setColor(1, 1, 1, 1);
		glow = false;
		hasSound = false;
		
		blocks = false;
		collectable = false;
		hazardous = false;
		hazardousToObjects = false;
		destructable = false;
		hasLink = false;
		hasObjectLink = false;
		hasAction = false;
		actionText = null;
		conditionText = null;
		hasTime = false;
		
		effects = Effects.getInstance();
	}
	
	public void load(Graphics graphics, Audio audio, String worldName) {
		// Reloads when nothing is loaded yet or the type is per-world. Example: a global tile
		// holding texture 5 is left alone, while a non-global one deletes texture 5 and loads the
		// new world's file.
		if ((hasTexture) && ((texture == -1) || (!global))) {
			String filename;
			if (global) {
				filename = GameString.combineArr(GameArray.newStringArray(new String[]{"assets/worlds/global/tiles/", name, ".png"}));
			} else {
				filename = GameString.combineArr(GameArray.newStringArray(new String[]{"assets/worlds/", worldName, "/tiles/", name, ".png"}));
			}
			// Frees the old handle before it is overwritten, so switching worlds does not keep the
			// previous world's texture.
			if (texture != -1) graphics.deleteTexture(texture);
			texture = graphics.loadTexture(filename, z);
		}
		if ((hasSound) && ((sound == -1) || (!global))) {
			String filename;
			if (global) {
				filename = GameString.combineArr(GameArray.newStringArray(new String[]{"assets/worlds/global/tiles/", name, ".wav"}));
			} else {
				filename = GameString.combineArr(GameArray.newStringArray(new String[]{"assets/worlds/", worldName, "/tiles/", name, ".wav"}));
			}
			if (sound != -1) audio.deleteSound(sound);
			sound = audio.loadSound(filename);
		}
	}
	
	public MovingObject getObject(int x, int y, LevelPoint link, LevelPoint powerLink) {
		return null;
	}
	
	public void draw(Graphics graphics, int x, int y, boolean eqLeft, boolean eqRight, boolean eqUp, boolean eqDown, boolean powerOn, float time) {
		if (hasTexture) {
			graphics.setTexture(texture);
			if (collectable) {
				// Collectables bob up and down by at most 0.05 tiles. Adding x + y to the phase
				// keeps neighbouring pickups out of step with each other.
				final float cy = y + 0.05f * GameMath.cos(x + y + 2 * time);
				graphics.drawBoxTranslated(drawArea, x, cy);
			} else {
				graphics.drawBoxTranslated(drawArea, x, y);
			}
		} else {
			graphics.setColor(color.r, color.g, color.b, color.a);
			graphics.fillRectangle(x, y, 1, 1);
		}
		if (glow) {
			// Centres the glow on the tile, half a tile in from its corner.
			effects.drawGlow(graphics, x + 0.5f, y + 0.5f, color);
		}
	}
	
	/**
	 * When hasTime is set, adds the frame's elapsed t to the tile's stored time. For example, a
	 * stored 1.5 with t = 0.25 becomes 1.75.
	 */
	public void update(TileMap level, int x, int y, float time, float t) {
		if (hasTime) {
			float t1 = level.getTileTime(x, y);
			t1 += t;
			level.setTileTime(x, y, t1);
		}
	}
	
	public boolean actionCondition(TileMap level, Player player) {
		return true;
	}
	
	public void useAction(TileMap level, Player player, int x0, int y0, LevelPoint link, LevelPoint objectLink) {
		// Nothing
	}
		
	/**
	 * Looks up the tile named "empty" on every call; the result is -1, with an error logged, if no
	 * registered type has that name.
	 */
	public int getReplacementTile(TileMap level) {
		return level.tileMapTheme.getTileTypeIndex("empty");
	}
}
