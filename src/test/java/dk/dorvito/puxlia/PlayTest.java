/*
 * Plays tiny levels built by TestLevel from character rows inside one GameRun, driving the player
 * either through the shared key flags or through touches on the level's TouchControls buttons.
 * play starts the run and waits for the company state only on its first call in a test, so later
 * calls load further levels into the same game. swap instead reloads new map data into the current
 * TileMap. Each test advances game time frame by frame and then checks positions, tile names,
 * counts, and the texts and sounds the run records. releaseKeys clears the key flags after every
 * test.
 */
package dk.dorvito.puxlia;

import static dk.dorvito.puxlia.GameRun.get;
import static dk.dorvito.puxlia.GameRun.keys;
import static dk.dorvito.puxlia.TestLevel.at;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import dk.dorvito.puxlia.base.Box;
import dk.dorvito.puxlia.level.TileMap;
import dk.dorvito.puxlia.level.TouchControls;
import dk.dorvito.puxlia.level.objects.Bubble;
import dk.dorvito.puxlia.level.objects.Crate;
import dk.dorvito.puxlia.level.objects.Missile;
import dk.dorvito.puxlia.level.objects.Platform;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Plays small levels through the level and the player's own controls, as the game joins them.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayTest {

    /**
     * Created lazily by play and kept for the whole test; level and controls are replaced on each
     * play call and are read by every helper below.
     */
    private GameRun run;
    private TileMap level;
    private TouchControls controls;

    /**
     * Starting the run only when it is null lets theWorldGrantsTheSpells load four worlds into one
     * game; controls are fetched again after each load because each level has its own.
     */
    private TileMap play(int world, TestLevel test) {
        if (run == null) {
            run = GameRun.start();
            run.untilState("company");
        }
        level = test.play(run, world);
        controls = (TouchControls) get(level, "controls");
        return level;
    }

    /** The next level in the same game, loaded as a restart loads it. */
    private void swap(TestLevel test) {
        // Keeps the same TileMap object, so level and controls stay valid; untilLoaded holds the
        // test until the new map is in place.
        level.onLoad("test", test.data);
        run.untilLoaded();
    }

    @After
    public void releaseKeys() {
        // keys() is reached statically, so flags that a test left raised would carry into the next
        // test without this reset.
        keys().left = keys().right = keys().up = keys().action = false;
    }

    private String tile(int x, int y) {
        return level.getTileType(x, y).name;
    }

    /** A finger on a control button for the given time. */
    private void hold(Box button, float seconds) {
        // Touches the centre of the button: a box at x 10 and 40 wide gives x 30. The frame after
        // the up event lets the release take effect before the caller asserts.
        float x = button.x + button.width / 2;
        float y = button.y + button.height / 2;
        run.touch(MotionEvent.ACTION_DOWN, x, y);
        run.run(seconds);
        run.touch(MotionEvent.ACTION_UP, x, y);
        run.frame();
    }

    private void action() {
        // Raises action for exactly one frame and then lowers it for one frame, so the level sees
        // a single press rather than a held key.
        keys().action = true;
        run.frame();
        keys().action = false;
        run.frame();
    }

    /** The player set down in a cell, to rest there. */
    private void stand(int x, int y) {
        // Half a second of game time lets the player settle and lets any pickup or prompt in that
        // cell take effect.
        level.player.setPosition(x, y);
        run.run(0.5f);
    }

    /** Whether the condition comes true within the given game time. */
    private boolean within(float seconds, BooleanSupplier condition) {
        // Runs at most seconds / FRAME frames, checking after each one, so the condition is only
        // seen on frame boundaries; it returns false rather than failing and leaves the assertion
        // to the caller.
        for (int i = 0; i < seconds / GameRun.FRAME; i++) {
            run.frame();
            if (condition.getAsBoolean()) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void thePlayerWalksJumpsAndFalls() {
        play(0, new TestLevel(
                "##########",
                "#........#",
                "#S.......#",
                "####.....#",
                "#.......E#",
                "##########"));
        // The first half second lets the player land on the start row, so ground is the resting y.
        run.run(0.5f);
        float ground = level.player.y;
        hold(controls.buttonUp, 0.2f);
        // y grows downwards: a jump makes y smaller than ground, and the drop into the lower
        // corridor makes it larger.
        assertTrue(level.player.y < ground - 0.5f);
        run.run(1);
        assertEquals(ground, level.player.y, 0.01f);

        float x = level.player.x;
        hold(controls.buttonRight, 0.5f);
        assertTrue(level.player.x > x + 1);
        // Another second of right carries the player past the ledge, which ends at column 3, and
        // into the gap at column 4, down to row 4.
        hold(controls.buttonRight, 1);
        run.run(1);
        assertTrue(level.player.y > ground + 1.5f);
        x = level.player.x;
        hold(controls.buttonLeft, 0.5f);
        assertTrue(level.player.x < x - 1);

        // A second finger slides from left to right while the first stays on jump.
        run.press(controls.buttonUp);
        run.press(controls.buttonLeft);
        run.slide(controls.buttonLeft, controls.buttonRight);
        x = level.player.x;
        run.run(0.5f);
        // The player moves right although that finger first pressed left, so the control follows
        // the finger to the button it slid onto.
        assertTrue(level.player.x > x + 1);
        run.lift(controls.buttonRight);
        run.lift(controls.buttonUp);
    }

    @Test
    public void fallingOutOrACrushingCrateKillsAndTheLevelRestarts() {
        // The bottom row has a gap at column 2, so walking right drops the player out of the map.
        play(0, new TestLevel(
                "#######",
                "#S...E#",
                "##.####"));
        keys().right = true;
        assertTrue(within(2, () -> !level.player.alive));
        keys().right = false;
        // The level restarts by itself after the death; the player is back on the start cell,
        // which column 1 puts at x 1.25.
        assertTrue(within(3, () -> level.player.alive && level.state == TileMap.LEVEL_STATE_PLAYING));
        assertEquals(1.25f, level.player.x, 0.001f);

        // The B cell lies two rows straight above S, so it falls onto the player without any
        // input.
        swap(new TestLevel(
                "#####",
                "#.B.#",
                "#...#",
                "#.SE#",
                "#####"));
        assertTrue(within(2, () -> !level.player.alive));
    }

    @Test
    public void crystalsOpenTheExitAndTakingItFinishesTheLevel() {
        play(0, new TestLevel(
                "#########",
                "#S.c*E*.#",
                "#########"));
        keys().right = true;
        // The gate text appears at the closed exit in column 5, after the coin in column 3 and the
        // crystal in column 4; the second crystal in column 6 still lies beyond.
        assertTrue(within(2, () -> run.texts.contains("Collect all crystals to open gate")));
        assertEquals(1, level.coinsCollected);
        assertEquals(1, level.crystalsCollected);
        assertEquals("exit-closed", tile(5, 1));
        // Walking on through the exit cell reaches the crystal in column 6, and with both crystals
        // taken tile 5,1 turns into exit-open.
        assertTrue(within(1, () -> level.crystalsCollected == 2));
        keys().right = false;
        assertEquals("exit-open", tile(5, 1));
        stand(5, 1);
        assertTrue(run.texts.contains("Exit level"));
        action();
        assertEquals(TileMap.LEVEL_STATE_WON, level.state);
    }

    @Test
    public void aKeyOpensItsOwnKeyholesDoorOnly() {
        // Each keyhole gets at(9, 1) as its target, the closed door at column 9; only key2 is
        // placed.
        play(0, new TestLevel(
                "############",
                "#S........E#",
                "############")
                .put("key2", 2, 1).put("keyhole1", 4, 1, at(9, 1), null)
                .put("keyhole2", 6, 1, at(9, 1), null).put("door-closed", 9, 1));
        stand(2, 1);
        assertTrue(level.player.hasItem("key2"));
        stand(4, 1);
        // On keyhole1 the action button is disabled and a hint shows, and a press there leaves the
        // door closed.
        assertFalse(controls.buttonAction.enabled);
        assertTrue(run.texts.contains("You need a gold key"));
        action();
        assertEquals("door-closed", tile(9, 1));
        stand(6, 1);
        assertTrue(controls.buttonAction.enabled);
        // The matching keyhole consumes key2, becomes keyhole-used2 and opens the door.
        action();
        assertEquals("door-open", tile(9, 1));
        assertEquals("keyhole-used2", tile(6, 1));
        assertFalse(level.player.hasItem("key2"));
    }

    @Test
    public void aTeleportMovesThePlayerAndASignIsRead() {
        play(0, new TestLevel(
                "##########",
                "#S......E#",
                "##########")
                .put("teleport", 2, 1, at(6, 1), null).put("sign", 4, 1)
                .put("decor1", 3, 1).put("barrel", 5, 1).put("crate", 7, 1));
        stand(4, 1);
        assertTrue(run.texts.contains("Read sign"));
        // The sign's sound id is looked up through its tile type so it can be matched against the
        // sounds the run records.
        int sign = level.tileMapTheme.tileTypes.get(level.tileMapTheme.getTileTypeIndex("sign")).sound;
        action();
        assertTrue(run.sounds.contains(sign));

        stand(2, 1);
        action();
        assertTrue(level.player.teleporting);
        // Right after the press x is 6.25, the target cell 6 with the same 0.25 offset as the
        // start cell.
        assertEquals(6.25f, level.player.x, 0.001f);
        run.run(1);
        assertFalse(level.player.teleporting);

        // Walking back left over the barrel, the decor and the sign ends with the player alive
        // left of column 2, and those tiles are left as they were.
        keys().right = true;
        run.run(0.3f);
        keys().right = false;
        keys().left = true;
        run.run(2);
        keys().left = false;
        assertTrue(level.player.alive && level.player.x < 2);
        assertEquals("decor1", tile(3, 1));
        assertEquals("barrel", tile(5, 1));
        assertEquals("crate", tile(7, 1));
    }

    @Test
    public void theWorldGrantsTheSpells() {
        // World w grants spell s (counted from 0) when w > s + 1: world 1 none, world 2 bubble,
        // world 3 bubble and platform, world 4 all three. The platform button shows from world 3.
        String[] spells = {"bubble", "platform", "missile"};
        TestLevel test = new TestLevel(
                "######",
                "#S..E#",
                "######");
        for (int world = 1; world <= 4; world++) {
            play(world, test);
            for (int s = 0; s < 3; s++) {
                assertEquals(world + " " + spells[s], world > s + 1, level.player.hasItem(spells[s]));
            }
            assertEquals(world > 2, controls.buttonPlatform.visible);
        }
    }

    @Test
    public void aSpellNeedsItsManaAndACoolDown() {
        play(4, new TestLevel(
                "##########",
                "#........#",
                "#S......E#",
                "####.#####").put("mana-bubble", 2, 2).put("mana-platform", 3, 2));
        // Without mana the bubble button is disabled, and holding it makes no bubble.
        assertFalse(controls.buttonBubble.enabled);
        hold(controls.buttonBubble, 0.2f);
        assertNull(run.object(Bubble.class));

        // Standing on both mana cells picks them up and enables both buttons; the second of
        // waiting lets the cast go through.
        stand(2, 2);
        stand(3, 2);
        assertTrue(controls.buttonBubble.enabled && controls.buttonPlatform.enabled);
        run.run(1);
        hold(controls.buttonBubble, 0.1f);
        assertNotNull(run.object(Bubble.class));
        assertFalse(level.player.hasItem("mana-bubble"));
        // A platform cast straight after the bubble yields nothing even though its mana is held,
        // and a second later it works.
        hold(controls.buttonPlatform, 0.1f);
        assertNull(run.object(Platform.class));
        run.run(1);
        hold(controls.buttonPlatform, 0.1f);
        assertNotNull(run.object(Platform.class));
    }

    @Test
    public void aMissileBlastsDestructableWallsAndObjectsNearIt() {
        play(4, new TestLevel(
                "###########",
                "#.........#",
                "#S...B...E#",
                "###########").put("mana-missile", 2, 2)
                .put("destructable-wall", 4, 1).put("destructable-wall", 5, 1));
        // The crate from the B cell is taken before firing so its active flag can be read after
        // the blast.
        Crate crate = run.object(Crate.class);
        stand(2, 2);
        run.run(1);
        hold(controls.buttonMissile, 0.1f);
        assertNotNull(run.object(Missile.class));
        // Within two seconds the missile is gone; both walls in row 1 and the crate at column 5
        // are cleared, while the player at column 2 lives.
        assertTrue(within(2, () -> run.object(Missile.class) == null));
        assertEquals("empty", tile(4, 1));
        assertEquals("empty", tile(5, 1));
        assertFalse(crate.active);
        assertTrue(level.player.alive);
    }
}
