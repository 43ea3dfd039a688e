/*
 * Holds one level as a grid of tiles and runs it: load asks the Loader for the level data, onLoad
 * and resetLevel build the grid and spawn moving objects, update steps play each frame and draw
 * renders it. Cells live in flat row-major arrays (cell x, y at width * y + x), with one array of
 * tile indices, one of timers and three of links. Tiles and moving objects share that grid:
 * objects move through it via Physics, and tile changes feed power, pickups and the exit. A
 * powered cell or object is one whose power link points at a cell holding power-slot-full,
 * lever-on or ground-switch-on, and updatePower must run after such tiles change.
 */
package dk.dorvito.puxlia.level;

import dk.dorvito.puxlia.audio.Audio;
import dk.dorvito.puxlia.background.Background;
import dk.dorvito.puxlia.background.Camera;
import dk.dorvito.puxlia.base.Box;
import dk.dorvito.puxlia.core.Parameters;
import dk.dorvito.puxlia.effects.Effects;
import dk.dorvito.puxlia.graphics.Graphics;
import dk.dorvito.puxlia.level.data.LevelData;
import dk.dorvito.puxlia.level.data.LevelIndex;
import dk.dorvito.puxlia.level.data.LevelPoint;
import dk.dorvito.puxlia.level.data.TilesInfo;
import dk.dorvito.puxlia.loader.Loader;
import dk.dorvito.puxlia.loader.OnLoadHandler;
import dk.dorvito.puxlia.physics.Physics;
import dk.dorvito.puxlia.sprites.Archer;
import dk.dorvito.puxlia.sprites.Player;
import dk.dorvito.puxlia.sprites.Troll;
import dk.dorvito.puxlia.system.GameArray;
import dk.dorvito.puxlia.system.GameLog;
import dk.dorvito.puxlia.system.GameMath;
import dk.dorvito.puxlia.system.GameString;
import dk.dorvito.puxlia.ui.UiConstants;

import java.util.List;

/**
 * Acts as the OnLoadHandler for the level file. state goes to LOADING in load and to PLAYING at
 * the end of resetLevel, then to PAUSED, LOST or WON from update and exitLevel.
 */
public class TileMap implements OnLoadHandler {
	public static final int LEVEL_STATE_LOADING = 1;
	public static final int LEVEL_STATE_INTRO = 2;
	public static final int LEVEL_STATE_PLAYING = 3;
	public static final int LEVEL_STATE_LOST = 4;
	public static final int LEVEL_STATE_WON = 5;
	public static final int LEVEL_STATE_PAUSED = 6;

	/**
	 * Only update's PLAYING branch advances the level; in every other state the map is frozen, but
	 * draw still renders it.
	 */
	public int state;

	/**
	 * Both come from Parameters.getTime: startTime when resetLevel finishes, endTime when
	 * exitLevel is called.
	 */
	public int startTime;
	public int endTime;

	public float minTilesVertical = 4;
	public float maxTilesVertical = 4;
	/**
	 * Pixel-per-tile limits; updateDimensions overwrites both from UiConstants before it clamps
	 * scale.
	 */
	public float minScale = 32;
	public float maxScale = 64;
	/**
	 * Pixels per tile, set by updateDimensions. draw and drawLinks scale tile coordinates by it,
	 * and the camera calls take it to turn object positions into pixels.
	 */
	public float scale = 1;

	/**
	 * Fixed slot count of movingObjects; every loop over objects walks all slots and skips nulls.
	 */
	public static final int MAX_OBJECTS = 100;
	
	/**
	 * Slot list holding the player, enemies and objects spawned from tiles; a null entry is a free
	 * slot.
	 */
	public List<MovingObject> movingObjects;
	/**
	 * Created on the first reset only and reused after that; resetLevel calls reset on it and adds
	 * it to the new slot list.
	 */
	public Player player;
	/**
	 * Seconds of PLAYING time since the last reset; passed to tile updates and draws, and limits
	 * how long the title is shown.
	 */
	private float levelTime;
	/**
	 * Zeroed in onLoad and incremented at the end of each resetLevel, so it is 1 during the first
	 * attempt at a level.
	 */
	private int numberOfTries;

	private Graphics graphics;
	private Audio audio;
	private LevelIndex levelIndex;
	private Effects effects;	
	public Camera camera;
	private Background background;
	private TouchControls controls;

	public TileMapTheme tileMapTheme;
	
	/**
	 * Indices into tileMapTheme.tileTypes, resolved by name in the constructor and compared
	 * against tiles entries throughout. The theme's list of type names must keep these indices
	 * valid for every world it loads.
	 */
	public int emptyTile;
	public int wallTile;
	public int backgroundTile;
	public int powerOnTile;
	public int leverOnTile;
	public int groundSwitchOffTile;
	public int groundSwitchOnTile;

	public int coinTile;
	public int crystalTile;
	public int conveyorLeftTile;
	public int conveyorRightTile;
	
	/**
	 * Per-cell link targets, indexed like tiles, with null where a cell has none. links and
	 * objectLinks are handed to tile actions; powerLinks name the cell whose tile decides whether
	 * this cell is powered.
	 */
	private List<LevelPoint> links;
	private List<LevelPoint> objectLinks;
	private List<LevelPoint> powerLinks;

	/**
	 * Level size in pixels: scale times the tile counts.
	 */
	public float width;
	public float height;

	public LevelData levelData;

	/**
	 * Totals are counted from the grid in resetLevel and the collected counts grow in
	 * checkForItems. When crystalsCollected reaches crystalsTotal, the exit opens.
	 */
	public int coinsTotal;
	public int coinsCollected;
	public int crystalsTotal;
	public int crystalsCollected;
	
	/**
	 * Pixel rectangle the level is drawn into; updateViewport copies it in.
	 */
	public Box screenArea;

