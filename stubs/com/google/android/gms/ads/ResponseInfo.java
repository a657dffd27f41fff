// Stand-in for Mobile Ads' ResponseInfo: names the ad unit an empty stand-in ad came from.
package com.google.android.gms.ads;

public final class ResponseInfo {
    private final String adUnitId;

    public ResponseInfo(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * Fixed text here, while Mobile Ads' ResponseInfo prints its actual response details as JSON.
     */
    @Override
    public String toString() {
        return "{\"Ad Unit\": \"" + adUnitId + "\", \"Response\": \"stand-in\"}";
    }
}
