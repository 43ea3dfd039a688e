package dk.dorvito.puxlia;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: runs the game from MainActivity with Robolectric as its host, in real time, doing the
 * GL thread's part (GameRun). Its name keeps it out of the normal test run; README.md gives the
 * command. Options, as system properties:
 * - seconds: how long to run (default 20);
 * - taps: touches as time:x:y, comma-separated, e.g. "1:640:360,7:640:360" (seconds from the
 *   start, pixels on the 1280 x 720 view).
 * The log, GameLog's lines among it, goes to stdout. Surefire ends the JVM when it returns.
 */
@RunWith(RobolectricTestRunner.class)
public class Play {

    @Test
    public void play() throws InterruptedException {
        ShadowLog.stream = System.out;
        float seconds = Float.parseFloat(System.getProperty("seconds", "20"));
        String[] taps = System.getProperty("taps", "").isEmpty() ? new String[0] : System.getProperty("taps").split(",");

        GameRun run = GameRun.start();
        long start = System.currentTimeMillis();
        int next = 0;
        float[] down = null;
        while (true) {
            float now = (System.currentTimeMillis() - start) / 1000.0f;
            if (now > seconds) {
                break;
            }
            if (down != null && now > down[0] + 0.15f) {
                run.touch(MotionEvent.ACTION_UP, down[1], down[2]);
                down = null;
            } else if (down == null && next < taps.length) {
                String[] tap = taps[next].split(":");
                if (now >= Float.parseFloat(tap[0])) {
                    down = new float[] {now, Float.parseFloat(tap[1]), Float.parseFloat(tap[2])};
                    System.out.println("Play: tap at " + tap[1] + ", " + tap[2]);
                    run.touch(MotionEvent.ACTION_DOWN, down[1], down[2]);
                    next++;
                }
            }
            run.renderer.onDrawFrame(null);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
        System.out.println("Play: ended in state " + run.stateName());
    }
}
