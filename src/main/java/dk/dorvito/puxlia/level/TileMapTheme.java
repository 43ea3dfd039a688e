/*
 * Builds the fixed catalogue of tile types a level can use and loads their world-specific assets.
 * The constructor fills tileTypes once, in a set order, so each type's position in that list is
 * its index, and getTileTypeIndex turns a type name into that index. load hands the world name to
 * every tile type so each can fetch its textures and sounds, and on the first load it also
 * prepares the shared resources of the moving object classes. currentWorld is the only state kept
 * between load calls, and it decides whether a call does any work.
 */
package dk.dorvito.puxlia.level;

import dk.dorvito.puxlia.audio.Audio;
import dk.dorvito.puxlia.graphics.Graphics;
import dk.dorvito.puxlia.level.objects.Arrow;
import dk.dorvito.puxlia.level.objects.Bubble;
import dk.dorvito.puxlia.level.objects.Crate;
import dk.dorvito.puxlia.level.objects.Lift;
import dk.dorvito.puxlia.level.objects.Missile;
import dk.dorvito.puxlia.level.objects.Platform;
import dk.dorvito.puxlia.level.tile_types.TileTypeBackground;
import dk.dorvito.puxlia.level.tile_types.TileTypeBox;
import dk.dorvito.puxlia.level.tile_types.TileTypeBubbleFountain;
import dk.dorvito.puxlia.level.tile_types.TileTypeBurnerDownOff;
import dk.dorvito.puxlia.level.tile_types.TileTypeBurnerDownOn;
import dk.dorvito.puxlia.level.tile_types.TileTypeBurnerLeftOff;
import dk.dorvito.puxlia.level.tile_types.TileTypeBurnerLeftOn;
import dk.dorvito.puxlia.level.tile_types.TileTypeBurnerRightOff;
import dk.dorvito.puxlia.level.tile_types.TileTypeBurnerRightOn;
import dk.dorvito.puxlia.level.tile_types.TileTypeBurnerUpOff;
import dk.dorvito.puxlia.level.tile_types.TileTypeBurnerUpOn;
import dk.dorvito.puxlia.level.tile_types.TileTypeCoin;
import dk.dorvito.puxlia.level.tile_types.TileTypeConveyorLeft;
import dk.dorvito.puxlia.level.tile_types.TileTypeConveyorRight;
import dk.dorvito.puxlia.level.tile_types.TileTypeCrystal;
import dk.dorvito.puxlia.level.tile_types.TileTypeDecor1;
import dk.dorvito.puxlia.level.tile_types.TileTypeDecor2;
import dk.dorvito.puxlia.level.tile_types.TileTypeDecor3;
import dk.dorvito.puxlia.level.tile_types.TileTypeDecorBarrel;
import dk.dorvito.puxlia.level.tile_types.TileTypeDecorCrate;
import dk.dorvito.puxlia.level.tile_types.TileTypeDestructableWall;
import dk.dorvito.puxlia.level.tile_types.TileTypeDoorClosed;
import dk.dorvito.puxlia.level.tile_types.TileTypeDoorOpen;
import dk.dorvito.puxlia.level.tile_types.TileTypeEmpty;
import dk.dorvito.puxlia.level.tile_types.TileTypeExitClosed;
import dk.dorvito.puxlia.level.tile_types.TileTypeExitOpen;
import dk.dorvito.puxlia.level.tile_types.TileTypeFire;
import dk.dorvito.puxlia.level.tile_types.TileTypeGroundSwitchOff;
import dk.dorvito.puxlia.level.tile_types.TileTypeGroundSwitchOn;
import dk.dorvito.puxlia.level.tile_types.TileTypeInvertGravity;
import dk.dorvito.puxlia.level.tile_types.TileTypeInvertGravitySpawner;
import dk.dorvito.puxlia.level.tile_types.TileTypeKey1;
import dk.dorvito.puxlia.level.tile_types.TileTypeKey2;
import dk.dorvito.puxlia.level.tile_types.TileTypeKey3;
import dk.dorvito.puxlia.level.tile_types.TileTypeKeyhole1;
import dk.dorvito.puxlia.level.tile_types.TileTypeKeyhole2;
import dk.dorvito.puxlia.level.tile_types.TileTypeKeyhole3;
import dk.dorvito.puxlia.level.tile_types.TileTypeKeyholeUsed1;
import dk.dorvito.puxlia.level.tile_types.TileTypeKeyholeUsed2;
import dk.dorvito.puxlia.level.tile_types.TileTypeKeyholeUsed3;
import dk.dorvito.puxlia.level.tile_types.TileTypeLeverBlockOff;
import dk.dorvito.puxlia.level.tile_types.TileTypeLeverBlockOn;
import dk.dorvito.puxlia.level.tile_types.TileTypeLeverOff;
import dk.dorvito.puxlia.level.tile_types.TileTypeLeverOn;
import dk.dorvito.puxlia.level.tile_types.TileTypeLift;
import dk.dorvito.puxlia.level.tile_types.TileTypeManaBubble;
import dk.dorvito.puxlia.level.tile_types.TileTypeManaMissile;
import dk.dorvito.puxlia.level.tile_types.TileTypeManaPlatform;
import dk.dorvito.puxlia.level.tile_types.TileTypeManaSpawnerBubble;
import dk.dorvito.puxlia.level.tile_types.TileTypeManaSpawnerMissile;
import dk.dorvito.puxlia.level.tile_types.TileTypeManaSpawnerPlatform;
import dk.dorvito.puxlia.level.tile_types.TileTypePowerKey;
import dk.dorvito.puxlia.level.tile_types.TileTypePowerSlotEmpty;
import dk.dorvito.puxlia.level.tile_types.TileTypePowerSlotFull;
import dk.dorvito.puxlia.level.tile_types.TileTypeRotatingBlockOff;
import dk.dorvito.puxlia.level.tile_types.TileTypeRotatingBlockOn;
import dk.dorvito.puxlia.level.tile_types.TileTypeSign;
import dk.dorvito.puxlia.level.tile_types.TileTypeTeleport;
import dk.dorvito.puxlia.level.tile_types.TileTypeWall;
import dk.dorvito.puxlia.level.tile_types.TileTypeWater;
import dk.dorvito.puxlia.system.GameArray;
import dk.dorvito.puxlia.system.GameLog;
import dk.dorvito.puxlia.system.GameString;

