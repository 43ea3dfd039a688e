/*
 * Three Robolectric tests drive the game through GameRun once it reaches the "company" state and
 * check playback, spawning and texture bookkeeping. The first moves the player in a text-drawn
 * TestLevel and expects a model sound in the recorded sounds. The second lets an archer fire for a
 * long stretch and then checks that new arrows still become active and that the log never reports
 * the moving-object limit. The third regenerates a background around a separately loaded texture
 * and checks that texture's slot survives.
 */
package dk.dorvito.puxlia;

import static dk.dorvito.puxlia.GameRun.get;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import dk.dorvito.puxlia.background.Background;
import dk.dorvito.puxlia.background.Camera;
import dk.dorvito.puxlia.base.Box;
import dk.dorvito.puxlia.graphics.Graphics;
import dk.dorvito.puxlia.level.MovingObject;
import dk.dorvito.puxlia.level.TileMap;
import dk.dorvito.puxlia.level.objects.Arrow;
import dk.dorvito.puxlia.model.ModelSound;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SlipsTest {

    @Test
    public void aModelSoundPlaysWhenItsAnimationReachesItsFrame() {
        GameRun run = GameRun.start();
        run.untilState("company");
        TileMap level = new TestLevel(
                "##########",
                "#S......E#",
                "##########").play(run, 0);
        // The player model's first sound; its sound id must show up in run.sounds once the walk
        // animation reaches that sound's frame.
        ModelSound step = level.player.model.sounds.get(0);

        // The key is released right after the run so the player does not keep walking.
        GameRun.keys().right = true;
        run.run(1);
        GameRun.keys().right = false;
        assertTrue(run.sounds.contains(step.sound));
    }

    @Test
    public void spentObjectsGiveBackTheirSlots() {
        GameRun run = GameRun.start();
        run.untilState("company");
        // The archer sits at column 1, and a wall at column 3 separates it from the start at
        // column 4.
        TileMap level = new TestLevel(
                "#######",
                "#A.#S.E",
                "#######").play(run, 0);
        run.untilLoaded();
        // Reads the Arrow's soundFire field through GameRun.get, so the test compares against the
        // same id the game records when an arrow is fired.
        int fire = (int) get(new Arrow(), "soundFire");

        run.run(320);
        // More than 100 fire sounds means that many arrows were spawned, and most must have been
        // spent, before the check below.
        assertTrue(Collections.frequency(run.sounds, fire) > 100);
        boolean shot = false;
        // The loop stops at the first frame that shows an active Arrow, or after 80 frames, when
        // the assertion below fails.
        for (int i = 0; i < 80 && !shot; i++) {
            run.frame();
            for (MovingObject object : level.movingObjects) {
                shot |= object instanceof Arrow && object.active;
            }
        }
        assertTrue(shot);
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GameLog")) {
            // Any log line about the moving-object maximum means spent arrows kept their slots.
            assertFalse(item.msg, item.msg.contains("Maximum number of moving objects"));
        }
    }

    @Test
    public void aBackgroundLayerDeletesItsItemTextureOnce() {
        GameRun run = GameRun.start();
        run.untilState("company");
        Graphics graphics = (Graphics) get(run.game(), "graphics");
        Background background = new Background(graphics);
        Camera camera = new Camera();
        Box world = new Box();
        world.setBox(0, 0, 2000, 1000);
        // The camera is bounded by the screen area inside a 2000 by 1000 world, and the background
        // takes its bounds from the camera.
        camera.setBounds(graphics.screenArea, world);
        background.setBounds(camera);

        background.generate("forest", 1);
        background.generate("desert", 1);
        // This texture is loaded between the second and third generation, so its slot in graphics'
        // textures list must still be filled after the third generate.
        int other = graphics.loadTexture("assets/effects/glow.png", 0);
        background.generate("desert", 1);
        assertNotNull(((List<?>) get(graphics, "textures")).get(other));
    }
}
