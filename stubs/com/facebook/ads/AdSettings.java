/* Stand-in for the Facebook Audience Network SDK (an ad network, not rebuilt here): it has no ad to give. */
package com.facebook.ads;

import java.util.Collection;

public class AdSettings {
    /**
     * Ignored here; the real SDK registers these hashes as test devices.
     */
    public static void addTestDevices(Collection<String> deviceHashes) {
    }
}
