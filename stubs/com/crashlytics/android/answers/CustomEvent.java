/*
 * Stand-in for the analytics service's named event (not served here).
 */
package com.crashlytics.android.answers;

public class CustomEvent {

    String eventName;

    public CustomEvent(String eventName) {
        this.eventName = eventName;
    }
}
