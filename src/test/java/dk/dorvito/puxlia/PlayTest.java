package dk.dorvito.puxlia;

import static dk.dorvito.puxlia.GameRun.get;
import static dk.dorvito.puxlia.GameRun.keys;
import static dk.dorvito.puxlia.TestLevel.at;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import dk.dorvito.puxlia.base.Box;
import dk.dorvito.puxlia.level.MovingObject;
import dk.dorvito.puxlia.level.TileMap;
import dk.dorvito.puxlia.level.TouchControls;
import dk.dorvito.puxlia.level.objects.Arrow;
import dk.dorvito.puxlia.level.objects.Bubble;
import dk.dorvito.puxlia.level.objects.Crate;
import dk.dorvito.puxlia.level.objects.Lift;
import dk.dorvito.puxlia.level.objects.Missile;
import dk.dorvito.puxlia.level.objects.Platform;
import dk.dorvito.puxlia.physics.Physics;
import dk.dorvito.puxlia.sprites.Archer;
import dk.dorvito.puxlia.sprites.Troll;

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

    private GameRun run;
    private TileMap level;
    private TouchControls controls;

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
        level.onLoad("test", test.data);
        run.untilLoaded();
    }

    @After
    public void releaseKeys() {
        keys().left = keys().right = keys().up = keys().action = false;
    }

    private String tile(int x, int y) {
        return level.getTileType(x, y).name;
    }

    /** A finger on a control button for the given time. */
    private void hold(Box button, float seconds) {
        float x = button.x + button.width / 2;
        float y = button.y + button.height / 2;
        run.touch(MotionEvent.ACTION_DOWN, x, y);
        run.run(seconds);
        run.touch(MotionEvent.ACTION_UP, x, y);
        run.frame();
    }

    private void action() {
        keys().action = true;
        run.frame();
        keys().action = false;
        run.frame();
    }

    /** The player set down in a cell, to rest there. */
    private void stand(int x, int y) {
        level.player.setPosition(x, y);
        run.run(0.5f);
    }

    /** Whether the condition comes true within the given game time. */
    private boolean within(float seconds, BooleanSupplier condition) {
        for (int i = 0; i < seconds / GameRun.FRAME; i++) {
            run.frame();
            if (condition.getAsBoolean()) {
                return true;
            }
        }
        return false;
    }

    private <T> T object(Class<T> type) {
        for (MovingObject object : level.movingObjects) {
            if (type.isInstance(object) && object.active) {
                return type.cast(object);
            }
        }
        return null;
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
        run.run(0.5f);
        float ground = level.player.y;
        hold(controls.buttonUp, 0.2f);
        assertTrue(level.player.y < ground - 0.5f);
        run.run(1);
        assertEquals(ground, level.player.y, 0.01f);

        float x = level.player.x;
        hold(controls.buttonRight, 0.5f);
        assertTrue(level.player.x > x + 1);
        hold(controls.buttonRight, 1);
        run.run(1);
        assertTrue(level.player.y > ground + 1.5f);
        x = level.player.x;
        hold(controls.buttonLeft, 0.5f);
        assertTrue(level.player.x < x - 1);
    }

    @Test
    public void thePlayerPushesACrate() {
        play(0, new TestLevel(
                "#########",
                "#S.B...E#",
                "#########"));
        Crate crate = object(Crate.class);
        float x = crate.x;
        keys().right = true;
        run.run(2);
        assertTrue(crate.x > x + 0.5f);
        assertTrue(level.player.x < crate.x);
    }

    @Test
    public void fallingOutAHazardOrACrushingCrateKillsAndTheLevelRestarts() {
        play(0, new TestLevel(
                "#######",
                "#S...E#",
                "##.####"));
        keys().right = true;
        assertTrue(within(2, () -> !level.player.alive));
        keys().right = false;
        assertTrue(within(3, () -> level.player.alive && level.state == TileMap.LEVEL_STATE_PLAYING));
        assertEquals(1.25f, level.player.x, 0.001f);

        swap(new TestLevel(
                "#######",
                "#S...E#",
                "#######").put("fire", 3, 1));
        keys().right = true;
        assertTrue(within(2, () -> !level.player.alive));
        keys().right = false;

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
        assertTrue(within(2, () -> run.texts.contains("Collect all crystals to open gate")));
        assertEquals(1, level.coinsCollected);
        assertEquals(1, level.crystalsCollected);
        assertEquals("exit-closed", tile(5, 1));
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
        play(0, new TestLevel(
                "############",
                "#S........E#",
                "############")
                .put("key2", 2, 1).put("keyhole1", 4, 1, at(9, 1), null)
                .put("keyhole2", 6, 1, at(9, 1), null).put("door-closed", 9, 1));
        stand(2, 1);
        assertTrue(level.player.hasItem("key2"));
        stand(4, 1);
        assertFalse(controls.buttonAction.enabled);
        assertTrue(run.texts.contains("You need a gold key"));
        action();
        assertEquals("door-closed", tile(9, 1));
        stand(6, 1);
        assertTrue(controls.buttonAction.enabled);
        action();
        assertEquals("door-open", tile(9, 1));
        assertEquals("keyhole-used2", tile(6, 1));
        assertFalse(level.player.hasItem("key2"));
    }

    @Test
    public void aLeverPowersBlocksAndAConveyorThatCarriesACrate() {
        TestLevel test = new TestLevel(
                "############",
                "#S...B....E#",
                "####...#####")
                .put("lever-off", 2, 1).put("lever-block-off", 8, 1, null, at(2, 1))
                .put("lever-block-on", 9, 1, null, at(2, 1));
        for (int x = 4; x <= 6; x++) {
            test.put("conveyor-right", x, 2, null, at(2, 1));
        }
        play(0, test);
        assertEquals("lever-block-off", tile(9, 1));
        Crate crate = object(Crate.class);
        float x = crate.x;
        stand(2, 1);
        run.run(1);
        assertEquals(x, crate.x, 0.001f);

        action();
        assertEquals("lever-on", tile(2, 1));
        assertEquals("lever-block-on", tile(8, 1));
        assertEquals("lever-block-on", tile(9, 1));
        assertTrue(within(1, () -> crate.x > x + 0.5f));
    }

    @Test
    public void aPowerKeyInItsSlotPowersABlock() {
        play(0, new TestLevel(
                "##########",
                "#S......E#",
                "##########")
                .put("power-key", 3, 1).put("power-slot-empty", 5, 1).put("lever-block-off", 7, 1, null, at(5, 1)));
        stand(5, 1);
        assertFalse(controls.buttonAction.enabled);
        assertTrue(run.texts.contains("You need a crystal"));
        stand(3, 1);
        stand(5, 1);
        action();
        assertEquals("power-slot-full", tile(5, 1));
        assertEquals("lever-block-on", tile(7, 1));
        assertFalse(level.player.hasItem("power-key"));
    }

    @Test
    public void aGroundSwitchPowersABlockWhileThePlayerOrACrateIsOnIt() {
        play(0, new TestLevel(
                "##########",
                "#S......E#",
                "##########")
                .put("ground-switch-off", 3, 1).put("lever-block-off", 7, 1, null, at(3, 1)));
        stand(3, 1);
        assertEquals("ground-switch-on", tile(3, 1));
        assertEquals("lever-block-on", tile(7, 1));
        stand(5, 1);
        assertEquals("ground-switch-off", tile(3, 1));
        assertEquals("lever-block-off", tile(7, 1));

        swap(new TestLevel(
                "##########",
                "#S.B....E#",
                "##########")
                .put("ground-switch-off", 3, 1).put("lever-block-off", 7, 1, null, at(3, 1)));
        run.run(0.5f);
        assertEquals("lever-block-on", tile(7, 1));
    }

    @Test
    public void aLiftShuttlesWhilePowered() {
        play(0, new TestLevel(
                "##########",
                "#........#",
                "#........#",
                "#S......E#",
                "##########")
                .put("lever-off", 1, 3).put("lift", 3, 1, at(7, 1), at(1, 3)));
        Lift lift = object(Lift.class);
        float x = lift.x;
        run.run(2);
        assertEquals(x, lift.x, 0.001f);
        action();
        assertTrue(within(6, () -> lift.x > x + 3.9f));
        assertTrue(within(6, () -> lift.x < x + 0.1f));
    }

    @Test
    public void burnersAndRotatingBlocksTurnByPhaseNearThePlayer() {
        play(0, new TestLevel(
                "#################",
                "#...............#",
                "#S..............E",
                "#################")
                .put("burner-up-off", 2, 1).put("burner-up-off", 15, 1)
                .put("rotating-block-off", 3, 1).put("rotating-block-off", 14, 1));
        boolean[] seen = new boolean[4];
        boolean[] changed = new boolean[4];
        for (int i = 0; i < 80; i++) {
            run.frame();
            String[] now = {tile(2, 1), tile(3, 1), tile(15, 1), tile(14, 1)};
            for (int t = 0; t < 4; t++) {
                seen[t] |= now[t].endsWith("-on");
                changed[t] |= seen[t] && now[t].endsWith("-off");
            }
        }
        assertTrue(seen[0] && changed[0]);
        assertTrue(seen[1] && changed[1]);
        assertFalse(seen[2]);
        assertFalse(seen[3]);
    }

    @Test
    public void waterIsDeadlyInItsLowerHalfOnly() {
        play(0, new TestLevel(
                "######",
                "#....#",
                "#S..E#",
                "######").put("water", 2, 2));
        level.player.x = 2.2f;
        level.player.y = 1.75f;
        assertFalse(Physics.collisionForHazardous(level, level.player));
        level.player.y = 2.0f;
        assertTrue(Physics.collisionForHazardous(level, level.player));
        stand(2, 2);
        assertFalse(level.player.alive);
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
        int sign = level.tileMapTheme.tileTypes.get(level.tileMapTheme.getTileTypeIndex("sign")).sound;
        action();
        assertTrue(run.sounds.contains(sign));

        stand(2, 1);
        action();
        assertTrue(level.player.teleporting);
        assertEquals(6.25f, level.player.x, 0.001f);
        run.run(1);
        assertFalse(level.player.teleporting);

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
    public void invertedGravityLastsFiveSeconds() {
        play(0, new TestLevel(
                "########",
                "#......#",
                "#......#",
                "#S....E#",
                "########").put("invert-gravity", 3, 3));
        stand(3, 3);
        assertTrue(level.player.invertedGravity);
        keys().right = true;
        run.run(0.6f);
        keys().right = false;
        run.run(0.4f);
        assertTrue(level.player.y < 1.5f);
        assertEquals("invert-gravity-spawner", tile(3, 3));
        run.run(4.5f);
        assertFalse(level.player.invertedGravity);
        run.run(1);
        assertTrue(level.player.y > 3);
    }

    @Test
    public void aBubbleFountainsBubblesRiseWithAPassenger() {
        play(0, new TestLevel(
                "#######",
                "#.....#",
                "#.....#",
                "#.....#",
                "#S...E#",
                "#######").put("bubble-fountain", 3, 4));
        assertEquals("water", tile(3, 4));
        assertTrue(within(10, () -> {
            Bubble bubble = object(Bubble.class);
            return bubble != null && bubble.y + bubble.height / 2 < 3.8f;
        }));
        Bubble bubble = object(Bubble.class);
        level.player.x = bubble.x + bubble.width / 2 - level.player.width / 2;
        level.player.y = bubble.y + bubble.height / 2 - level.player.height / 2;
        run.frame();
        assertSame(bubble, level.player.mountedOn);
        float y = level.player.y;
        run.run(1);
        assertTrue(level.player.y < y - 0.4f);
        assertTrue(level.player.alive);
    }

    @Test
    public void theWorldGrantsTheSpells() {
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
        assertFalse(controls.buttonBubble.enabled);
        hold(controls.buttonBubble, 0.2f);
        assertNull(object(Bubble.class));

        stand(2, 2);
        stand(3, 2);
        assertTrue(controls.buttonBubble.enabled && controls.buttonPlatform.enabled);
        run.run(1);
        hold(controls.buttonBubble, 0.1f);
        assertNotNull(object(Bubble.class));
        assertFalse(level.player.hasItem("mana-bubble"));
        hold(controls.buttonPlatform, 0.1f);
        assertNull(object(Platform.class));
        run.run(1);
        hold(controls.buttonPlatform, 0.1f);
        assertNotNull(object(Platform.class));
    }

    @Test
    public void aMissileBlastsDestructableWallsAndObjectsNearIt() {
        play(4, new TestLevel(
                "###########",
                "#.........#",
                "#S...B...E#",
                "###########").put("mana-missile", 2, 2)
                .put("destructable-wall", 4, 1).put("destructable-wall", 5, 1));
        Crate crate = object(Crate.class);
        stand(2, 2);
        run.run(1);
        hold(controls.buttonMissile, 0.1f);
        assertNotNull(object(Missile.class));
        assertTrue(within(2, () -> object(Missile.class) == null));
        assertEquals("empty", tile(4, 1));
        assertEquals("empty", tile(5, 1));
        assertFalse(crate.active);
        assertTrue(level.player.alive);
    }

    @Test
    public void aTrollWalksTurnsAtWallsAndKills() {
        play(0, new TestLevel(
                "###########",
                "#.........#",
                "#######...#",
                "#S.T..#.E.#",
                "###########"));
        Troll troll = object(Troll.class);
        float x = troll.x;
        run.run(0.5f);
        assertTrue(troll.x > x);
        assertTrue(within(3, () -> troll.direction == -1));
        assertTrue(within(3, () -> !level.player.alive));
    }

    @Test
    public void anArcherFacesThePlayerAndShootsWhenLevel() {
        play(0, new TestLevel(
                "##########",
                "#........#",
                "#.....####",
                "#S..A....E",
                "##########"));
        Archer archer = object(Archer.class);
        run.run(0.2f);
        assertEquals(-1, archer.direction, 0);
        stand(7, 1);
        run.run(4);
        assertEquals(1, archer.direction, 0);
        assertNull(object(Arrow.class));
        stand(1, 3);
        assertTrue(within(4, () -> object(Arrow.class) != null));
        assertTrue(within(2, () -> !level.player.alive));
    }
}
