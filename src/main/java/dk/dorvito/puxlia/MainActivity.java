/*
 * Sets up crash reporting and puts a GL view in as the activity's whole content. It also creates
 * an interstitial ad and hands it to that view. The pause, resume and destroy calls are then
 * passed on to the view, which passes them to its renderer.
 */
package dk.dorvito.puxlia;

import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.WindowManager;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.InterstitialAd;

import io.fabric.sdk.android.Fabric;

public class MainActivity extends AppCompatActivity {

    private MyGLSurfaceView mGLView;
    private InterstitialAd mInterstitialAd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Crash reporting is turned on before the window and the view are set up. Its identifiers
        // are logged only after Fabric.with has run.
        Crashlytics crashlytics = new Crashlytics();
        Fabric fabric = new Fabric.Builder(this)
                .kits(crashlytics)
                .debuggable(true)           // Enables Crashlytics debugger
                .build();
        Fabric.with(fabric);

        Log.i("Crashlytics", fabric.getIdentifier());
        Log.i("Crashlytics", fabric.getAppInstallIdentifier());

        Log.i("Crashlytics", fabric.getAppIdentifier());

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        mGLView = new MyGLSurfaceView(this);
        setContentView(mGLView);

        // The ad object is only created here; the renderer starts loading it once
        // setInterstitialAd is called.
        mInterstitialAd = new InterstitialAd(this);
        mGLView.setInterstitialAd(mInterstitialAd);
    }


    @Override
    protected void onPause() {
        // The view pauses before the activity's own onPause, and it is hidden after that. onResume
        // runs the same steps in reverse order.
        mGLView.onPause();
        mGLView.setVisibility(GLSurfaceView.GONE);
        super.onPause();
    }


    @Override
    protected void onResume() {
        super.onResume();
        mGLView.onResume();
        mGLView.setVisibility(GLSurfaceView.VISIBLE);
    }


    @Override
    protected void onDestroy() {
        mGLView.onDestroy();
        super.onDestroy();
    }


    /**
     * The method is left empty so the back key never closes the game.
     */
    @Override
    public void onBackPressed() {
        // Do nothing.
    }
}
