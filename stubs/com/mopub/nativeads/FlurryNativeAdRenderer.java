// Stands in for com.mopub.nativeads.FlurryNativeAdRenderer (MoPub SDK), which is not served: a plain stand-in; no ad is ever rendered.
package com.mopub.nativeads;

public class FlurryNativeAdRenderer implements MoPubAdRenderer {
    public FlurryNativeAdRenderer(FlurryViewBinder viewBinder) {
    }
}
