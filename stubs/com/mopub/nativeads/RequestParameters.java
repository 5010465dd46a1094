// Stands in for com.mopub.nativeads.RequestParameters (MoPub SDK), which is not served: a plain stand-in; no ad is ever requested.
package com.mopub.nativeads;

import android.location.Location;

public class RequestParameters {
    public static final class Builder {
        public Builder location(Location location) {
            return this;
        }

        public RequestParameters build() {
            return new RequestParameters();
        }
    }
}
