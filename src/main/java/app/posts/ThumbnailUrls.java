/*
 * Picks a thumbnail URL string for a post from its "thumbnail" and "url" fields. The order of
 * checks decides the result: spoiler and image markers come first, then host-specific thumbnails,
 * and after those the nsfw, default and self markers and the empty cases. Placeholder images are
 * passed through Settings2.mediaUrl.
 */
package app.posts;

import android.text.TextUtils;

import app.Settings2;
import app.imgur.model.ImgurMedia;
import app.imgur.url.ImgurUrls;
import app.link.LinkClassifier;
import app.link.LinkHandler;

import org.json.JSONException;
import org.json.JSONObject;

public final class ThumbnailUrls {

    public static String getThumbnail(final JSONObject jsonObject, final int postType) throws JSONException {
        if (jsonObject == null) {
            return null;
        }
        final String url = jsonObject.optString("url");
        String thumbnail = jsonObject.optString("thumbnail");
        if ("spoiler".equalsIgnoreCase(thumbnail)) {
            return spoilerThumbnail();
        }
        if ("image".equalsIgnoreCase(thumbnail)) {
            return missingThumbnail();
        }
        // The match here is exact, so only lowercase "self" with type 2 returns null. Other self
        // posts reach selfThumbnail further down.
        if ("self".equals(thumbnail) && postType == 2) {
            return null;
        }
        if (ImgurUrls.isImgurUrl(url)) {
            final ImgurMedia imgurLink = new ImgurMedia(url);
            // Imgur album URLs fall through to the checks below instead of returning an imgur
            // thumbnail.
            if (!ImgurUrls.isImgurAlbumUrl(url)) {
                return imgurLink.getThumbnailUrl();
            }
        }
        if (LinkClassifier.isGiphyLink(url)) {
            return Settings2.mediaUrl("http://media2.giphy.com/media/" + LinkHandler.getMediaId(url) + "/200_s.gif");
        }
        if (LinkClassifier.isYouTubeLink(url)) {
            return Settings2.mediaUrl("https://i.ytimg.com/vi/" + LinkHandler.getYouTubeId(url) + "/default.jpg");
        }
        if ("nsfw".equalsIgnoreCase(thumbnail)) {
            return nsfwThumbnail();
        }
        if ("default".equalsIgnoreCase(thumbnail)) {
            return missingThumbnail();
        }
        if ("self".equalsIgnoreCase(thumbnail)) {
            return selfThumbnail();
        }
        // When the thumbnail is empty, types 6 and 1 get the missing-image placeholder, type 3
        // gets the self placeholder, and every other type gets null.
        if (TextUtils.isEmpty(thumbnail) && (postType == 6 || postType == 1)) {
            return missingThumbnail();
        }
        if (TextUtils.isEmpty(thumbnail) && postType == 3) {
            return selfThumbnail();
        }
        if (TextUtils.isEmpty(thumbnail)) {
            return null;
        }
        // Only http thumbnails on that host are upgraded to https; any other URL is returned
        // unchanged.
        if (thumbnail.startsWith("http://") && thumbnail.contains("thumbs.redditmedia.com")) {
            thumbnail = thumbnail.replace("http://", "https://");
        }
        return thumbnail;
    }

    /**
     * Each of the four placeholder methods passes one fixed asset URL through mediaUrl.
     */
    public static String selfThumbnail() {
        return Settings2.mediaUrl("https://raw.githubusercontent.com/sample-dev/sample-app/master/assets/text_post_new.png");
    }

    public static String missingThumbnail() {
        return Settings2.mediaUrl("https://raw.githubusercontent.com/sample-dev/sample-app/master/assets/missing_thumb_new.png");
    }

    public static String nsfwThumbnail() {
        return Settings2.mediaUrl("https://raw.githubusercontent.com/sample-dev/sample-app/master/assets/nsfw_thumb_new.png");
    }

    public static String spoilerThumbnail() {
        return Settings2.mediaUrl("https://raw.githubusercontent.com/sample-dev/sample-app/master/assets/spoiler_post_new.png");
    }
}