import java.util.List;

public class TileMapTheme {
	/**
	 * Name of the world whose assets were last loaded. It is null until the first load call
	 * completes, which is also what triggers the one-time object class setup.
	 */
	public String currentWorld = null;
	/**
	 * Every registered tile type, looked up by list position. The constructor fills it, and no
	 * code here changes it afterwards.
	 */
	public List<TileType> tileTypes = null;
	
	/**
	 * Registers one instance of each tile type in a fixed order. The order matters because
	 * getTileTypeIndex returns list positions: inserting, removing or reordering an entry shifts
	 * the index of every type after it, while appending at the end leaves existing indices
	 * unchanged.
	 */
	private void initTileTypes() {
		tileTypes = GameArray.newArray();
		GameArray.addObject(tileTypes, new TileTypeBackground());
		GameArray.addObject(tileTypes, new TileTypeBox());
		GameArray.addObject(tileTypes, new TileTypeBubbleFountain());
		GameArray.addObject(tileTypes, new TileTypeBurnerDownOff());
		GameArray.addObject(tileTypes, new TileTypeBurnerDownOn());
		GameArray.addObject(tileTypes, new TileTypeBurnerLeftOff());
		GameArray.addObject(tileTypes, new TileTypeBurnerLeftOn());
		GameArray.addObject(tileTypes, new TileTypeBurnerRightOff());
		GameArray.addObject(tileTypes, new TileTypeBurnerRightOn());
		GameArray.addObject(tileTypes, new TileTypeBurnerUpOff());
		GameArray.addObject(tileTypes, new TileTypeBurnerUpOn());
		GameArray.addObject(tileTypes, new TileTypeCoin());
		GameArray.addObject(tileTypes, new TileTypeConveyorLeft());
		GameArray.addObject(tileTypes, new TileTypeConveyorRight());
		GameArray.addObject(tileTypes, new TileTypeCrystal());
		GameArray.addObject(tileTypes, new TileTypeDecor1());
		GameArray.addObject(tileTypes, new TileTypeDecor2());
		GameArray.addObject(tileTypes, new TileTypeDecor3());
		GameArray.addObject(tileTypes, new TileTypeDecorBarrel());
		GameArray.addObject(tileTypes, new TileTypeDecorCrate());
		GameArray.addObject(tileTypes, new TileTypeDestructableWall());
		GameArray.addObject(tileTypes, new TileTypeDoorClosed());
		GameArray.addObject(tileTypes, new TileTypeDoorOpen());
		GameArray.addObject(tileTypes, new TileTypeEmpty());
		GameArray.addObject(tileTypes, new TileTypeExitClosed());
		GameArray.addObject(tileTypes, new TileTypeExitOpen());
		GameArray.addObject(tileTypes, new TileTypeFire());
		GameArray.addObject(tileTypes, new TileTypeGroundSwitchOff());
		GameArray.addObject(tileTypes, new TileTypeGroundSwitchOn());
		GameArray.addObject(tileTypes, new TileTypeInvertGravity());
		GameArray.addObject(tileTypes, new TileTypeInvertGravitySpawner());
		GameArray.addObject(tileTypes, new TileTypeKey1());
		GameArray.addObject(tileTypes, new TileTypeKey2());
		GameArray.addObject(tileTypes, new TileTypeKey3());
		GameArray.addObject(tileTypes, new TileTypeKeyhole1());
		GameArray.addObject(tileTypes, new TileTypeKeyhole2());
		GameArray.addObject(tileTypes, new TileTypeKeyhole3());
		GameArray.addObject(tileTypes, new TileTypeKeyholeUsed1());
		GameArray.addObject(tileTypes, new TileTypeKeyholeUsed2());
		GameArray.addObject(tileTypes, new TileTypeKeyholeUsed3());
		GameArray.addObject(tileTypes, new TileTypeLeverBlockOff());
		GameArray.addObject(tileTypes, new TileTypeLeverBlockOn());
		GameArray.addObject(tileTypes, new TileTypeLeverOff());
		GameArray.addObject(tileTypes, new TileTypeLeverOn());
		GameArray.addObject(tileTypes, new TileTypeLift());
		GameArray.addObject(tileTypes, new TileTypeManaBubble());
		GameArray.addObject(tileTypes, new TileTypeManaMissile());
		GameArray.addObject(tileTypes, new TileTypeManaPlatform());
		GameArray.addObject(tileTypes, new TileTypeManaSpawnerBubble());
		GameArray.addObject(tileTypes, new TileTypeManaSpawnerMissile());
		GameArray.addObject(tileTypes, new TileTypeManaSpawnerPlatform());
		GameArray.addObject(tileTypes, new TileTypePowerKey());
		GameArray.addObject(tileTypes, new TileTypePowerSlotEmpty());
		GameArray.addObject(tileTypes, new TileTypePowerSlotFull());
		GameArray.addObject(tileTypes, new TileTypeRotatingBlockOff());
		GameArray.addObject(tileTypes, new TileTypeRotatingBlockOn());
		GameArray.addObject(tileTypes, new TileTypeSign());
		GameArray.addObject(tileTypes, new TileTypeTeleport());
		GameArray.addObject(tileTypes, new TileTypeWall());
		GameArray.addObject(tileTypes, new TileTypeWater());
	}
	
