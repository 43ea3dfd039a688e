/*
 * Wires the given graphics and audio providers into the shared singletons (music, effects, model
 * bank, state handler), registers four screen states around one shared level index, and picks the
 * starting state from saved settings. `initialize` must run first, because every other method uses
 * the fields it sets. The host then calls `update` with each frame's time step and `draw` to
 * render. `pause` and `resume` only forward to the audio provider.
 */
package dk.dorvito.puxlia.game;

import dk.dorvito.puxlia.audio.Audio;
import dk.dorvito.puxlia.audio.Music;
import dk.dorvito.puxlia.core.Parameters;
import dk.dorvito.puxlia.core.Settings;
import dk.dorvito.puxlia.effects.Effects;
import dk.dorvito.puxlia.graphics.Graphics;
import dk.dorvito.puxlia.level.data.LevelIndex;
import dk.dorvito.puxlia.model.ModelBank;
import dk.dorvito.puxlia.states.CompanyState;
import dk.dorvito.puxlia.states.GameState;
import dk.dorvito.puxlia.states.StateHandler;
import dk.dorvito.puxlia.states.TitleState;
import dk.dorvito.puxlia.states.WorldIntroState;
import dk.dorvito.puxlia.system.GameArray;
import dk.dorvito.puxlia.system.GameLog;
import dk.dorvito.puxlia.system.GameMath;
import dk.dorvito.puxlia.system.GameString;
import dk.dorvito.puxlia.ui.TextButton;

public class Game {

	private Graphics graphics;
	private Audio audio;
	private LevelIndex levelIndex;
	private StateHandler stateHandler;
	private Effects effects;

	private float lastDelta = 0;

	public void initialize(Graphics graphics, Audio audio) {

		GameLog.log("Initializing game");

		this.audio = audio;
		this.graphics = graphics;

		Music.getInstance().initialize(this.audio);
		Parameters.getInstance().registerModel();

		TextButton.initialize(this.graphics);
		ModelBank.getInstance().setProviders(this.graphics, this.audio);

		effects = Effects.getInstance();
		effects.initialize(this.graphics, this.audio);

		// The title, game and world-intro states share this one level index with the state
		// handler, so the world and level copied in below are visible to all of them.
		levelIndex = new LevelIndex();

		stateHandler = StateHandler.getInstance();
		stateHandler.initialize(this.graphics, levelIndex);

		stateHandler.addState(new CompanyState(this.graphics));
		stateHandler.addState(new TitleState(this.graphics, this.audio, levelIndex));
		stateHandler.addState(new GameState(this.graphics, this.audio, levelIndex));
		stateHandler.addState(new WorldIntroState(this.graphics, this.audio, levelIndex));

		stateHandler.updateViewport(this.graphics);

		// The saved world and level are applied after the states are built, so the states start
		// from the saved progress.
		levelIndex.currentWorld = Settings.getInstance().currentWorld;
		levelIndex.currentLevel = Settings.getInstance().currentLevel;

		String initState;

		initState = Settings.getInstance().state;

		// A null or empty saved state falls back to "company", and "menu" is mapped to "title".
		// Any other value, such as "game", is passed through unchanged.
		if (null == initState || GameString.equals(initState, "")) {
			initState = "company";
		} else {
			if (GameString.equals(initState, "title") || GameString.equals(initState, "menu")) {
				initState = "title";
			}
		}

		stateHandler.setState(initState, null);
	}

	public void pause() {
		audio.pause();
	}

	public void resume() {
		audio.resume();
	}

	public void updateViewport() {
		stateHandler.updateViewport(graphics);
	}

	public void update(float t) {
		// Kept only so the debug overlay can derive a frame rate.
		lastDelta = t;

		// Screen states advance before effects within each frame.
		stateHandler.update(graphics, t);
		effects.update(t);
	}

	/**
	 * Each frame clears, draws the current state, optionally overlays debug text, then flushes, in
	 * that fixed order.
	 */
	public void draw() {
		graphics.clear();

		stateHandler.draw(graphics);

		if (Parameters.getInstance().debugMode) {
			printDebugStuff();
		}

		graphics.flush();
	}

	private void printDebugStuff() {
		// The frame rate comes from the last step alone: a step of 0.016 gives 1 / 0.016 = 62.5,
		// which rounds to about 63.
		int fps = GameMath.round(1.f / lastDelta);

		String s1 = GameString.combineArr(GameArray.newStringArray("window size = ", GameString.numberToString(graphics.screenArea.width), " x ", GameString.numberToString(graphics.screenArea.height), ", fps = ", GameString.intToString(fps)));
		String s2 = GameString.combineArr(GameArray.newStringArray("number of textures = ", GameString.intToString(graphics.numberOfTextures)));
		String s3 = GameString.combineArr(GameArray.newStringArray("number of sounds = ", GameString.intToString(audio.numberOfSounds)));

		// The three debug lines sit at fixed y offsets of 0, 300 and 320.
		graphics.drawText(0, 0, s1);
		graphics.drawText(0, 300, s2);
		graphics.drawText(0, 320, s3);
	}

}