	/**
	 * Played only when action text appears after a frame without any.
	 */
	private int popupSound;
	private String actionText;
	public Box actionTextArea;
	/**
	 * Seconds since the player died; update switches to LOST once it passes 0.5.
	 */
	private float diePauseTime;
	
	/**
	 * Resolves the fixed tile indices by name before any level loads, so the theme must already
	 * know these names.
	 */
	public TileMap(Graphics graphics, Audio audio, LevelIndex levelIndex) {
		this.graphics = graphics;
		this.audio = audio;
		this.levelIndex = levelIndex;
		
		effects = Effects.getInstance();

		screenArea = new Box();
		actionTextArea = new Box();

		camera = new Camera();
		background = new Background(this.graphics);
		controls = new TouchControls(this.graphics, this.audio);

		tileMapTheme = new TileMapTheme();
		
		emptyTile = tileMapTheme.getTileTypeIndex("empty");
		wallTile = tileMapTheme.getTileTypeIndex("wall");
		backgroundTile = tileMapTheme.getTileTypeIndex("background");
		powerOnTile = tileMapTheme.getTileTypeIndex("power-slot-full");
		leverOnTile = tileMapTheme.getTileTypeIndex("lever-on");
		groundSwitchOffTile = tileMapTheme.getTileTypeIndex("ground-switch-off");
		groundSwitchOnTile = tileMapTheme.getTileTypeIndex("ground-switch-on");
		coinTile = tileMapTheme.getTileTypeIndex("coin");
		crystalTile = tileMapTheme.getTileTypeIndex("crystal");
		conveyorLeftTile = tileMapTheme.getTileTypeIndex("conveyor-left");
		conveyorRightTile = tileMapTheme.getTileTypeIndex("conveyor-right");
				
		popupSound = audio.loadSound("assets/ui/popup.wav");
	}

	/**
	 * Tile type index per cell, row-major. resetLevel reallocates it together with tileTimes and
	 * the link lists.
	 */
	private int[] tiles;
	private float[] tileTimes;
	
	/**
	 * No bounds check, so callers must clip. With width 10, (3, 2) reads index 23; an x equal to
	 * the width reads the first cell of the next row.
	 */
	public int getTile(int x, int y) {
		int i = levelData.size.width * y + x;
		return tiles[i];
	}
	
	public void setTile(int x, int y, int tile) {
		int i = levelData.size.width * y + x;
		tiles[i] = tile;
	}	
	
	/**
	 * Uses the same row-major index as tiles, read through GameArray on the links list.
	 */
	public LevelPoint getLink(int x, int y) {
		int i = levelData.size.width * y + x;
		return (LevelPoint)GameArray.getObject(links, i);
	}
	
	public void setLink(int x, int y, LevelPoint link) {
		int i = levelData.size.width * y + x;
		GameArray.setObject(links, i, link);
	}
	
	public LevelPoint getObjectLink(int x, int y) {
		int i = levelData.size.width * y + x;
		return (LevelPoint)GameArray.getObject(objectLinks, i);
	}

	public void setObjectLink(int x, int y, LevelPoint link) {
		int i = levelData.size.width * y + x;
		GameArray.setObject(objectLinks, i, link);
	}
	
	public LevelPoint getPowerLink(int x, int y) {
		int i = levelData.size.width * y + x;
		return (LevelPoint)GameArray.getObject(powerLinks, i);
	}
	
	public void setPowerLink(int x, int y, LevelPoint link) {
		int i = levelData.size.width * y + x;
		GameArray.setObject(powerLinks, i, link);
	}

	public float getTileTime(int x, int y) {
		int i = levelData.size.width * y + x;
		return tileTimes[i];
	}
	
	public void setTileTime(int x, int y, float time) {
		int i = levelData.size.width * y + x;
		tileTimes[i] = time;
	}
	
	/**
	 * Looks the type up by name on every call. The per-frame loops compare against the cached
	 * indices instead.
	 */
	public void setTileType(int x, int y, String tileTypeId) {
		int i = levelData.size.width * y + x;
		tiles[i] = tileMapTheme.getTileTypeIndex(tileTypeId);	
	}
	
	/**
	 * Maps the cell's stored index to its TileType object in the theme.
	 */
	public TileType getTileType(int x, int y) {
		int i = levelData.size.width * y + x;
		return tileMapTheme.tileTypes.get(tiles[i]);		
	}
	
	/**
	 * Loading is split in two. This sets LOADING, loads the world's theme and asks the Loader for
	 * assets/worlds/<world>/levels/<level>.json; the grid only exists once onLoad runs. Until then
	 * update does nothing, and on a first load levelData is null, so draw returns early.
	 */
	public void load(String worldName, String levelName) {
		this.state = LEVEL_STATE_LOADING;

		tileMapTheme.load(graphics, audio, worldName);
		
		String filename = GameString.combineArr(
			GameArray.newStringArray(
				new String[]{
					"assets/worlds/",
					worldName,
					"/levels/",
					levelName,
					".json"
				}
			)
		);
		
		Loader.getInstance().loadLevelData(this, filename);
	}

	/**
	 * Called by the Loader with the parsed LevelData. It clears the try count, builds the level
	 * and generates the background for the current world and level.
	 */
	@Override
	public void onLoad(String id, Object data) {
		levelData = (LevelData)data;
		numberOfTries = 0;
		// Even level numbers count as inside: draw fills every cell with the background tile
		// instead of drawing the generated Background.
		levelData.inside = (levelIndex.currentLevel % 2 == 0);
		
		resetLevel();
		background.generate(levelIndex.getCurrentWorld(), levelIndex.currentLevel);
	}

