/* Stand-in for Crashlytics, Fabric's crash reporting kit (not served by the registry): nothing is sent. */
package com.crashlytics.android;

public class Crashlytics {
}
