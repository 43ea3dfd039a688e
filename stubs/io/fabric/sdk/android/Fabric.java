/*
 * Stand-in for the analytics SDK's entry point (not served here). It starts no service; the
 * identifiers come from the app's own context.
 */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

public class Fabric {

    private final Context context;
    private final boolean debuggable;

    private Fabric(Context context, boolean debuggable) {
        this.context = context;
        this.debuggable = debuggable;
    }

    public static Fabric with(Fabric fabric) {
        Log.i("Fabric", "Started for " + fabric.getAppIdentifier() + (fabric.debuggable ? ", debuggable" : ""));
        return fabric;
    }

    public String getIdentifier() {
        return context.getPackageName();
    }

    public String getAppIdentifier() {
        return context.getApplicationInfo().packageName;
    }

    /**
     * The app's private data folder, which a new install creates anew.
     */
    public String getAppInstallIdentifier() {
        return context.getApplicationInfo().dataDir;
    }

    public static class Builder {
        private final Context context;
        private boolean debuggable;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder kits(Crashlytics... kits) {
            return this;
        }

        public Builder debuggable(boolean debuggable) {
            this.debuggable = debuggable;
            return this;
        }

        public Fabric build() {
            return new Fabric(context, debuggable);
        }
    }
}
