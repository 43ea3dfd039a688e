/*
 * Robolectric tests showing that each hazard in a shipped level kills a player who touches it, and
 * that the level then restarts. Each test starts a fresh game through GameRun, enters a level by
 * world and number, and moves the player with the touch buttons or by placing him directly. It
 * then draws frames until he dies and checks where he stands after the restart.
 */
package dk.dorvito.puxlia;

import static dk.dorvito.puxlia.GameRun.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import dk.dorvito.puxlia.graphics.Texture;
import dk.dorvito.puxlia.level.TileMap;
import dk.dorvito.puxlia.level.TileType;
import dk.dorvito.puxlia.level.TouchControls;
import dk.dorvito.puxlia.level.objects.Arrow;
import dk.dorvito.puxlia.sprites.Archer;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Each deadly thing that stands on the way in a shipped level kills the player who touches it,
 * and the level starts again.
 */
@RunWith(RobolectricTestRunner.class)
public class HazardsTest {

    /**
     * Set by enter at the start of each test; the helpers below read them.
     */
    private GameRun run;
    private TileMap level;
    private TouchControls controls;

    private void enter(int world, int number) {
        run = GameRun.start();
        run.untilState("company");
        level = run.enter(world, number);
        controls = (TouchControls) get(level, "controls");
    }

    /** Holds right until the player dies, then sees the level start again from its start. */
    private void walkToDeath() {
        run.press(controls.buttonRight);
        run.until("the player to die", () -> !level.player.alive);
        run.lift(controls.buttonRight);
    }

    private void restarts() {
        run.until("the level to restart", () -> level.player.alive && level.state == TileMap.LEVEL_STATE_PLAYING);
        // After a restart the player's x is the start cell's x plus 0.25, so a start at x 2 gives
        // 2.25.
        assertEquals(level.levelData.start.x + 0.25f, level.player.x, 0.001f);
    }

    private String tile(int x, int y) {
        return level.getTileType(x, y).name;
    }

    @Test
    public void fireOnTheFloorKills() {
        enter(1, 0);
        walkToDeath();
        assertTrue(level.player.x > 4.75f && level.player.x < 5.5f);
        restarts();

        // The flame burns in the middle of its cell, so touching its right part kills too.
        level.player.x = 5.55f;
        run.run(0.2f);
        assertFalse(level.player.alive);
    }

    @Test
    public void waterKillsInTheLowerHalfOfItsCell() {
        enter(1, 0);
        // Its wavy surface shows the texture, an eighth of its width a column.
        TileType water = level.tileMapTheme.tileTypes.get(level.tileMapTheme.getTileTypeIndex("water"));
        Texture texture = (Texture) ((List<?>) get(get(run.game(), "graphics"), "textures")).get(water.texture);
        float[] texCoords = (float[]) get(texture, "triangleTexCoords");
        assertEquals(1 / 8f, texCoords[2] - texCoords[0], 0.0001f);

        // The player is placed at 6, 9 and given 0.2 seconds to settle before walking right.
        level.player.setPosition(6, 9);
        run.run(0.2f);
        walkToDeath();
        // Death comes only after the player's bottom passes 10.5, half way down row 10, and before
        // he leaves the level's height.
        assertTrue(level.player.y + level.player.height > 10.5f);
        assertTrue(level.player.y < level.levelData.size.height);
        restarts();
    }

    @Test
    public void aBurnerKillsWhileOnAndBurnsOnlyNearThePlayer() {
        enter(1, 0);
        level.player.setPosition(9, 9);
        // The assertion runs inside the condition, so the burner at 20, 9 must stay off on every
        // frame while the one at 10, 9, near the player, turns on.
        run.until("the burner to turn on", () -> {
            assertEquals("burner-right-off", tile(20, 9));
            return tile(10, 9).equals("burner-up-on");
        });
        walkToDeath();
        assertEquals("burner-up-on", tile(10, 9));
        // The player dies before passing x 10.75, at the lit burner.
        assertTrue(level.player.x < 10.75f);
        restarts();
    }

    @Test
    public void theTrollKillsThePlayerWhoDoesNotJumpIt() {
        enter(0, 0);
        run.press(controls.buttonRight);
        // Once past x 7.3 the player jumps with a single frame of up to clear the block, then
        // walks on into the troll.
        run.until("the block", () -> level.player.x > 7.3f);
        run.press(controls.buttonUp);
        run.frame();
        run.lift(controls.buttonUp);
        walkToDeath();
        // The troll must make the kill somewhere between x 9 and 14.
        assertTrue(level.player.x > 9 && level.player.x < 14);
        restarts();
    }

    @Test
    public void theArchersArrowsKillOnlyAlongItsOwnLevel() {
        enter(0, 1);
        Archer archer = run.object(Archer.class);
        level.player.setPosition(21, 8);
        // Four seconds at 21, 8 bring no arrow, because that spot is off the archer's level.
        run.run(4);
        assertNull(run.object(Arrow.class));

        level.player.setPosition(19, 6);
        // At 19, 6 an arrow appears, the archer faces left with direction -1, and the arrow must
        // reach the player.
        run.until("an arrow", () -> run.object(Arrow.class) != null);
        assertEquals(-1, archer.direction, 0);
        run.until("the arrow to hit", () -> !level.player.alive);
        restarts();
    }
}
