/*
 * Robolectric tests over the shipped game data. The first test sends each asset through Loader,
 * idling the main looper until loading stops. It checks the font widths, the models, the level
 * index and every level's tiles against the tile theme and against each other. The second test
 * drives the whole game through GameRun and enters every level of every world. In each level it
 * checks that the held textures are uploaded and that the background layers cover the screen, then
 * plays to the exit and checks the logs.
 */
package dk.dorvito.puxlia;

import static dk.dorvito.puxlia.GameRun.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import dk.dorvito.puxlia.android_os.AndroidLoaderProvider;
import dk.dorvito.puxlia.android_os.AndroidTexture;
import dk.dorvito.puxlia.background.Camera;
import dk.dorvito.puxlia.base.Box;
import dk.dorvito.puxlia.graphics.Graphics;
import dk.dorvito.puxlia.graphics.Texture;
import dk.dorvito.puxlia.level.TileMapTheme;
import dk.dorvito.puxlia.level.TileType;
import dk.dorvito.puxlia.level.data.LevelData;
import dk.dorvito.puxlia.level.data.LevelPoint;
import dk.dorvito.puxlia.level.data.TilesInfo;
import dk.dorvito.puxlia.level.data.WorldInfo;
import dk.dorvito.puxlia.loader.Loader;
import dk.dorvito.puxlia.model.AnimationData;
import dk.dorvito.puxlia.model.ModelData;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DataTest {

    /**
     * Every handler passed to Loader is this map's put, so each result lands under the path that
     * was asked for.
     */
    private final Map<String, Object> loaded = new HashMap<>();

    /**
     * Picks the Loader method from the path's shape, and reads any path that matches no other case
     * as font widths.
     */
    private Object load(String path) {
        Loader loader = Loader.getInstance();
        if (path.endsWith("level-index.json")) {
            loader.loadLevelIndex(loaded::put, path);
        } else if (path.contains("/levels/")) {
            loader.loadLevelData(loaded::put, path);
        } else if (path.contains("/models/")) {
            loader.loadModelData(loaded::put, path);
        } else {
            loader.loadFontWidths(loaded::put, path);
        }
        // Results come back through onPostExecute on the main looper, so the looper must be idled
        // here or they never arrive; the short sleep gives the background work time.
        while (loader.isLoading()) {
            GameRun.sleep();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A failed parse yields null, so it fails here with the path as the message.
        assertNotNull(path, loaded.get(path));
        return loaded.get(path);
    }

    @Test
    public void theShippedDataLoadsAndHoldsTogether() {
        // Clears the singletons so this test's Loader starts fresh with the provider given next,
        // whatever earlier tests left behind.
        GameRun.resetSingletons();
        Loader.getInstance().initialize(new AndroidLoaderProvider(RuntimeEnvironment.getApplication()));

        assertEquals(256, ((List<?>) load("assets/font/widths.json")).size());
        for (String name : new String[] {"player", "archer", "troll"}) {
            ModelData model = (ModelData) load("assets/models/" + name + ".json");
            assertEquals(name, model.name);
            Set<String> animations = new HashSet<>();
            for (AnimationData animation : model.animations) {
                animations.add(animation.name);
            }
            // Each of the three models must carry all nine animation names; extra animations are
            // allowed.
            for (String animation : new String[] {"stand", "walk", "push", "jump", "fall", "spell", "fire", "climb", "die"}) {
                assertTrue(name + " " + animation, animations.contains(animation));
            }
        }

        List<?> worlds = (List<?>) load("assets/worlds/level-index.json");
        TileMapTheme theme = new TileMapTheme();
        Set<String> used = new HashSet<>();
        int trolls = 0;
        int archers = 0;
        for (Object w : worlds) {
            WorldInfo world = (WorldInfo) w;
            for (String name : world.levels) {
                LevelData level = (LevelData) load("assets/worlds/" + world.path + "/levels/" + name + ".json");
                assertNotNull(name, level.start);
                assertNotNull(name, level.exit);
                trolls += level.trolls == null ? 0 : level.trolls.size();
                archers += level.archers == null ? 0 : level.archers.size();
                // The first pass maps each cell "x,y" to its tile name, so the second pass can
                // check what stands at a link's target; a cell listed twice keeps the last name.
                Map<String, String> cells = new HashMap<>();
                for (TilesInfo tiles : level.tiles) {
                    for (LevelPoint p : tiles.entries) {
                        cells.put(p.x + "," + p.y, tiles.name);
                    }
                }
                for (TilesInfo tiles : level.tiles) {
                    // -1 means the theme knows no tile by that name; the name is also recorded for
                    // the check after the loops that every tile type is used.
                    int index = theme.getTileTypeIndex(tiles.name);
                    assertNotEquals(name + " " + tiles.name, -1, index);
                    used.add(tiles.name);
                    TileType type = theme.tileTypes.get(index);
                    for (LevelPoint p : tiles.entries) {
                        String at = name + " " + tiles.name + " at " + p.x + "," + p.y;
                        // Tile types marked hasLink, and lifts, must carry a link.
                        if (type.hasLink || tiles.name.equals("lift")) {
                            assertNotNull(at, p.link);
                        }
                        // A keyhole that is not a used one must link to a cell holding
                        // door-closed.
                        if (tiles.name.startsWith("keyhole") && !tiles.name.startsWith("keyhole-used")) {
                            assertEquals(at, "door-closed", cells.get(p.link.x + "," + p.link.y));
                        }
                        // Lifts, lever blocks and conveyors need a power link to a lever, power
                        // slot or ground switch; an empty target cell gives null and fails the
                        // test as well.
                        if (tiles.name.matches("lift|lever-block-.*|conveyor-.*")) {
                            assertNotNull(at, p.powerLink);
                            assertTrue(at, cells.get(p.powerLink.x + "," + p.powerLink.y)
                                    .matches("lever-.*|power-slot-.*|ground-switch-.*"));
                        }
                    }
                }
            }
        }
        // Every tile type of the theme must appear in at least one level.
        for (TileType type : theme.tileTypes) {
            assertTrue(type.name + " is in no level", used.contains(type.name));
        }
        // Across all levels there must be at least one troll and one archer; a level with a null
        // list counts as zero.
        assertTrue(trolls > 0);
        assertTrue(archers > 0);
    }

    @Test
    public void theGameLoadsAllItAsksForAndEveryLevelCanBeFinished() {
        // Waits until the company state is entered, with no load pending and no fade-out running.
        GameRun run = GameRun.start();
        run.untilState("company");
        assertAllLoaded(run);

        List<WorldInfo> worlds = run.levelIndex().worlds;
        // Five worlds are expected; each level is entered through the game's own state change,
        // checked, and then played to its exit before the next level.
        assertEquals(5, worlds.size());
        for (int w = 0; w < worlds.size(); w++) {
            for (int l = 0; l < worlds.get(w).levels.size(); l++) {
                run.enter(w, l);
                assertAllLoaded(run);
                assertBackgroundCovers(run);
                run.finishLevel();
            }
        }
        // A sound error or an ERROR line that the game only logs would otherwise pass unnoticed,
        // so the logs are checked here.
        assertTrue(ShadowLog.getLogsForTag("AndroidSound").isEmpty());
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GameLog")) {
            assertFalse(item.msg, item.msg.startsWith("ERROR"));
        }
    }

    /** Each background layer covers the screen wherever the camera goes. */
    private static void assertBackgroundCovers(GameRun run) {
        // Reads private fields by reflection through GameRun.get, which searches superclasses too.
        Camera camera = (Camera) get(run.level(), "camera");
        for (String name : new String[] {"farLayer", "middleLayer", "nearLayer"}) {
            Object layer = get(get(run.level(), "background"), name);
            Box area = (Box) get(layer, "area");
            float scale = (float) get(layer, "scale");
            String at = run.level().levelData.title + " " + name;
            assertTrue(at, area.x <= 0.01f && area.y <= 0.01f);
            // The test expects a layer to span one screen plus the camera's range times the
            // layer's scale: a width of 1280, a camera range of 0 to 30 and a scale of 8 need
            // area.x + width of at least 1520. The 0.01 margin absorbs float rounding.
            assertTrue(at, area.x + area.width >= camera.screenArea.width + (camera.maxX - camera.minX) * scale - 0.01f);
            assertTrue(at, area.y + area.height >= camera.screenArea.height + (camera.maxY - camera.minY) * scale - 0.01f);
        }
    }

    /** Every texture that the game holds has its image uploaded. */
    private static void assertAllLoaded(GameRun run) {
        // The queue's text becomes the failure message, showing whatever is still loading.
        assertFalse(String.valueOf(get(Loader.getInstance(), "queue")), Loader.getInstance().isLoading());
        Graphics graphics = (Graphics) get(run.game(), "graphics");
        List<?> slots = (List<?>) get(get(run.renderer, "graphicsProvider"), "textureData");
        for (Object t : (List<?>) get(graphics, "textures")) {
            if (t != null) {
                // A Texture's texture field indexes the provider's slot list; that slot must be in
                // use, hold a bitmap and have a GL name other than -1.
                AndroidTexture slot = (AndroidTexture) slots.get(((Texture) t).texture);
                assertTrue(slot.getPath(), slot.isInUse() && slot.getBitmap() != null && slot.getTexture() != -1);
            }
        }
    }
}
