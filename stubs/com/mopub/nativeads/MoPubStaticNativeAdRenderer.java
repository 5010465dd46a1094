// Stands in for com.mopub.nativeads.MoPubStaticNativeAdRenderer (MoPub SDK), which is not served: a plain stand-in; no ad is ever rendered.
package com.mopub.nativeads;

public class MoPubStaticNativeAdRenderer implements MoPubAdRenderer {
    public MoPubStaticNativeAdRenderer(ViewBinder viewBinder) {
    }
}
