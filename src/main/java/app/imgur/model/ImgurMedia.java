package app.imgur.model;

import android.text.TextUtils;

import app.Settings2;
import app.image2.ImageUtils;
import app.imgur.url.ImgurUrls;

/**
 * Imgur media link. If GIF, use mp4 instead.
 */
public class ImgurMedia {
    public String subdomain;
    public String id;
    public String extension;

    public ImgurMedia(String url) {
        // The extension is read from the normalized URL and is always an image one: "jpg" for a
        // video link, which the "b" and "h" thumbnail URLs below need.
        this(url, ImageUtils.getSafeExtensionFromPath(url));
    }

    public ImgurMedia(String url, String ext) {
        url = ImgurUrls.normalizeUrl(url);
        subdomain = ImgurUrls.extractSubdomain(url);
        id = ImgurUrls.extractId(url);
        extension = ext;
    }

    public String getImageUrl() {
        return Settings2.mediaUrl("https://" + getHost() + ".imgur.com/" + id + "." + getExtension(false));
    }

    public String getLargeThumbnailUrl() {
        // The "h" and "b" suffixes after the id are used with the original extension, unlike
        // getImageUrl.
        return Settings2.mediaUrl("https://" + getHost() + ".imgur.com/" + id + "h." + getExtension(true));
    }


    public String getThumbnailUrl() {
        return Settings2.mediaUrl("https://" + getHost() + ".imgur.com/" + id + "b." + getExtension(true));
    }

    private String getHost() {
        // An empty subdomain or "i" both give the plain i host.
        if (TextUtils.isEmpty(subdomain) || subdomain.equalsIgnoreCase("i"))
            return "i";
        else
            return "i." + subdomain;
    }


    private String getExtension(boolean originalExtension) {
        if (originalExtension)
            return extension;

        // Always get mp4 instead of GIF
        if (extension.equals("gif"))
            return "mp4";
            // Always get mp4 instead of GIFV
        else if (extension.equals("gifv"))
            return "mp4";

        return extension;
    }


    public boolean isVideo() {
        return "gifv".equalsIgnoreCase(extension) || "mp4".equalsIgnoreCase(extension) || "gif".equalsIgnoreCase(extension);
    }
    @Override
    public String toString() {
        return getImageUrl();
    }
}
