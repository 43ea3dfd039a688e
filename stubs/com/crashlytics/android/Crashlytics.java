/*
 * Stand-in for the crash reporting kit (not served here): a kit handed to Fabric.Builder.kits
 * that reports nothing.
 */
package com.crashlytics.android;

public class Crashlytics {
}