	/**
	 * Builds the tile type list straight away so name lookups work before any world is loaded; no
	 * assets are fetched until load is called.
	 */
	public TileMapTheme() {
		super();
		initTileTypes();
	}
	
	/**
	 * Searches the list in order for the first tile type whose name matches, so with duplicate
	 * names the earlier entry wins. If nothing matches it logs an error and returns -1, so callers
	 * that index tileTypes with the result must check for -1 first.
	 */
	public int getTileTypeIndex(String tileTypeName) {
		int l = GameArray.getSize(tileTypes);
		int i;
		for (i = 0; i < l; i++) {
			final TileType t = tileTypes.get(i);
			if (GameString.equals(t.name, tileTypeName)) {
				return i;
			}
		}
		
		// Reached only after the whole list has been scanned without a match.
		GameLog.error(GameString.combine("Invalid tile type: ", tileTypeName));
		return -1;
	}
	
	/**
	 * Loads assets for worldName, or does nothing when that is already the current world. Example:
	 * load(g, a, "forest") loads every tile type and initialises the object classes; a second call
	 * with "forest" returns at once; a later call with "cave" reloads tile assets only, because
	 * currentWorld is no longer null.
	 */
	public void load(Graphics graphics, Audio audio, String worldName) {
		// The null check keeps the very first call, made before any world is loaded, from being
		// treated as a repeat.
		if (currentWorld != null && GameString.equals(currentWorld, worldName)) return;
		final int l = GameArray.getSize(tileTypes);
		// Each tile type decides for itself what to reload; global types skip assets they already
		// hold.
		for (int i = 0; i < l; i++) {
			TileType t = tileTypes.get(i);
			t.load(graphics, audio, worldName);
		}
		// Object class setup runs only on the first load, since it is given no world name.
		if (currentWorld == null) {
			Arrow.initializeClass(graphics, audio);
			Missile.initializeClass(graphics, audio);
			Bubble.initializeClass(graphics, audio);
			Platform.initializeClass(graphics, audio);
			Crate.initializeClass(graphics, audio);
			Lift.initializeClass(graphics, audio);
		}
		// Assigned last, so currentWorld names a world only after all of its loading has run.
		currentWorld = worldName;
	}
}