	/**
	 * Rebuilds the whole level from levelData. Each call allocates fresh arrays and a fresh object
	 * list, so nothing placed or spawned in an earlier attempt survives.
	 */
	public void resetLevel() {
		int numberOfTiles = levelData.size.width * levelData.size.height;
		
		this.tiles = GameArray.newIntArray(numberOfTiles);
		this.tileTimes = GameArray.newDoubleArray(numberOfTiles);
		this.links = GameArray.newArrayOfSize(numberOfTiles);
		this.objectLinks = GameArray.newArrayOfSize(numberOfTiles);
		this.powerLinks = GameArray.newArrayOfSize(numberOfTiles);
		// The new list starts empty. Tile-spawned objects, the player and enemies are added below
		// in that order, which is the order update walks them.
		movingObjects = GameArray.newArrayOfSize(MAX_OBJECTS);
		
		int y;
		// Create empty levels
		for (y = 0; y < levelData.size.height; y++) {
			for (int x = 0; x < levelData.size.width; x++) {
				this.setTile(x, y, emptyTile);
				this.setTileTime(x, y, 0);
			}
		}
		
		// Border
		if(levelData.hasBorder) {
			for (y = 0; y < levelData.size.height; y++) {
				for (int x = 0; x < levelData.size.width; x++) {
					if(x == 0 || x == levelData.size.width - 1 || y == 0 || y == levelData.size.height - 1){
						this.setTile(x, y, wallTile);					
					}
				}
			}			
		}
		
		// Activate level
		int lTileTypes = GameArray.getSize(tileMapTheme.tileTypes);
		int i;
		for (i = 0; i < lTileTypes; i++) {
			TileType tileType = tileMapTheme.tileTypes.get(i);
			
			int lLevelDataTiles = GameArray.getSize(levelData.tiles);
			for (int j = 0; j < lLevelDataTiles; j++) {
				TilesInfo t = levelData.tiles.get(j);
				if (GameString.equals(t.name, tileType.name)) {
					int lEntries = GameArray.getSize(t.entries);
					for (int k = 0; k < lEntries; k++) {
						LevelPoint point = t.entries.get(k);
							
						this.setTile(point.x, point.y, i);
						if (point.link != null)
							this.setLink(point.x, point.y, point.link);
						if (point.objectLink != null)
							this.setObjectLink(point.x, point.y, point.objectLink);
						if (point.powerLink != null)
							this.setPowerLink(point.x, point.y, point.powerLink);

						// A type that spawns an object at this cell returns it here. The object is
						// added and the cell gets the type's replacement tile, or empty when that
						// is -1, so spawner tiles do not stay in the grid. The links stored above
						// remain on the cell.
						MovingObject object = tileType.getObject(point.x, point.y, point.link, point.powerLink);
						if (object != null) {
							this.addObject(object);
							int replacementTile = tileType.getReplacementTile(this);
							if(replacementTile == -1) {
								this.setTile(point.x, point.y, emptyTile);								
							} else {
								this.setTile(point.x, point.y, replacementTile);								
							}							
						}
					}					
				}
			}
		}

		// Only the first reset creates the player, wired to the shared touch controls.
		if (player == null) player = new Player(graphics, audio, controls);
		player.reset();
		
		// Places the player at the level start cell.
		addSprite(player, levelData.start);
		
		effects.createTeleportEnter(levelData.start.x + 0.5f, levelData.start.y + 0.5f);
		
		// Archers and trolls are optional in the level data; each entry gives a spawn cell for a
		// new sprite.
		if (levelData.archers != null) {
			int l = GameArray.getSize(levelData.archers);			
			for (i = 0; i < l; i++) {
				Archer archer = new Archer(graphics, audio);
				addSprite(archer, levelData.archers.get(i));				
			}
			
		}
		
		if (levelData.trolls != null) {
			int l = GameArray.getSize(levelData.trolls);			
			for (i = 0; i < l; i++) {
				Troll troll = new Troll(graphics, audio);
				addSprite(troll, levelData.trolls.get(i));				
			}
			
		}
		
		// Counted after spawner tiles have been replaced, so only coin and crystal tiles still in
		// the grid count.
		coinsTotal = 0;
		coinsCollected = 0;
		crystalsTotal = 0;
		crystalsCollected = 0;
		
		for (y = 0; y < levelData.size.height; y++) {
			for (int x = 0; x < levelData.size.width; x++) {
				if (getTile(x, y) == coinTile) {
					coinsTotal++;
				}
				else if (getTile(x, y) == crystalTile) {
					crystalsTotal++;
				}
			}
		}
		
		// With no crystals the exit starts open; otherwise it stays closed until checkForItems
		// sees the last crystal.
		int exitOpen = tileMapTheme.getTileTypeIndex("exit-open");
		int exitClosed = tileMapTheme.getTileTypeIndex("exit-closed");
		if(crystalsTotal == 0) {
			setTile(levelData.exit.x, levelData.exit.y, exitOpen);			
		} else {
			setTile(levelData.exit.x, levelData.exit.y, exitClosed);						
		}

		// Power runs after all tiles and objects are placed, because it reads source tiles and
		// sets hasPower on objects.
		updatePower();

		actionText = null;
		
		levelTime = 0;
		diePauseTime = 0;
		controls.buttonAction.enabled = false;

		// Runs after the player is placed, since it centres the camera on the player.
		updateDimensions();
		
		this.state = LEVEL_STATE_PLAYING;
		startTime = Parameters.getInstance().getTime();

		// Worlds above 1, 2 and 3 grant bubble, platform and missile in turn, so world 3 starts
		// with bubble and platform. The spell buttons are then refreshed from the player's items.
		if (levelIndex.currentWorld > 1) player.giveItem("bubble");
		if (levelIndex.currentWorld > 2) player.giveItem("platform");
		if (levelIndex.currentWorld > 3) player.giveItem("missile");
		updateSpellInterface();
		
		numberOfTries++;
	}

