// Stands in for com.mopub.nativeads.FlurryViewBinder (MoPub SDK), which is not served: a plain stand-in; no ad is ever bound.
package com.mopub.nativeads;

public class FlurryViewBinder {
    public static final class Builder {
        public Builder(ViewBinder staticViewBinder) {
        }

        public FlurryViewBinder build() {
            return new FlurryViewBinder();
        }
    }
}
