/*
 * Writes messages to the Android log under one shared tag at info, error or debug level, prefixing
 * errors with ERROR.
 */
package dk.dorvito.puxlia.system;

import android.util.Log;

public class GameLog {

    public static void log(String inputString) {
        Log.i("GameLog", inputString);
    }

    public static void error(String inputString) {
        Log.e("GameLog", "ERROR: " + inputString);
    }

    public static void debug(String inputString) {
        Log.d("GameLog", inputString);
    }
}