	/**
	 * Takes the first empty slot. When all MAX_OBJECTS slots are used the object is dropped and
	 * only an error is logged. update frees the slots of inactive objects.
	 */
	public void addObject(MovingObject m) {
		for (int i = 0; i < MAX_OBJECTS; i++) {
			if (GameArray.arrayObjectIsNull(movingObjects, i)) {
				GameArray.setObject(movingObjects, i, m);
				return;
			}
		}

		GameLog.error("Maximum number of moving objects reached.");
	}

	/**
	 * Sets the object to the level point's cell coordinates before adding it; it is still dropped
	 * when no slot is free.
	 */
	public void addSprite(MovingObject m, LevelPoint lp) {
		m.setPosition(lp.x, lp.y);
		addObject(m);
	}

	/**
	 * Keeps its own copy of the rectangle, then refits the scale and camera to it.
	 */
	public void updateViewport(Box screenArea) {
		this.screenArea.copy(screenArea);
		updateDimensions();
	}

	/**
	 * Skipped until a level exists. It fits the whole level on its tighter axis, then clamps
	 * scale. Example: a 800x600 area and a 20x10 level give ratios 1.33 and 2, so scale = 800 / 20
	 * = 40 before clamping.
	 */
	public void updateDimensions() {
		if (levelData != null) {
			controls.updateDimensions(screenArea);

			float actionTextAreaHeight = UiConstants.FONT_SIZE;
			actionTextArea.setBox(
				screenArea.x,
				screenArea.y + screenArea.height - actionTextAreaHeight - UiConstants.MARGIN,
				screenArea.width,
				actionTextAreaHeight
			);
			
			// Limits derive from the button size, so a tile is never drawn smaller than one button
			// plus its margins, nor larger than twice that.
			minScale = (UiConstants.BUTTON_SIZE + UiConstants.MARGIN * 2);
			maxScale = 2 * (UiConstants.BUTTON_SIZE + UiConstants.MARGIN * 2);
			
			float levelAreaRatio = screenArea.width / screenArea.height;
			float levelRatio = (float) levelData.size.width / levelData.size.height;
			
			if (levelAreaRatio > levelRatio) {
				scale = screenArea.height / levelData.size.height;
			} else {
				scale = screenArea.width / levelData.size.width;
			}
			
			if (scale < minScale)
				scale = minScale;
			else if (scale > maxScale)
				scale = maxScale;		
	
			// Edit mode overrides both the fit and the clamp with a fixed 40.
			if (Parameters.getInstance().editMode) {
				scale = 40;
			}			
			
			width = scale * levelData.size.width;
			height = scale * levelData.size.height;
			
			// The camera is kept inside the level's pixel area within the screen area.
			Box bounds = new Box();
			bounds.setBox(0, 0, width, height);		
			camera.setBounds(screenArea, bounds);
			camera.setPositionFromBox(player, scale);

			background.setBounds(camera);
		}
	}

	/**
	 * Only records the win and its time; update stops advancing the level once state leaves
	 * PLAYING.
	 */
	public void exitLevel() {
		state = LEVEL_STATE_WON;
		endTime = Parameters.getInstance().getTime();
	}

	/**
	 * Switches lever-block tiles on or off from their power links, then refreshes hasPower on
	 * every object. A cell without a power link keeps powerOn false here, so an unlinked
	 * lever-block-on tile is turned off.
	 */
	public void updatePower() {
		GameLog.log("Updating power");
		int leverBlockOnTile = tileMapTheme.getTileTypeIndex("lever-block-on");
		int leverBlockOffTile = tileMapTheme.getTileTypeIndex("lever-block-off");
		
		int x, y;
		
		for (y = 0; y < levelData.size.height; y++) {
			for (x = 0; x < levelData.size.width; x++) {
				LevelPoint powerLink = this.getPowerLink(x, y);
				
				boolean powerOn = false;
				if (powerLink != null) {
					int tile = this.getTile(powerLink.x, powerLink.y);
					if (powerLink == null || tile == powerOnTile || tile == leverOnTile || tile == groundSwitchOnTile) {
						powerOn = true;
					} else {
						powerOn = false;
					}					
				}

				if (powerOn) {
					if (this.getTile(x, y) == leverBlockOffTile) {
						this.setTile(x, y, leverBlockOnTile);
						// Effects are placed at the cell centre, hence the 0.5 offsets.
						effects.createAddBlock(x + 0.5f, y + 0.5f);
					}
				} else {
					if (this.getTile(x, y) == leverBlockOnTile) {
						this.setTile(x, y, leverBlockOffTile);
						effects.createRemoveBlock(x + 0.5f, y + 0.5f);
					}
				}
			}
		}
		
		// An object without a power link is always powered; one with a link is powered only while
		// the linked cell holds one of the three on tiles.
		for (int i = 0; i < MAX_OBJECTS; i++) {
			MovingObject mo = (MovingObject)GameArray.getObject(movingObjects, i);
			if (mo != null) {
				if (mo.powerLink == null) {
					mo.hasPower = true;
				} else {
					int sourceTile = this.getTile(mo.powerLink.x, mo.powerLink.y);
					mo.hasPower = (
						sourceTile == powerOnTile || 
						sourceTile == leverOnTile || 
						sourceTile == groundSwitchOnTile
					);
				}
			}			
		}		
	}
	
