/*
 * Robolectric tests of the app's start-up and lifecycle, driven through GameRun and its activity
 * controller. They check the company, title and menu order and its timing, skipping by touch, and
 * pausing that freezes the state and the music. They also cover pausing before any surface exists,
 * rotation that keeps the same activity, destroying that releases the MediaPlayer, and one
 * interstitial load on entering a level. The helpers read private fields through GameRun.get, and
 * adsLoaded counts "Ad loaded" messages under the "AdMob" log tag.
 */
package dk.dorvito.puxlia;

import static dk.dorvito.puxlia.GameRun.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Configuration;
import android.media.MediaPlayer;

import com.google.android.gms.ads.InterstitialAd;

import dk.dorvito.puxlia.audio.Audio;
import dk.dorvito.puxlia.states.StateHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void theAppStartsAtTheCompanyThenTheTitleThenTheMenu() {
        GameRun run = GameRun.start();
        run.untilState("company");
        // At 4.5 the state is still "company". One more unit is run, and then untilState waits for
        // "title".
        run.run(4.5f);
        assertEquals("company", run.stateName());
        run.run(1);
        run.untilState("title");
        assertEquals("title", run.subState().name);
        run.tap(640, 360);
        run.run(6);
        assertEquals("menu", run.subState().name);
    }

    @Test
    public void aTouchSkipsTheCompanyScreen() {
        GameRun run = GameRun.start();
        run.untilState("company");
        run.tap(640, 360);
        run.untilState("title");
    }

    @Test
    public void pausingStopsTheGameAndItsMusicUntilResumed() {
        GameRun run = GameRun.start();
        run.untilState("company");
        assertTrue(music(run).isPlaying());

        run.controller.pause();
        assertFalse(music(run).isPlaying());
        // Ten units pass while paused with no change, although 5.5 unpaused is enough to leave
        // "company", as the first test shows.
        run.run(10);
        assertEquals("company", run.stateName());

        run.controller.resume();
        assertTrue(music(run).isPlaying());
        run.run(5.5f);
        run.untilState("title");
    }

    @Test
    public void theAppCanPauseBeforeItsSurfaceIsMade() {
        // The activity is built directly rather than through GameRun.start, so it is paused and
        // resumed with no surface. The test passes if this throws nothing.
        GameRun.resetSingletons();
        Robolectric.buildActivity(MainActivity.class).setup().pause().resume();
    }

    @Test
    public void turningTheScreenKeepsTheGameAndClosingReleasesItsMusic() {
        GameRun run = GameRun.start();
        run.untilState("company");
        MediaPlayer music = music(run);

        Configuration turned = new Configuration(run.activity.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_PORTRAIT;
        // Width and height in dp are swapped to describe a portrait screen.
        turned.screenWidthDp = run.activity.getResources().getConfiguration().screenHeightDp;
        turned.screenHeightDp = run.activity.getResources().getConfiguration().screenWidthDp;
        run.controller.configurationChange(turned);
        // The controller still holds the same activity, so the rotation did not recreate it.
        assertSame(run.activity, run.controller.get());
        // The surface is reported with its width and height swapped to match the portrait
        // configuration.
        run.renderer.onSurfaceChanged(null, GameRun.HEIGHT, GameRun.WIDTH);
        run.run(5.5f);
        run.untilState("title");

        run.controller.pause().stop().destroy();
        // The shadow's END state is the state MediaPlayer enters after release().
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(music).getState());
    }

    @Test
    public void enteringALevelPreparesTheInterstitialAd() {
        GameRun run = GameRun.start();
        run.untilState("company");
        InterstitialAd ad = (InterstitialAd) get(run.activity, "mInterstitialAd");
        // No ad has loaded during start-up. The single load below must come from entering the
        // game.
        assertEquals(0, adsLoaded());

        // The state is switched straight to "game", without any menu taps.
        StateHandler.getInstance().setState("game", null);
        run.untilState("game");
        assertEquals(1, adsLoaded());
        assertTrue(ad.isLoaded());
    }

    private static int adsLoaded() {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdMob")) {
            if (item.msg.equals("Ad loaded")) {
                count++;
            }
        }
        return count;
    }

    /**
     * Follows game.audio, then two nested provider fields, to the MediaPlayer that plays the
     * music.
     */
    static MediaPlayer music(GameRun run) {
        Audio audio = (Audio) get(run.game(), "audio");
        return (MediaPlayer) get(get(get(audio, "provider"), "provider"), "musicPlayer");
    }
}
