// Stands in for com.mopub.nativeads.FacebookAdRenderer (MoPub SDK), which is not served: a plain stand-in; no ad is ever rendered.
package com.mopub.nativeads;

public class FacebookAdRenderer implements MoPubAdRenderer {
    public FacebookAdRenderer(ViewBinder viewBinder) {
    }
}
