/*
 * Checks what the game posts to its web service and what it logs through the shadowed Android log.
 * ServiceListener collects the form posts by script name and is opened in try-with-resources, so
 * it closes after each test. The first test calls the system provider directly, the second runs
 * the game from its start through a state change, and the third makes a state throw inside a
 * frame.
 */
package dk.dorvito.puxlia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import dk.dorvito.puxlia.android_os.AndroidSystemProvider;
import dk.dorvito.puxlia.states.State;
import dk.dorvito.puxlia.states.StateHandler;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

    @Test
    public void progressReachesTheGameService() throws Exception {
        // Both calls must post the same 40-character lowercase hex uid, so the id is kept across
        // calls to the provider.
        try (ServiceListener service = new ServiceListener()) {
            AndroidSystemProvider provider = new AndroidSystemProvider(RuntimeEnvironment.getApplication());
            provider.registerProgress("game", 1, 2);
            provider.registerProgress("menu", 0, 0);

            List<ServiceListener.Post> posts = service.posts("progress.php", 2);
            assertEquals(2, posts.size());
            Map<String, String> first = posts.get(0).form();
            Map<String, String> second = posts.get(1).form();
            assertTrue(first.get("uid"), first.get("uid").matches("[0-9a-f]{40}"));
            assertEquals(first.get("uid"), second.get("uid"));
            assertEquals("game", first.get("state"));
            assertEquals("1", first.get("world"));
            assertEquals("2", first.get("level"));
            assertEquals("menu", second.get("state"));
            assertEquals("0", second.get("world"));
        }
    }

    @Test
    public void theStartAndEveryStateChangeAreReported() throws Exception {
        try (ServiceListener service = new ServiceListener()) {
            GameRun run = GameRun.start();
            run.untilState("company");

            // Starting alone yields one device.php post and a progress.php post for the company
            // state.
            Map<String, String> device = service.posts("device.php", 1).get(0).form();
            assertEquals("Android", device.get("os"));
            assertEquals("1", device.get("fullVersion"));
            assertEquals("company", service.posts("progress.php", 1).get(0).form().get("state"));

            // currentWorld counts from 0: setting 1 is posted as world 1 and logged as 2-1, world
            // and level each plus one.
            run.levelIndex().currentWorld = 1;
            StateHandler.getInstance().setState("game", null);
            run.untilState("game");
            Map<String, String> game = service.posts("progress.php", 2).get(1).form();
            assertEquals("game", game.get("state"));
            assertEquals("1", game.get("world"));
            assertEquals(device.get("uid"), game.get("uid"));

            assertTrue(logged("Answers", "Custom event: company"));
            assertTrue(logged("Answers", "Level start: 2-1"));
        }
    }

    @Test
    public void anExceptionInAFrameIsReportedAndRethrown() throws Exception {
        try (ServiceListener service = new ServiceListener()) {
            GameRun run = GameRun.start();
            run.untilState("company");
            // The message carries & and %, and it must come through the form post into the crash
            // report unchanged.
            StateHandler.getInstance().addState(new State("broken") {
                @Override
                public void update(float t) {
                    throw new IllegalStateException("broken state & 100% = lost");
                }
            });
            StateHandler.getInstance().setState("broken", null);
            try {
                // The exception must come out of run.run rather than being swallowed, and the
                // report's stack trace must pass through Game.update.
                run.run(2);
                fail("The exception was swallowed");
            } catch (IllegalStateException expected) {
                assertEquals("broken state & 100% = lost", expected.getMessage());
            }
            Map<String, String> crash = service.posts("crash.php", 1).get(0).form();
            assertTrue(crash.get("uid").matches("[0-9a-f]{40}"));
            assertTrue(crash.get("report"), crash.get("report").contains("IllegalStateException: broken state & 100% = lost"));
            assertTrue(crash.get("report"), crash.get("report").contains("at dk.dorvito.puxlia.game.Game.update"));
        }
    }

    /**
     * Only an exact match on the message among the lines logged under that tag counts.
     */
    static boolean logged(String tag, String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.equals(message)) {
                return true;
            }
        }
        return false;
    }
}
