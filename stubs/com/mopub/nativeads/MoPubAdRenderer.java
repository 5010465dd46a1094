// Stands in for com.mopub.nativeads.MoPubAdRenderer (MoPub SDK), which is not served: a plain stand-in; no ad is ever rendered.
package com.mopub.nativeads;

public interface MoPubAdRenderer {
}