	/**
	 * Recomputes conveyorX for every object from zero each frame, then moves each object by
	 * conveyorX * t through Physics.moveX. Conveyor cells without a power link always run.
	 */
	private void updateConveyors(float t) {
		float conveyorSpeed = 2;
		
		int i;
		
		for (i = 0; i < MAX_OBJECTS; i++) {
			MovingObject mo = (MovingObject)GameArray.getObject(movingObjects, i);
			if (mo != null) {
				mo.conveyorX = 0;
			}
		}		
		
		for (int y = 0; y < levelData.size.height; y++) {
			for (int x = 0; x < levelData.size.width; x++) {
				
				LevelPoint powerLink = this.getPowerLink(x, y);
				
				boolean powerOn;
				if (powerLink == null) {
					powerOn = true;					
				} else {
					int tile = this.getTile(powerLink.x, powerLink.y);
					if (tile == powerOnTile || tile == leverOnTile || tile == groundSwitchOnTile) {
						powerOn = true;
					} else {
						powerOn = false;
					}
				}
				
				if (getTile(x, y) == conveyorLeftTile) {
					if (powerOn) {
						for (i = 0; i < MAX_OBJECTS; i++) {
							MovingObject mo = (MovingObject)GameArray.getObject(movingObjects, i);
							if (mo != null && mo.active) {
								// Standing on a left conveyor pushes toward negative x; an object
								// under the tile is pushed the other way. Each step is capped at
								// conveyorSpeed, so two left tiles underfoot give max(-2, -4) =
								// -2, while one left and one right give -2 then min(2, 0) = 0.
								if (mo.standsOnTile(x, y)) {
									mo.conveyorX = GameMath.max(-conveyorSpeed, mo.conveyorX - conveyorSpeed);
								} else if (mo.standsBelowTile(x, y)) {
									mo.conveyorX = GameMath.min(conveyorSpeed, mo.conveyorX + conveyorSpeed);
								}
							}
						}							
					}
				} else if (getTile(x, y) == conveyorRightTile) {
					if (powerOn) {
						for (i = 0; i < MAX_OBJECTS; i++) {
							MovingObject mo = (MovingObject)GameArray.getObject(movingObjects, i);
							if (mo != null && mo.active) {
								if (mo.standsOnTile(x, y)) {
									mo.conveyorX = GameMath.min(conveyorSpeed, mo.conveyorX + conveyorSpeed);
								} else if (mo.standsBelowTile(x, y)) {
									mo.conveyorX = GameMath.max(-conveyorSpeed, mo.conveyorX - conveyorSpeed);
								}
							}
						}							
					}
				}
			}
		}
		
		// Move objects
		for (i = 0; i < MAX_OBJECTS; i++) {
			MovingObject mo = (MovingObject)GameArray.getObject(movingObjects, i);
			// Objects with no conveyor push are skipped, so a zero move is never sent to Physics.
			if (mo != null && mo.conveyorX != 0) {
				Physics.moveX(this, mo, mo.conveyorX * t);					
			}
		}		
	}
	
	/**
	 * Action text applies only when the player's box, shrunk by 0.3 on each side, lies inside one
	 * cell. Example: x = 4.1 and width 0.8 give floor(4.4) = floor(4.6) = 4; x = 4.5 gives 4 and
	 * 5, so there is no action.
	 */
	private void updateActionText(Player player) {
		actionText = null;
		controls.buttonAction.enabled = false;
		
		float margin = 0.3f;
		int x0 = GameMath.floor(player.x + margin);
		int x1 = GameMath.floor(player.x + player.width - margin);
		int y0 = GameMath.floor(player.y + margin);
		int y1 = GameMath.floor(player.y + player.height - margin);

		if (x0 == x1 && y0 == y1) {
			if (x0 >= 0 && x0 < levelData.size.width && y0 >= 0 && y0 < levelData.size.height) {
				TileType tileType = this.getTileType(x0, y0);
				// When the condition fails, the condition text is still shown, but the action
				// button stays disabled.
				if (tileType.hasAction) {
					if (tileType.actionCondition(this, player)) {
						actionText = tileType.actionText;
						controls.buttonAction.enabled = true;						
					} else {
						actionText = tileType.conditionText;
					}
				}				
			}
		}	
	}
	
