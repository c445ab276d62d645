/* Stand-in for the Facebook Audience Network SDK (an ad network, not rebuilt here): it has no ad to give. */
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
