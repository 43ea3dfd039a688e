package dk.dorvito.puxlia;

import dk.dorvito.puxlia.base.GameSize;
import dk.dorvito.puxlia.level.TileMap;
import dk.dorvito.puxlia.level.data.LevelData;
import dk.dorvito.puxlia.level.data.LevelPoint;
import dk.dorvito.puxlia.level.data.TilesInfo;
import dk.dorvito.puxlia.states.StateHandler;

import java.util.ArrayList;

/**
 * Test helper: a small level drawn as text, one character a cell ('#' wall, 'S' start, 'E' exit,
 * '*' crystal, 'c' coin, 'B' crate, 'T' troll, 'A' archer, anything else empty), plus tiles put by
 * name with their links on cells drawn empty. play loads it into the running game's level as the game loads a level.
 */
public class TestLevel {

    public final LevelData data = new LevelData();

    public TestLevel(String... rows) {
        data.title = "Test";
        data.size = new GameSize();
        data.size.width = rows[0].length();
        data.size.height = rows.length;
        data.tiles = new ArrayList<>();
        data.trolls = new ArrayList<>();
        data.archers = new ArrayList<>();
        for (int y = 0; y < rows.length; y++) {
            for (int x = 0; x < rows[y].length(); x++) {
                char c = rows[y].charAt(x);
                if (c == 'S') {
                    data.start = point(x, y);
                } else if (c == 'E') {
                    data.exit = point(x, y);
                } else if (c == 'T') {
                    data.trolls.add(point(x, y));
                } else if (c == 'A') {
                    data.archers.add(point(x, y));
                } else if ("#*cB".indexOf(c) >= 0) {
                    put(new String[] {"wall", "crystal", "coin", "box"}["#*cB".indexOf(c)], x, y);
                }
            }
        }
    }

    public TestLevel put(String name, int x, int y) {
        return put(name, x, y, null, null);
    }

    public TestLevel put(String name, int x, int y, int[] link, int[] powerLink) {
        LevelPoint p = point(x, y);
        p.link = link == null ? null : point(link[0], link[1]);
        p.powerLink = powerLink == null ? null : point(powerLink[0], powerLink[1]);
        for (TilesInfo tiles : data.tiles) {
            if (tiles.name.equals(name)) {
                tiles.entries.add(p);
                return this;
            }
        }
        TilesInfo tiles = new TilesInfo();
        tiles.name = name;
        tiles.entries = new ArrayList<>();
        tiles.entries.add(p);
        data.tiles.add(tiles);
        return this;
    }

    public static int[] at(int x, int y) {
        return new int[] {x, y};
    }

    /**
     * Enters the game in the given world, whose spells the player is granted, and swaps this level
     * in once the world's own level has loaded.
     */
    public TileMap play(GameRun run, int world) {
        run.untilLoaded();
        run.levelIndex().currentWorld = world;
        run.levelIndex().currentLevel = 0;
        StateHandler.getInstance().setState("game", null);
        run.untilState("game");
        TileMap level = run.level();
        level.onLoad("test", data);
        run.untilLoaded();
        return level;
    }

    private static LevelPoint point(int x, int y) {
        LevelPoint p = new LevelPoint();
        p.x = x;
        p.y = y;
        return p;
    }
}
