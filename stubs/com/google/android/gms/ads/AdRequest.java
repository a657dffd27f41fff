// Stand-in for Mobile Ads' AdRequest: an empty request; the stand-in loads ignore its settings.
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        /**
         * Ignores millis, which Mobile Ads applies as the request's HTTP timeout.
         */
        public Builder setHttpTimeoutMillis(int millis) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
