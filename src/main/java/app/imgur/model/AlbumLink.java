/*
 * Extracts an album id from a normalized URL and rebuilds an album link on the proxy host through
 * Settings2.mediaUrl; toString returns that link.
 */
package app.imgur.model;

import app.Settings2;
import app.imgur.url.ImgurUrls;

public class AlbumLink {
    public String albumId;

    public AlbumLink(String url) {
        albumId = ImgurUrls.extractId(ImgurUrls.normalizeUrl(url));
    }

    public String getAlbumUrl() {
        return Settings2.mediaUrl("https://imgur.proxy.example/album/"+albumId);
    }


    @Override
    public String toString() {
        return getAlbumUrl();
    }
}
