/*
 * Drives the game's screens with taps at view coordinates or on buttons named by field, moving
 * through the company screen, the title with its menu, levels and game-done sub-states, the world
 * intro, and the game. toMenu is the common path into the menu. saved opens the same shared
 * preferences that the storage provider uses, so tests can seed progress before a start and read
 * back what was written. Run times are game seconds, chosen to outlast each screen's animation or
 * wait.
 */
package dk.dorvito.puxlia;

import static dk.dorvito.puxlia.GameRun.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import dk.dorvito.puxlia.android_os.AndroidStorageProvider;
import dk.dorvito.puxlia.core.Settings;
import dk.dorvito.puxlia.effects.Particle;
import dk.dorvito.puxlia.level.TileMap;
import dk.dorvito.puxlia.level.TouchControls;
import dk.dorvito.puxlia.states.State;
import dk.dorvito.puxlia.states.StateHandler;
import dk.dorvito.puxlia.states.SubState;
import dk.dorvito.puxlia.ui.Button;
import dk.dorvito.puxlia.ui.SwitchButton;
import dk.dorvito.puxlia.ui.TextButton;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /** Taps past the company screen and the title to the title's menu. */
    private static GameRun toMenu() {
        // The first tap at the centre of the 1280 x 720 view leaves the company screen and the
        // second leaves the title letters; six seconds then let the menu come in.
        GameRun run = GameRun.start();
        run.untilState("company");
        run.tap(640, 360);
        run.untilState("title");
        run.tap(640, 360);
        run.run(6);
        assertEquals("menu", run.subState().name);
        return run;
    }

    private static SharedPreferences saved() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(
                AndroidStorageProvider.SHARED_PREFERENCES, Context.MODE_PRIVATE);
    }

    @Test
    public void theTitleLettersDropInThenTheMenuComesAndGoes() {
        GameRun run = GameRun.start();
        run.untilState("company");
        // After 5.5 s on the company screen the title comes by itself, without a tap.
        run.run(5.5f);
        run.untilState("title");
        SubState title = run.subState();
        // The test keeps this array and reads it again after later frames, relying on the
        // sub-state updating it in place.
        float[] ys = (float[]) get(title, "letterYs");
        float top = (float) get(title, "letterStartY");
        float rest = (float) get(title, "letterEndY");
        run.frame();
        assertEquals(top, ys[0], 0.001f);
        run.run(2);
        assertTrue(ys[0] > top && ys[5] < ys[0] + rest);
        run.run(2.5f);
        for (float y : ys) {
            assertEquals(rest, y, 0.001f);
        }
        assertEquals("title", run.subState().name);

        // The menu comes within 5.5 s more, is still there 19 s later and has given way to the
        // title within 2 s after that.
        run.run(5.5f);
        assertEquals("menu", run.subState().name);
        run.run(19);
        assertEquals("menu", run.subState().name);
        run.run(2);
        assertEquals("title", run.subState().name);
    }

    @Test
    public void startGoesThroughTheWorldIntroAtAWorldsFirstLevelOnly() {
        GameRun run = toMenu();
        // At world 0 level 0, start goes through the world intro; with currentLevel 1 it goes
        // straight to the game and Power Plant.
        run.tap(run.subState(), "buttonStartGame");
        run.untilState("world-intro");

        run.tap(run.state(), "buttonBack");
        run.untilState("title");
        assertEquals("menu", run.subState().name);
        run.levelIndex().currentLevel = 1;
        run.tap(run.subState(), "buttonStartGame");
        run.untilState("game");
        assertEquals("Power Plant", run.level().levelData.title);
    }

    @Test
    public void theWorldIntroShowsTheWorldAndStartsItsLevel() {
        GameRun run = toMenu();
        run.tap(run.subState(), "buttonStartGame");
        run.untilState("world-intro");
        run.frame();
        assertTrue(run.texts.contains("Puxlia City"));
        assertTrue(run.texts.containsAll(run.levelIndex().worlds.get(0).text));

        run.tap(run.state(), "buttonStart");
        run.untilState("game");
        assertEquals("First Steps", run.level().levelData.title);
    }

    @Test
    public void theLevelsScreenFollowsTheSavedProgress() {
        // Progress is seeded as strings before the start: world 1 reached, level 0.
        saved().edit().putString("worldProgress", "1").putString("levelProgress", "0").commit();
        GameRun run = toMenu();
        run.tap(run.subState(), "buttonSelectLevel");
        run.run(1);
        SubState levels = run.subState();
        assertEquals("levels", levels.name);
        Button previous = (Button) get(levels, "buttonPreviousWorld");
        Button next = (Button) get(levels, "buttonNextWorld");
        // On world 0 the previous button is hidden; its first level is enabled and highlighted,
        // its second enabled but not highlighted.
        assertFalse(previous.visible);
        assertTrue(next.visible);
        assertTrue(run.texts.contains("Puxlia City"));
        List<TextButton> buttons = levelButtons(levels);
        assertTrue(buttons.get(0).enabled && buttons.get(0).highlighted);
        assertTrue(buttons.get(1).enabled && !buttons.get(1).highlighted);

        // Each tap on next moves one world: world 1's first level is enabled, world 2's is not,
        // and after four taps next hides.
        run.tap(next);
        assertTrue(previous.visible);
        buttons = levelButtons(levels);
        assertTrue(buttons.get(0).enabled && !buttons.get(0).highlighted);
        run.tap(next);
        assertFalse(levelButtons(levels).get(0).enabled);
        run.tap(next);
        run.tap(next);
        assertFalse(next.visible);
        run.tap(previous);
        run.tap(previous);
        run.tap(previous);
        // Three taps back land on world 1, so its first level opens the intro with currentWorld 1.
        run.tap(levelButtons(levels).get(0));
        run.untilState("world-intro");
        assertEquals(1, run.levelIndex().currentWorld);

        run.tap(run.state(), "buttonBack");
        run.untilState("title");
        run.tap(run.subState(), "buttonSelectLevel");
        run.run(1);
        // The levels screen still shows world 1 from before; one tap back reaches world 0, whose
        // second level, Power Plant, starts without the intro.
        run.tap(previous);
        run.tap(levelButtons(levels).get(1));
        run.untilState("game");
        assertEquals("Power Plant", run.level().levelData.title);

        StateHandler.getInstance().setState("title", "menu");
        run.untilState("title");
        run.tap(run.subState(), "buttonSelectLevel");
        run.run(1);
        run.tap(levels, "backButton");
        run.run(1);
        assertEquals("menu", run.subState().name);
    }

    @SuppressWarnings("unchecked")
    private static List<TextButton> levelButtons(SubState levels) {
        return (List<TextButton>) get(levels, "levelButtons");
    }

    @Test
    public void theSoundAndMusicSwitchesTurnThemOffAndOn() {
        GameRun run = toMenu();
        SubState menu = run.subState();
        SwitchButton sound = (SwitchButton) get(menu, "buttonSound");
        // The click's sound id is read from the game's audio object so it can be matched against
        // recorded sounds.
        int click = (int) get(get(run.game(), "audio"), "buttonSound");

        // Switching sound off is saved as the string false, and the clicks of the next button taps
        // are not played.
        run.tap(sound);
        assertFalse(sound.stateValue);
        assertFalse(Settings.getInstance().sound);
        assertEquals("false", saved().getString("sound", null));
        run.sounds.clear();
        run.tap(menu, "buttonSelectLevel");
        run.run(1);
        run.tap(run.subState(), "backButton");
        run.run(1);
        assertFalse(run.sounds.contains(click));
        run.tap(sound);
        assertTrue(sound.stateValue);
        assertEquals("true", saved().getString("sound", null));
        run.tap(menu, "buttonSelectLevel");
        // With sound back on, the very tap on the level button plays the click.
        assertTrue(run.sounds.contains(click));
        run.run(1);
        run.tap(run.subState(), "backButton");
        run.run(1);

        SwitchButton music = (SwitchButton) get(menu, "buttonMusic");
        // music comes from StartTest; it plays by default, stops with the switch and plays again
        // when switched back.
        assertTrue(StartTest.music(run).isPlaying());
        run.tap(music);
        assertFalse(music.stateValue);
        assertEquals("false", saved().getString("music", null));
        assertFalse(StartTest.music(run).isPlaying());
        run.tap(music);
        assertTrue(StartTest.music(run).isPlaying());
    }

    @Test
    public void exitPausesTheLevelForTheMenuToResumeOrRestartIt() {
        GameRun run = toMenu();
        run.tap(run.subState(), "buttonStartGame");
        run.untilState("world-intro");
        run.tap(run.state(), "buttonStart");
        run.untilState("game");
        TileMap level = run.level();
        // 1.2 s of walking right in the first level picks up two coins.
        GameRun.keys().right = true;
        run.run(1.2f);
        GameRun.keys().right = false;
        run.run(0.5f);
        float x = level.player.x;
        assertEquals(2, level.coinsCollected);

        TouchControls controls = (TouchControls) get(level, "controls");
        // Exit pauses the level and opens the menu with resume in place of start; resuming keeps
        // the position and the coins.
        run.tap(controls.buttonExit);
        run.untilState("title");
        SubState menu = run.subState();
        assertEquals("menu", menu.name);
        assertTrue(((Button) get(menu, "buttonResumeGame")).visible);
        assertFalse(((Button) get(menu, "buttonStartGame")).visible);
        run.tap(menu, "buttonResumeGame");
        run.untilState("game");
        assertEquals(TileMap.LEVEL_STATE_PLAYING, level.state);
        assertEquals(x, level.player.x, 0.001f);
        assertEquals(2, level.coinsCollected);

        run.tap(controls.buttonExit);
        run.untilState("title");
        // Restart reloads the same TileMap: the player is back at 1.25 with no coins.
        run.tap(run.subState(), "buttonRestartLevel");
        run.untilState("game");
        assertEquals(1.25f, level.player.x, 0.001f);
        assertEquals(0, level.coinsCollected);
    }

    @Test
    public void aFinishedLevelIsCountedAndLeadsOnWithProgressSaved() {
        GameRun run = GameRun.start();
        run.untilState("company");
        StateHandler.getInstance().setState("game", null);
        run.untilState("game");
        run.finishLevel();
        run.run(7);
        assertTrue(run.texts.contains("Level completed!"));
        assertTrue(run.texts.contains("2 / 2"));
        assertTrue(run.texts.contains("3 / 3"));
        assertTrue(run.texts.contains("Time bonus"));
        // A tap on the completed screen moves on to the next level; levelProgress becomes 1.
        run.tap(640, 360);
        run.untilState("game");
        assertEquals(1, run.levelIndex().currentLevel);
        assertEquals(1, Settings.getInstance().levelProgress);

        // Nine seconds after the second level is finished the state is still game; the next
        // world's intro follows, with progress world 1 level 0, also saved as a string.
        run.finishLevel();
        run.run(9);
        assertEquals("game", run.stateName());
        run.run(1.5f);
        run.untilState("world-intro");
        assertEquals(1, Settings.getInstance().worldProgress);
        assertEquals(0, Settings.getInstance().levelProgress);
        assertEquals("1", saved().getString("worldProgress", null));

        // Finishing world 0's first level again leaves the saved progress where it was.
        run.levelIndex().currentWorld = 0;
        run.levelIndex().currentLevel = 0;
        StateHandler.getInstance().setState("game", null);
        run.untilState("game");
        run.finishLevel();
        run.run(0.5f);
        run.tap(640, 360);
        run.untilState("game");
        assertEquals(1, Settings.getInstance().worldProgress);
        assertEquals(0, Settings.getInstance().levelProgress);
    }

    @Test
    public void theLastLevelEndsInFireworksThenTheCompany() {
        GameRun run = GameRun.start();
        run.untilState("company");
        // With currentWorld 4, finishing the level leads to the game-done sub-state of the title.
        run.levelIndex().currentWorld = 4;
        StateHandler.getInstance().setState("game", null);
        run.untilState("game");
        run.finishLevel();
        run.run(0.5f);
        run.tap(640, 360);
        run.untilState("title");
        SubState done = run.subState();
        assertEquals("game-done", done.name);
        run.run(1);
        assertTrue(run.texts.contains("Game completed!"));
        boolean rocket = false;
        // At least one rocket particle must be active one second in.
        for (Object particle : (List<?>) get(done, "rockets")) {
            rocket |= ((Particle) particle).active;
        }
        assertTrue(rocket);
        // A tap one second in leaves the state on the title; a tap after 3.5 s more returns to the
        // company screen.
        run.tap(640, 360);
        run.run(1);
        assertEquals("title", run.stateName());
        run.run(3.5f);
        run.tap(640, 360);
        run.untilState("company");
    }

    @Test
    public void aNewStartComesBackWhereTheLastOneLeft() {
        // World progress 2 is saved, then sound and music are switched off and world 1 is started.
        saved().edit().putString("worldProgress", "2").commit();
        GameRun run = toMenu();
        run.tap(run.subState(), "buttonSound");
        run.tap(run.subState(), "buttonMusic");
        run.levelIndex().currentWorld = 1;
        run.tap(run.subState(), "buttonStartGame");
        run.untilState("world-intro");
        run.tap(run.state(), "buttonStart");
        run.untilState("game");

        // A second start restores the state game, world 1 level 0, progress 2 and both switches
        // off before any frame runs, and the music stays silent.
        run = GameRun.start();
        assertEquals("game", run.stateName());
        assertEquals(1, run.levelIndex().currentWorld);
        assertEquals(0, run.levelIndex().currentLevel);
        assertEquals(2, Settings.getInstance().worldProgress);
        assertFalse(Settings.getInstance().sound);
        assertFalse(Settings.getInstance().music);
        run.untilState("game");
        assertEquals("Burning Woods", run.level().levelData.title);
        assertFalse(StartTest.music(run).isPlaying());

        // A saved state of menu makes the next start open on the title.
        saved().edit().putString("state", "menu").commit();
        run = GameRun.start();
        assertEquals("title", run.stateName());
    }
}
