/*
 * Stand-in for the analytics service's level start event (not served here).
 */
package com.crashlytics.android.answers;

public class LevelStartEvent {

    String levelName;

    public LevelStartEvent putLevelName(String levelName) {
        this.levelName = levelName;
        return this;
    }
}
