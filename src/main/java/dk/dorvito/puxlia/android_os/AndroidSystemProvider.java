/*
 * Connects the engine to Android system services: time, display density, app exit, the store page,
 * interstitial ads, analytics events and progress reporting. Ad work is posted to the main looper,
 * while analytics and web reports are sent from the calling thread. A per-install id is created on
 * first use, kept in the shared preferences file and attached to every web report.
 */
package dk.dorvito.puxlia.android_os;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.crashlytics.android.answers.LevelStartEvent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import dk.dorvito.puxlia.android_os.utils.ModelUtils;
import dk.dorvito.puxlia.core.Parameters;
import dk.dorvito.puxlia.core.SystemProvider;
import dk.dorvito.puxlia.system.GameLog;

import java.util.Date;

public class AndroidSystemProvider implements SystemProvider {

    private Context             context;
    /**
     * Empty until setInterstitialAd is called. The posted ad runnables read it when they run, not
     * when they are posted.
     */
    private InterstitialAd      mInterstitialAd;

    public AndroidSystemProvider(Context context) {
        this.context = context;
    }

    /**
     * Whole seconds since the epoch, cut down to an int.
     */
    public int getTime() {
        Date date = new Date();
        long l = date.getTime() / 1000;
        int t = (int)l;

        GameLog.log("Time: " + String.valueOf(t));

        return t;
    }

    public float getPixelsPerInch() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Android's density is relative to 160 dpi, so a density of 2.75 gives 440. The fraction
        // is dropped before the value is returned as a float.
        int ppi = (int)(metrics.density * 160);
        return ppi;
    }

    public void storeScreenShot(String filename) {
    }

    public void exitApp() {
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(1);
    }

    public void openAppStore() {
        try {
            // Tries the store app first. If no activity handles that intent, it falls back to the
            // web page for the same app id.
            this.context.startActivity(new Intent(
                    Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.puxlia")));
        }
        catch (ActivityNotFoundException anfe) {
            this.context.startActivity(new Intent(
                    Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.puxlia")));
        }
    }

    /**
     * Posted to the main looper because the interstitial is used on the main thread. Does nothing
     * until setInterstitialAd has supplied one.
     */
    public void prepareAd() {
        Handler mainHandler = new Handler(this.context.getMainLooper());
        Runnable myRunnable = new Runnable() {
            public void run() {
                if (mInterstitialAd != null) {
                    AdRequest adRequest = new AdRequest.Builder().build();
                    mInterstitialAd.loadAd(adRequest);
                }
            }
        };
        mainHandler.post(myRunnable);
    }

    /**
     * The show request runs later on the main thread. If no ad has been set or loaded by then, it
     * only logs an error.
     */
    public void showAd() {
        Handler mainHandler = new Handler(this.context.getMainLooper());
        Runnable myRunnable = new Runnable() {
            public void run() {
                if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
                else {
                    Log.e("SystemProvider", "The interstitial wasn't loaded yet.");
                }
            }
        };
        mainHandler.post(myRunnable);
    }

    public boolean hasNewVersion() {
        return false;
    }

    /**
     * Every status is sent to the web service. The status "game" is also logged as a level start,
     * with the zero-based world and level turned into a one-based name, so world 0, level 4
     * becomes "1-5". Any other status becomes a custom event with that name.
     */
    public void registerProgress(String status, int world, int lvl) {
        String uid = this.getUid();
        AndroidWebService.registerProgress(uid, status, world, lvl);

        if (status.equals("game")) {
            String levelName = String.format("%s-%s", world + 1, lvl + 1);

            Answers.getInstance().logLevelStart(new LevelStartEvent()
                .putLevelName(levelName)
            );
        }
        else {
            Answers.getInstance().logCustom(new CustomEvent(status));
        }
    }

    public void registerModel() {
        String uid = this.getUid();
        String os = "Android";
        String osVersion = android.os.Build.VERSION.RELEASE;
        String model = ModelUtils.getModelName();
        String version = ModelUtils.getAppVersion(this.context);
        // The full-version flag is sent as 1 or 0.
        int full = (Parameters.getInstance().runsFullVersion ? 1 : 0);
        AndroidWebService.registerModel(uid, os, osVersion, model, version, full);
    }

    /**
     * The first call creates an id, commits it under "uid" and returns it. Later calls return the
     * stored id, so it stays the same until the app's data is cleared.
     */
    public String getUid() {
        SharedPreferences sharedPreferences = this.context.getSharedPreferences(
                AndroidStorageProvider.SHARED_PREFERENCES, Context.MODE_PRIVATE);
        String uid = sharedPreferences.getString("uid", null);
        if (uid == null) {
            uid = ModelUtils.generateUid();
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("uid", uid);
            editor.commit();
        }
        return uid;
    }

    public void setInterstitialAd(InterstitialAd mInterstitialAd) {
        this.mInterstitialAd = mInterstitialAd;
    }
}