	/**
	 * Per-frame step, only while PLAYING. Order: tiles update, objects update, objects inside
	 * blocking tiles are destroyed, objects move, conveyors push, player checks and actions run,
	 * ground switches refresh power, stray objects deactivate, inactive slots are freed and the
	 * camera follows.
	 */
	public void update(float t) {
		if (levelData == null)
			return;
		
		if (state == LEVEL_STATE_PLAYING) {
			levelTime += t;

			controls.update(t);
			
			// The press is consumed and the state becomes PAUSED, but the rest of this frame still
			// runs.
			if (controls.buttonExit.pressed) {
				controls.buttonExit.pressed = false;
				
				state = LEVEL_STATE_PAUSED;
			}
			
			int x, y;
			for (y = 0; y < levelData.size.height; y++) {
				for (x = 0; x < levelData.size.width; x++) {				
					TileType tileType = this.getTileType(x, y);
					tileType.update(this, x, y, levelTime, t);
				}
			}

			int i;			
			for (i = 0; i < MAX_OBJECTS; i++) {
				MovingObject mo = (MovingObject)GameArray.getObject(movingObjects, i);
				if (mo != null && mo.active) {
					mo.update(this, t);
				}
			}

			for (i = 0; i < MAX_OBJECTS; i++) {
				MovingObject mo = (MovingObject)GameArray.getObject(movingObjects, i);
				if (mo != null) {
					// Runs on every non-null slot, active or not, after the objects' own updates.
					if (Physics.collisionForBlocking(this, mo)) {
						mo.destroy();
					}
				}
			}

			for (i = 0; i < MAX_OBJECTS; i++) {
				MovingObject mo = (MovingObject)GameArray.getObject(movingObjects, i);
				if (mo != null && mo.active) {
					Physics.moveX(this, mo, mo.vx * t);
					Physics.moveY(this, mo, mo.vy * t);
					
					// An object held against a roof with a conveyor in the row above gets
					// touchesConveyor instead of touchesRoof. The y >= 1 check keeps y0 - 1 inside
					// the grid.
					if (mo.touchesRoof && mo.y >= 1) {
						int x0 = GameMath.floor(mo.x);
						int x1 = GameMath.floor(mo.x + mo.width);
						int y0 = GameMath.floor(mo.y);
						for (x = x0; x <= x1; x++) {
							int tile = getTile(x, y0 - 1);
							if (tile == conveyorLeftTile || tile == conveyorRightTile) {
								mo.touchesConveyor = true;
								mo.touchesRoof = false;
								break;
							}
						}							
					}					
				}
			}			
			
			updateConveyors(t);
			
			if (player.alive) {
				
				checkForItems(player);				

				if (!player.teleporting && player.active) {
					// Falling below the bottom row or touching a hazardous tile kills the player
					// with a puff at its centre.
					if (player.y >= levelData.size.height || Physics.collisionForHazardous(this, player)) {
						effects.createPuff(player.x + player.width / 2, player.y + player.height / 2);
						player.destroy();					
					}
	
					// Checked only while the player is not moving up. An active crushing object
					// standing on the player and not moving up kills it, and the first such object
					// ends the scan.
					if (player.vy >= 0) {
						for (i = 0; i < MAX_OBJECTS; i++) {
							MovingObject mo = (MovingObject)GameArray.getObject(movingObjects, i);
							if (mo != null && mo.active && mo.crushes && mo != player) {
								if (mo.standsOn(player)) {
									if (mo.vy >= 0) {
										effects.createPuff(player.x + player.width / 2, player.y + player.height / 2);
										player.destroy();
										break;
									}
								}
							}
						}
					}
				}

				if (player.input.action) useAction(player);
				
			}

			// Comparing with the previous frame plays the popup only when text appears, not on
			// every frame it stays.
			String prevText = actionText;
			updateActionText(player);
			if (prevText == null && actionText != null)
				audio.play(popupSound);

			
			// A switch turns on while any active object overlaps it and back off when none do. Any
			// switch change in the frame plays the switch sound once and recomputes power once.
			TileType tileTypeGroundSwitchOn = tileMapTheme.tileTypes.get(groundSwitchOnTile);
			TileType tileTypeGroundSwitchOff = tileMapTheme.tileTypes.get(groundSwitchOffTile);
			boolean doUpdatePower = false;
			
			for (y = 0; y < levelData.size.height; y++) {
				for (x = 0; x < levelData.size.width; x++) {
					int tile = this.getTile(x, y);
					
					if (tile == groundSwitchOffTile) {
						for (i = 0; i < MAX_OBJECTS; i++) {
							MovingObject mo = (MovingObject)GameArray.getObject(movingObjects, i);
							if (mo != null && mo.active && mo.collidesWithTranslated(tileTypeGroundSwitchOff, x, y)) {
								this.setTile(x, y, groundSwitchOnTile);
								doUpdatePower = true;
								break;
							}
						}
					} else if (tile == groundSwitchOnTile) {
						boolean powerOn = false;
						for (i = 0; i < MAX_OBJECTS; i++) {
							MovingObject mo = (MovingObject)GameArray.getObject(movingObjects, i);
							if (mo != null && mo.active && mo.collidesWithTranslated(tileTypeGroundSwitchOff, x, y)) {
								powerOn = true;
								break;
							}
						}
						if (!powerOn) {
							this.setTile(x, y, groundSwitchOffTile);
							doUpdatePower = true;
						}
					}
					
				}
			}

			if (doUpdatePower) {
				audio.play(tileTypeGroundSwitchOn.sound);
				updatePower();
			}
			
			for (i = 0; i < MAX_OBJECTS; i++) {
				MovingObject mo = (MovingObject)GameArray.getObject(movingObjects, i);
				if (mo != null && mo.active) {
					// Out of level: deactivate
					if (mo.x + mo.width < 0 || mo.x > levelData.size.width || mo.y + mo.height < -2 || mo.y > levelData.size.height) {
						mo.active = false;
					} else {
						// An object touching something hazardous to objects is destroyed and
						// explodes, which can take nearby objects and destructable tiles with it.
						if (Physics.collisionForHazardousToObjects(this, mo)) {
							mo.destroy();
							createExplosion(mo);
						}
					}
				}
			}

			// Freeing slots last lets everything above see this frame's inactive objects, and lets
			// addObject reuse the slots from now on.
			for (i = 0; i < MAX_OBJECTS; i++) {
				MovingObject mo = (MovingObject)GameArray.getObject(movingObjects, i);
				if (mo != null && !mo.active) {
					GameArray.setObject(movingObjects, i, null);
				}
			}			
			
			camera.setTargetFromBox(player, scale);
			camera.update(t);
			background.update(t);			

			// The level keeps running for 0.5 s after death before switching to LOST, so effects
			// can play out.
			if (!player.alive) {
				diePauseTime += t;

				if (diePauseTime > 0.5f) {
					this.state = LEVEL_STATE_LOST;
				}
			}
		}
	}
	
	/**
	 * Destroys every active object whose centre lies within 1.5 tiles of the blast centre, then
	 * empties destructable tiles within 1 tile of it, clipped to the grid. Example: centre (3.5,
	 * 2.5) clears cells x 2..4, y 1..3.
	 */
	public void createExplosion(MovingObject m) {
		float ex = m.x + m.width / 2;
		float ey = m.y + m.height / 2;

		effects.createExplosion(ex, ey);
		
		for (int i = 0; i < MAX_OBJECTS; i++) {
			MovingObject mo = (MovingObject)GameArray.getObject(movingObjects, i);
			if (mo != null && mo.active) {
				float dx = ex - (mo.x + mo.width / 2);
				float dy = ey - (mo.y + mo.height / 2);
				
				if (GameMath.sqrt(dx*dx + dy*dy) < 1.5f) {
					mo.destroy();
				}
			}
		}
		
		float margin = 1;
		
		int x0 = GameMath.floor(ex - margin);
		int x1 = GameMath.floor(ex + margin);
		int y0 = GameMath.floor(ey - margin);
		int y1 = GameMath.floor(ey + margin);
		
		if (x1 >= 0 || x0 <= levelData.size.width - 1) {
			if (y1 >= 0 || y0 <= levelData.size.height - 1) {		
				
				// Clipping keeps the loop inside the grid, since getTileType has no bounds check.
				if (x0 < 0) x0 = 0;
				if (x1 >= levelData.size.width) x1 = levelData.size.width - 1;
				if (y0 < 0) y0 = 0;
				if (y1 >= levelData.size.height) y1 = levelData.size.height - 1;
				
				for (int y = y0; y <= y1; y++) {
					for (int x = x0; x <= x1; x++) {
						TileType tileType = this.getTileType(x, y);
						if (tileType.destructable) {
							this.setTile(x, y, emptyTile);
						}											
					}
				}								
			}
		}		
	}
	
