// Stands in for com.mopub.nativeads.GooglePlayServicesAdRenderer (MoPub SDK), which is not served: a plain stand-in; no ad is ever rendered.
package com.mopub.nativeads;

public class GooglePlayServicesAdRenderer implements MoPubAdRenderer {
    public GooglePlayServicesAdRenderer(ViewBinder viewBinder) {
    }
}
