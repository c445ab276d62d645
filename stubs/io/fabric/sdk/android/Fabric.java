/* Stand-in for Fabric, the crash reporting host (not served by the registry): nothing is sent. */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    /**
     * No kit is started here, unlike the real Fabric.with.
     */
    public static void with(Context context, Object... kits) {
    }
}
