/*
 * Runs a level. enterState prepares an ad, then resumes, restarts or loads the current world and
 * level from levelIndex depending on its parameter, and plays that world's music. update advances
 * the TileMap and reacts to its state. A loss re-enters "game" with "restart". A win shows the
 * done box and advances after 10 s, or on a touch or key after 0.25 s. A pause or the exit key
 * goes to "title" with "pause". nextLevel stores forward progress in Settings and picks the next
 * state.
 */
package dk.dorvito.puxlia.states;

import dk.dorvito.puxlia.audio.Audio;
import dk.dorvito.puxlia.audio.Music;
import dk.dorvito.puxlia.core.Parameters;
import dk.dorvito.puxlia.core.Settings;
import dk.dorvito.puxlia.effects.Particle;
import dk.dorvito.puxlia.graphics.Graphics;
import dk.dorvito.puxlia.input.KeyboardInput;
import dk.dorvito.puxlia.input.TouchInput;
import dk.dorvito.puxlia.level.TileMap;
import dk.dorvito.puxlia.level.data.LevelIndex;
import dk.dorvito.puxlia.level.popups.LevelDoneBox;
import dk.dorvito.puxlia.level.popups.LevelIntroBox;
import dk.dorvito.puxlia.system.GameArray;
import dk.dorvito.puxlia.system.GameString;

public class GameState extends State {
	private boolean levelDone;
	private float levelDoneTime;

	private Graphics graphics;
	private Audio audio;
	private LevelIndex levelIndex;
	private TileMap level;

	private LevelIntroBox introBox;
	private LevelDoneBox doneBox;

	public GameState(Graphics graphics, Audio audio, LevelIndex levelIndex) {
		super("game");

		this.graphics = graphics;
		this.audio = audio;
		this.levelIndex = levelIndex;

		level = new TileMap(this.graphics, this.audio, this.levelIndex);
		introBox = new LevelIntroBox();
		doneBox = new LevelDoneBox(this.graphics, this.audio, level);
	}

	@Override
	public void enterState(String parameter) {
		Parameters.getInstance().prepareAd();

		if (GameString.equals(parameter, "resume")) {
			level.state = TileMap.LEVEL_STATE_PLAYING;
		} else if (GameString.equals(parameter, "restart")) {
			level.resetLevel();
		} else {
			// Ads appear only outside the full version, and never before world 0, level 0.
			if (!Parameters.getInstance().runsFullVersion && (levelIndex.currentWorld != 0 || levelIndex.currentLevel != 0)) {
				Parameters.getInstance().showAd();
			}
			level.load(levelIndex.getCurrentWorld(), levelIndex.getCurrentLevel());
		}

		String musicPath = GameString.combineArr(GameArray.newStringArray("assets/worlds/", levelIndex.getCurrentWorld(), "/music.mp3"));
		Music.getInstance().play(musicPath);

		levelDone = false;
		levelDoneTime = 0;

		Particle.setGravity(10);
	}

	@Override
	public void update(float tpf) {
		level.update(tpf);

		if (level.state == TileMap.LEVEL_STATE_LOST) {
			// With "restart", enterState calls resetLevel instead of loading the level again.
			StateHandler.getInstance().setState("game", "restart");
		} else if (level.state == TileMap.LEVEL_STATE_WON) {
			// setInfo runs once per completion, on the first frame of the won state.
			if (!levelDone) {
				levelDone = true;
				doneBox.setInfo();
			}
			doneBox.update(tpf);

			levelDoneTime += tpf;
			if (levelDoneTime > 10) {
				nextLevel();
			} else if (levelDoneTime > 0.25f && (TouchInput.getInstance().anyTouch() || KeyboardInput.getInstance().any)) {
				// Setting time to 20, beyond the 10-second automatic limit, and updating with zero
				// elapsed time lets the box process that value once before the level changes.
				doneBox.time = 20;
				doneBox.update(0);
				nextLevel();
			}
		}

		// This runs every frame whatever the level state, including after a win or a loss has
		// already requested a state change.
		if (KeyboardInput.getInstance().exit || level.state == TileMap.LEVEL_STATE_PAUSED) {
			StateHandler.getInstance().setState("title", "pause");
		}
	}

	@Override
	public void updateViewport(Graphics graphics) {
		level.updateViewport(graphics.screenArea);

		introBox.setBox(graphics.screenArea.x, graphics.screenArea.y, graphics.screenArea.width, graphics.screenArea.height);
		doneBox.setBox(graphics.screenArea.x, graphics.screenArea.y, graphics.screenArea.width, graphics.screenArea.height);
	}

	@Override
	public void draw(Graphics graphics) {
		level.draw(graphics);

		if (level.state == TileMap.LEVEL_STATE_WON) {
			doneBox.draw(graphics);
		}
	}

	private void nextLevel() {
		// Cleared so that the next win calls setInfo again.
		levelDone = false;
		if (levelIndex.nextLevel()) {
			Settings settings = Settings.getInstance();
			// Progress only moves forward. With progress at world 1, level 4, reaching world 2,
			// level 0 stores world 2, level 0. Reaching world 1, level 5 stores level 5, and
			// replaying world 0 changes nothing.
			if (levelIndex.currentWorld > settings.worldProgress) {
				settings.worldProgress = levelIndex.currentWorld;
				settings.levelProgress = 0;
			}

			if (levelIndex.currentWorld == settings.worldProgress && levelIndex.currentLevel > settings.levelProgress) {
				settings.levelProgress = levelIndex.currentLevel;
			}

			settings.save();

			// Level 0 after advancing means a new world has begun, so its intro is shown first.
			if (levelIndex.currentLevel == 0) {
				StateHandler.getInstance().setState("world-intro", null);
			} else {
				StateHandler.getInstance().setState("game", null);
			}
		} else {
			// nextLevel returned false, so no level follows and the end is routed through the
			// title state.
			if (Parameters.getInstance().runsFullVersion) {
				StateHandler.getInstance().setState("title", "game-done");
			} else {
				StateHandler.getInstance().setState("title", "full-version");
			}
		}
	}

}
