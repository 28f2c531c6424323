// Stand-in for the Crashlytics kit, which no registry here serves: crash reporting is an outside
// service that is not rebuilt. MainActivity only creates it to hand it to Fabric.with.
package com.crashlytics.android;

public class Crashlytics {
}
