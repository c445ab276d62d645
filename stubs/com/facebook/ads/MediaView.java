/* Stand-in for the Facebook Audience Network SDK (an ad network, not rebuilt here): it has no ad to give. */
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MediaView extends View {
    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ignored here; the real view shows the ad's image or video.
     */
    public void setNativeAd(NativeAd nativeAd) {
    }
}
