// Stand-in for Crashlytics (not served): a kit that Fabric accepts and that reports nothing.
package com.crashlytics.android;

public class Crashlytics {
}
