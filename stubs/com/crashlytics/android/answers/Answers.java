/*
 * Stand-in for the analytics service (not served here): each event is written to android.util.Log
 * under the tag "Answers" instead of being sent.
 */
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {

    private static Answers instance = null;

    public static Answers getInstance() {
        if (instance == null) {
            instance = new Answers();
        }
        return instance;
    }

    public void logLevelStart(LevelStartEvent event) {
        Log.i("Answers", "Level start: " + event.levelName);
    }

    public void logCustom(CustomEvent event) {
        Log.i("Answers", "Custom event: " + event.eventName);
    }
}