	/**
	 * Translating to the screen area first means the generated background ignores the camera and
	 * tile scale. Tiles, objects and effects then get the camera offset and scale, and after
	 * popMatrix the action text, controls and title are drawn in screen pixels.
	 */
	public void draw(Graphics graphics) {
		if (levelData == null)
			return;

		
		graphics.pushMatrix();
			graphics.translate(screenArea.x, screenArea.y);

			// Background
			if (!levelData.inside)
				background.draw(graphics);

			graphics.translate(-camera.x, -camera.y);
			graphics.scale(scale, scale);

			// Inside levels draw the background tile in every cell as if all neighbours matched,
			// with power off.
			if (levelData.inside) {
				for (int y = 0; y < levelData.size.height; y++) {
					for (int x = 0; x < levelData.size.width; x++) {
						TileType tileType = tileMapTheme.tileTypes.get(backgroundTile);
						tileType.draw(graphics, x, y, true, true, true, true, false, levelTime);					
					}
				}				
			}			
			
			for (int y = 0; y < levelData.size.height; y++) {
				for (int x = 0; x < levelData.size.width; x++) {

					LevelPoint powerLink = this.getPowerLink(x, y);
					
					boolean powerOn;
					if (powerLink == null) {
						powerOn = true;					
					} else {
						int tile = this.getTile(powerLink.x, powerLink.y);
						if (tile == powerOnTile || tile == leverOnTile || tile == groundSwitchOnTile) {
							powerOn = true;
						} else {
							powerOn = false;
						}
					}
					
					// Neighbours off the map count as equal, so edge tiles draw as if they
					// continue past the border.
					boolean eqLeft = true;
					boolean eqRight = true;
					boolean eqUp = true;
					boolean eqDown = true;
					
					if (x != 0)
						eqLeft = (this.getTile(x, y) == this.getTile(x - 1, y));
					
					if (x != levelData.size.width - 1)
						eqRight = (this.getTile(x, y) == this.getTile(x + 1, y));
					
					if (y != 0) 
						eqUp = (this.getTile(x, y) == this.getTile(x, y - 1));
						
					if (y != levelData.size.height - 1)
						eqDown = (this.getTile(x, y) == this.getTile(x, y + 1));
					
					// Draw tile with correct variant by comparing with neighbours
					TileType tileType = this.getTileType(x, y);
					
					tileType.draw(graphics, x, y, eqLeft, eqRight, eqUp, eqDown, powerOn, levelTime);
				}
			}
			
			for (int i = 0; i < MAX_OBJECTS; i++) {
				MovingObject mo = (MovingObject)GameArray.getObject(movingObjects, i);
				if (mo != null && mo.active) {
					mo.draw(graphics);
				}
			}
			
			effects.draw(graphics);

		graphics.popMatrix();
		
		if (state == LEVEL_STATE_PLAYING) {
			if (actionText != null)
				graphics.drawTextCentered(actionTextArea, actionText);
			controls.draw(graphics);		
		}

		// The title shows for the first 3 seconds of the first try only.
		if (numberOfTries == 1 && levelTime < 3) {
			graphics.drawTextCentered(screenArea, levelData.title);
		}

	}
	
	/**
	 * Overlay over the map. A cell whose type expects a link or object link but has none gets a
	 * red cross; set links are drawn as green lines between cell centres, and power links in cyan.
	 */
	public void drawLinks(Graphics graphics) {

		if (levelData == null)
			return;
		
		graphics.pushMatrix();
		// A single translate combines the screen offset and the camera offset, matching the
		// transform draw uses for tiles.
		graphics.translate(screenArea.x - camera.x, screenArea.y - camera.y);
		graphics.scale(scale, scale);

		int x, y;
		for (y = 0; y < levelData.size.height; y++) {
			for (x = 0; x < levelData.size.width; x++) {
				TileType tileType = this.getTileType(x, y);
				LevelPoint link;
				if (tileType.hasLink) {
					link = this.getLink(x, y);
					if (link == null) {
						graphics.setColor(1, 0, 0, 0.5f);
						graphics.drawLine(x, y, x + 1, y + 1);
						graphics.drawLine(x + 1, y, x, y + 1);
					} else {
						graphics.setColor(0.5f, 1, 0.5f, 0.5f);
						graphics.fillCircle(x + 0.5f, y + 0.5f, 0.15f);
						graphics.drawLine(x + 0.5f, y + 0.5f, link.x + 0.5f, link.y + 0.5f);
						graphics.fillCircle(link.x + 0.5f, link.y + 0.5f, 0.15f);
					}
				}
				if (tileType.hasObjectLink) {
					link = this.getObjectLink(x, y);
					if (link == null) {
						graphics.setColor(1, 0, 0, 0.5f);
						graphics.drawLine(x, y, x + 1, y + 1);
						graphics.drawLine(x + 1, y, x, y + 1);
					} else {
						graphics.setColor(0.5f, 1, 0.5f, 0.5f);
						graphics.drawLine(x + 0.5f, y + 0.5f, link.x + 0.5f, link.y + 0.5f);
						graphics.fillCircle(x + 0.5f, y + 0.5f, 0.15f);
					}
				}

				LevelPoint powerLink = this.getPowerLink(x, y);
				if (powerLink != null) {
					graphics.setColor(0.5f, 1, 1f, 0.5f);
					graphics.fillCircle(x + 0.5f, y + 0.5f, 0.15f);
					graphics.drawLine(x + 0.5f, y + 0.5f, powerLink.x + 0.5f, powerLink.y + 0.5f);
					graphics.fillCircle(powerLink.x + 0.5f, powerLink.y + 0.5f, 0.15f);
				}
			}
		}
		
		graphics.popMatrix();
	}

