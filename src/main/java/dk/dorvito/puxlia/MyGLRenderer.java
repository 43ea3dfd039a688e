/*
 * Drives the game from the GL view's callbacks. Each frame measures the wall-clock gap since the
 * last one, caps it, and passes it to the game before drawing. A shared paused flag, set by the
 * lifecycle and ad callbacks, lets frames keep timing while the game stands still. An initialized
 * flag, cleared on pause, makes the next surface creation build everything anew. A failure inside
 * a frame is sent as a crash report, and then the exception is thrown again.
 */
package dk.dorvito.puxlia;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import dk.dorvito.puxlia.android_os.AndroidAudioProvider;
import dk.dorvito.puxlia.android_os.AndroidGraphicsProvider;
import dk.dorvito.puxlia.android_os.AndroidLoaderProvider;
import dk.dorvito.puxlia.android_os.AndroidStorageProvider;
import dk.dorvito.puxlia.android_os.AndroidSystemProvider;
import dk.dorvito.puxlia.android_os.AndroidWebService;
import dk.dorvito.puxlia.audio.Audio;
import dk.dorvito.puxlia.core.Parameters;
import dk.dorvito.puxlia.game.Game;
import dk.dorvito.puxlia.graphics.Graphics;
import dk.dorvito.puxlia.loader.Loader;
import dk.dorvito.puxlia.storage.Storage;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Runs on the GL thread. It builds the singletons, graphics, audio and game once per
 * initialization, then steps and draws the game every frame. Pause, resume, destroy and the ad's
 * callbacks come from the UI thread, so they wait on the renderer's lock for a frame to end.
 */
public class MyGLRenderer implements GLSurfaceView.Renderer {

    private Context context;
    /**
     * Caps one game step at 50 ms. For example, a 300 ms stall between frames reaches the game as
     * 0.05 s.
     */
    private static final float MAX_TIME_STEP = 0.05F;
    /**
     * Holds 0 until the first frame, so the first gap is huge and gets capped.
     */
    private long lastTime;
    private Game game;
    private boolean initialized;
    private Graphics graphics;
    private AndroidSystemProvider systemProvider;
    private InterstitialAd mInterstitialAd;
    private AndroidGraphicsProvider graphicsProvider;
    private AndroidAudioProvider audioProvider;

    /**
     * While this is true, onDrawFrame still updates lastTime but skips update and draw.
     */
    private boolean paused;

    public MyGLRenderer(Context context) {

        this.context = context;
        initialized = false;

        // The system provider is built once and outlives every rebuild; each initialize passes
        // this same instance to Parameters.
        systemProvider = new AndroidSystemProvider(this.context);
    }


    @Override
    public synchronized void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig) {

        initialize();
    }


    private void initialize() {

        // The flag lets the rebuild happen only once per surface creation that follows an onPause.
        // A rebuild replaces graphics, audio and game with new objects.
        if (!initialized) {
            initialized = true;

            AndroidLoaderProvider loaderProvider;

            Parameters.getInstance().initialize(systemProvider);
            Storage.getInstance().setStorageProvider(new AndroidStorageProvider(context));

            loaderProvider = new AndroidLoaderProvider(context);
            Loader.getInstance().initialize(loaderProvider);


            graphicsProvider = new AndroidGraphicsProvider(context);
            graphics = new Graphics();
            graphics.initialize(graphicsProvider);

            audioProvider = new AndroidAudioProvider(context);
            Audio audio = new Audio(audioProvider);

            game = new Game();
            game.initialize(graphics, audio);

            // A freshly built game starts unpaused, even if onResume found no game to resume.
            paused = false;
        }
    }


    @Override
    public void onSurfaceChanged(GL10 gl10, int width, int height) {
        // Unlike onDrawFrame, this method logs and swallows its exceptions, so the GL thread goes
        // on running.
        try {
            graphicsProvider.setSize(width, height);
            graphics.setSize(width, height);
            game.updateViewport();

            GLES20.glViewport(0, 0, width, height);
        } catch (Exception ex) {
            Log.e("MyGLRenderer", "onSurfaceChanged: " + ex.getMessage());
            ex.printStackTrace();
        }
    }


    @Override
    public synchronized void onDrawFrame(GL10 gl10) {

        // The time is taken even while paused, so the first frame after a resume measures only one
        // frame's gap. For example, 16 ms gives 0.016, and 2 s gives 0.05.
        long timeNow = System.currentTimeMillis();
        float timeStep = (timeNow - lastTime) / 1000.0f;
        lastTime = timeNow;

        if (!paused) {
            if (timeStep > MAX_TIME_STEP) {
                timeStep = MAX_TIME_STEP;
            }
            try {

                game.update(timeStep);
                // Runs between update and draw on the GL thread, so anything the update queued is
                // in place before drawing.
                graphicsProvider.generatePendingTextures();
                game.draw();
            } catch (Exception ex) {
                Log.e("MyGLRenderer", "onDrawFrame: " + ex.getMessage());
                ex.printStackTrace();

                reportCrash(ex);

                // The report goes out first, then the exception is thrown again, which ends the
                // frame with the error.
                throw ex;
            }
        }
    }


    /**
     * glGetError returns one flag per call, so the loop keeps calling it until the queue is empty
     * and logs each error.
     */
    public void checkGlError(String glOperation) {
        int error;

        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            Log.e("MyGLRenderer", glOperation + ": glError " + error);
        }
    }


    public synchronized void onPause() {
        // game is null if pause comes before the first surface creation.
        if (game != null) {
            game.pause();
        }
        paused = true;
        // Clearing the flag makes the next onSurfaceCreated build the game again from scratch.
        initialized = false;
    }


    public synchronized void onResume() {
        if (game != null) {
            game.resume();
            // With no game yet, paused is left as it is; initialize clears it once the game
            // exists.
            paused = false;
        }
    }


    /**
     * The activity is gone, so its sound pool and music player are released.
     */
    public synchronized void onDestroy() {
        if (audioProvider != null) {
            audioProvider.release();
        }
    }


    private void reportCrash(Exception ex) {
        Writer writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        // The stack trace is written into a string so it can be sent as text together with the
        // device's uid.
        String s = writer.toString();

        AndroidWebService.crashReport(systemProvider.getUid(), s);
    }


    /**
     * Called by the ad listener. The renderer's lock makes it wait until any frame in progress has
     * finished.
     */
    public synchronized void pauseFromAd() {
        game.pause();
        paused = true;
    }


    public synchronized void resumeFromAd() {
        game.resume();
        paused = false;
    }


    public void setInterstitialAd(InterstitialAd mInterstitialAd) {
        this.mInterstitialAd = mInterstitialAd;

        systemProvider.setInterstitialAd(mInterstitialAd);

        // The first ad request starts right away. Each close of the ad then asks for the next one,
        // so one can be ready for the next showing.
        this.mInterstitialAd.loadAd(new AdRequest.Builder().build());

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.d("AdMob", "Ad loaded");
            }


            @Override
            public void onAdFailedToLoad(int i) {
                Log.e("AdMob", "Ad failed to load: " + i);
            }


            @Override
            public void onAdOpened() {
                Log.d("AdMob", "Ad opened");
                pauseFromAd();
            }


            @Override
            public void onAdLeftApplication() {

            }


            @Override
            public void onAdClosed() {
                Log.d("AdMob", "Ad closed");

                resumeFromAd();

                MyGLRenderer.this.mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }

        });
    }
}
