/* Stand-in for the Facebook Audience Network SDK (an ad network, not rebuilt here): it has no ad to give. */
package com.facebook.ads;

public class AdError {
    private final String errorMessage;

    public AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
