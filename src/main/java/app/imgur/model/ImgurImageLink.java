/*
 * Extracts an image id from a normalized URL and rebuilds an image link on the proxy host through
 * Settings2.mediaUrl; toString returns that link.
 */
package app.imgur.model;

import app.Settings2;
import app.imgur.url.ImgurUrls;

public class ImgurImageLink {
    public String imageId;

    public ImgurImageLink(String url) {
        imageId = ImgurUrls.extractId(ImgurUrls.normalizeUrl(url));
    }

    public String getUrl() {
        return Settings2.mediaUrl("https://imgur.proxy.example/image/"+imageId);
    }


    @Override
    public String toString() {
        return getUrl();
    }
}