	/**
	 * Uses the same single-cell test as updateActionText. When the tile's condition holds, its
	 * sound plays and the tile type performs the action with the cell's link and object link.
	 */
	public void useAction(Player sprite) {
		if (sprite.teleporting) return;
			
		float margin = 0.3f;
		int x0 = GameMath.floor(sprite.x + margin);
		int x1 = GameMath.floor(sprite.x + sprite.width - margin);
		int y0 = GameMath.floor(sprite.y + margin);
		int y1 = GameMath.floor(sprite.y + sprite.height - margin);

		if (x0 == x1 && y0 == y1) {
			if (x0 >= 0 && x0 < levelData.size.width && y0 >= 0 && y0 < levelData.size.height) {
				TileType tileType = this.getTileType(x0, y0);
				if (tileType.hasAction && tileType.actionCondition(this, sprite)) {
					LevelPoint link = getLink(x0, y0);
					LevelPoint objectLink = getObjectLink(x0, y0);
					if (tileType.hasSound) audio.play(tileType.sound);
					tileType.useAction(this, sprite, x0, y0, link, objectLink);					
				}
			}
		}
	}	

	/**
	 * Owning a spell item shows its button; owning the matching mana item enables it.
	 */
	public void updateSpellInterface() {
		controls.buttonBubble.visible = player.hasItem("bubble");
		controls.buttonPlatform.visible = player.hasItem("platform");
		controls.buttonMissile.visible = player.hasItem("missile");

		controls.buttonBubble.enabled = player.hasItem("mana-bubble");
		controls.buttonPlatform.enabled = player.hasItem("mana-platform");
		controls.buttonMissile.enabled = player.hasItem("mana-missile");
	}
	
	/**
	 * Scans the cells under the player's full box, clipped to the grid, and handles each
	 * collectable tile the player overlaps by name. Coins and crystals are always taken and
	 * cleared. Mana and invert-gravity tiles become spawners with a zero timer, and other
	 * collectables are cleared, only if the player accepts the item.
	 */
	private void checkForItems(Player sprite) {
		if (sprite.teleporting) return;
		
		int x0 = GameMath.floor(sprite.x);
		int x1 = GameMath.floor(sprite.x + sprite.width);
		int y0 = GameMath.floor(sprite.y);
		int y1 = GameMath.floor(sprite.y + sprite.height);
		
		if (x1 >= 0 || x0 <= levelData.size.width - 1) {
			if (y1 >= 0 || y0 <= levelData.size.height - 1) {
				if (x0 < 0) x0 = 0;
				if (x1 >= levelData.size.width) x1 = levelData.size.width - 1;
				if (y0 < 0) y0 = 0;
				if (y1 >= levelData.size.height) y1 = levelData.size.height - 1;

				for (int y = y0; y <= y1; y++) {
					for (int x = x0; x <= x1; x++) {
						
						TileType tileType = this.getTileType(x, y);						
						if (tileType.collectable && sprite.collidesWithTranslated(tileType, x, y)) {
							
							boolean pickedUpItem = false;
							if(GameString.equals(tileType.name, "coin")) {
								pickedUpItem = true;
								coinsCollected++;
								setTile(x, y, emptyTile);
							} else if(GameString.equals(tileType.name, "crystal")) {
								crystalsCollected++;
								pickedUpItem = true;
								setTile(x, y, emptyTile);
								
								// The exit opens on the pick-up that makes the counts equal, for
								// example on the third of three crystals.
								if(crystalsCollected == crystalsTotal) {
									setTileType(levelData.exit.x, levelData.exit.y, "exit-open");
									effects.createOpenExit(levelData.exit.x + 0.5f, levelData.exit.y + 0.5f);
								}
							} else if(GameString.equals(tileType.name, "mana-bubble")) {
								if(sprite.giveItem(tileType.name)) {
									pickedUpItem = true;
									setTileType(x, y, "mana-spawner-bubble");
									setTileTime(x, y, 0);
									updateSpellInterface();
								}
							} else if(GameString.equals(tileType.name, "mana-platform")) {
								if(sprite.giveItem(tileType.name)) {
									pickedUpItem = true;
									setTileType(x, y, "mana-spawner-platform");
									setTileTime(x, y, 0);
									updateSpellInterface();
								}
							} else if(GameString.equals(tileType.name, "mana-missile")) {
								if(sprite.giveItem(tileType.name)) {
									pickedUpItem = true;
									setTileType(x, y, "mana-spawner-missile");
									setTileTime(x, y, 0);
									updateSpellInterface();
								}
							} else if(GameString.equals(tileType.name, "invert-gravity")) {
								if(sprite.giveItem(tileType.name)) {
									pickedUpItem = true;
									setTileType(x, y, "invert-gravity-spawner");
									setTileTime(x, y, 0);
								}
							} else {
								if(sprite.giveItem(tileType.name)) {
									pickedUpItem = true;
									updateSpellInterface();
									setTile(x, y, emptyTile);
								}
							}
							
							// The effect and sound play only for an actual pick-up, not when the
							// player refuses the item.
							if(pickedUpItem) {
								effects.createCollectItem(x + 0.5f, y + 0.5f, tileType.color);								
								
								if(tileType.hasSound) audio.play(tileType.sound);
							}							
						}
					}
				}
			}
		}
	}
}
