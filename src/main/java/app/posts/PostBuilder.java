package app.posts;

import android.text.Html;
import android.text.TextUtils;

import app.common.StringEscaper;
import app.drawer.DrawerItem;
import app.drawer.GenericItem;
import app.drawer.GildedItem;
import app.drawer.ItemBadge;
import app.drawer.LinksItem;
import app.drawer.VideosItem;
import app.image2.ImageUtils;
import app.imgur.model.ImgurMedia;
import app.imgur.url.ImgurUrls;
import app.link.LinkClassifier;
import app.link.LinkHandler;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PostBuilder {

    public static DrawerItem buildPost(final JSONObject jsonobject, int postType, final int previewWidth, final int previewHeight) throws JSONException {
        // optString yields "" when the key is missing, so url is never null. The later contains
        // calls are therefore safe even when the URL is empty.
        String url = jsonobject.optString("url");
        if (!TextUtils.isEmpty(url)) {
            url = StringEscaper.unescape(url);
            if (url.contains("imgur.com/gallery/xIolo")) {
                url = "http://i.imgur.com/xIolo.gif";
            }
        }
        // embedHtml stays null when the key is absent, and both LinkUrlFixer and resolveMedia
        // accept that.
        final String embedHtml = jsonobject.has("secure_media_embed") ? jsonobject.getJSONObject("secure_media_embed").optString("content") : null;
        String dashUrl = null;
        int videoDuration = 0;
        // dashUrl and videoDuration are filled only when media has a reddit_video object. Only the
        // branch for types 1 and 7 uses them, and only for v.redd.it links.
        if (jsonobject.has("media")) {
            final JSONObject media = jsonobject.optJSONObject("media");
            if (media != null && media.has("reddit_video")) {
                dashUrl = media.getJSONObject("reddit_video").optString("dash_url");
                videoDuration = media.getJSONObject("reddit_video").optInt("duration");
            }
        }
        if (!TextUtils.isEmpty(url) && url.contains("v.redd.it") && !url.contains("DASHPlaylist.mpd")) {
            // A trailing slash is dropped first so the joined path has no double slash; for
            // example, ".../abc/" becomes ".../abc/DASHPlaylist.mpd".
            url = url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
            url += "/DASHPlaylist.mpd";
        }
        final boolean spoilerPost = jsonobject.optBoolean("spoiler");
        final JSONObject preview = jsonobject.optJSONObject("preview");
        boolean hasResolutionFallback = false;
        JSONArray resolutions = null;
        JSONObject previewSource = null;
        // hasResolutionFallback is true only when the chosen resolution list exists and is
        // non-empty. Every later call to pickThumbnail is gated on it. previewSource is read
        // whether or not the post is a spoiler.
        if (preview != null) {
            final JSONArray previewImages = preview.optJSONArray("images");
            if (previewImages != null && previewImages.length() > 0) {
                previewSource = previewImages.getJSONObject(0).optJSONObject("source");
                if (spoilerPost) {
                    final JSONObject variants = previewImages.getJSONObject(0).optJSONObject("variants");
                    if (variants != null) {
                        final JSONObject obfuscated = variants.optJSONObject("obfuscated");
                        if (obfuscated != null) {
                            resolutions = obfuscated.optJSONArray("resolutions");
                            hasResolutionFallback = (resolutions != null && resolutions.length() > 0);
                        }
                    }
                } else {
                    resolutions = previewImages.getJSONObject(0).optJSONArray("resolutions");
                    hasResolutionFallback = (resolutions != null && resolutions.length() > 0);
                }
            }
        }
        if (postType == 1 && spoilerPost && !hasResolutionFallback) {
            postType = 3;
        }
        // For these hosts, the mp4 variant's source URL replaces the link. This happens before the
        // type branches, so fixUrlWithType below receives the mp4 URL.
        if (preview != null && !TextUtils.isEmpty(url) &&
                (url.contains("redd.it") || url.contains("reddituploads.com") || url.contains("redditmedia"))) {
            final JSONArray images = preview.optJSONArray("images");
            if (images != null && images.length() > 0) {
                final JSONObject variants2 = images.getJSONObject(0).optJSONObject("variants");
                if (variants2 != null && variants2.has("mp4")) {
                    final JSONObject mp4 = variants2.getJSONObject("mp4");
                    if (mp4 != null && mp4.has("source")) {
                        final JSONObject source = mp4.getJSONObject("source");
                        if (source != null && source.has("url")) {
                            final String mp4Url = source.getString("url");
                            if (!TextUtils.isEmpty(mp4Url)) {
                                url = StringEscaper.unescape(mp4Url);
                            }
                        }
                    }
                }
            }
        }
        if (1 == postType || 7 == postType) {
            if (url.contains("xkcd.com") && !hasResolutionFallback) {
                final GildedItem gilded = new GildedItem();
                gilded.url = url;
                return gilded;
            }
            final GenericItem genericItem = new GenericItem();
            genericItem.type = postType;
            genericItem.url = LinkUrlFixer.fixUrlWithType(url, embedHtml);
            // The first thumbnail is the fixed URL itself with zero extra values. Later steps may
            // replace it, and the GildedItem fallbacks below detect whether it was left unchanged.
            genericItem.thumbnail = new ItemBadge(genericItem.url, 0, 0);
            if (previewSource != null) {
                genericItem.panoramic = ImageUtils.isPanoramic(previewSource.optInt("width"), previewSource.optInt("height"));
            }
            // This test uses the unfixed url, while the gif, gifv and mp4 suffix test uses the
            // fixed one. A match upgrades the type to 7 and switches the thumbnail to imgur's
            // large thumbnail.
            if (ImgurUrls.isImgurUrl(url)) {
                if (!TextUtils.isEmpty(genericItem.url) &&
                        (genericItem.url.endsWith("mp4") ||
                                genericItem.url.endsWith("gifv") ||
                                genericItem.url.endsWith("gif"))) {
                    genericItem.type = 7;
                }
                genericItem.thumbnail = new ItemBadge(new ImgurMedia(url).getLargeThumbnailUrl(), 0, 0);
            }
            if (LinkClassifier.isZalnomexLink(url)) {
                final String gfyId = LinkHandler.getZalnomexId(url);
                // Only mixed-case ids get a poster thumbnail
                if (!gfyId.equals(gfyId.toLowerCase(Locale.ENGLISH))) {
                    final String posterUrl = String.format("https://thumbs.zalnomex.com/%s-poster.jpg", gfyId);
                    // previewSource is passed as null, so pickThumbnail only walks the resolution
                    // list. Only the width and height it puts into its badge are carried over onto
                    // the poster badge. The item URL is reset to the unfixed link.
                    final ItemBadge thumb = hasResolutionFallback ? pickThumbnail(spoilerPost, url, genericItem, null, resolutions, previewWidth, previewHeight) : null;
                    genericItem.url = url;
                    genericItem.thumbnail = new ItemBadge(posterUrl, thumb != null ? thumb.count : 0, thumb != null ? thumb.color : 0);
                    return genericItem;
                }
            }
            if (LinkClassifier.isGiphyLink(url)) {
                // The poster is a still gif built from the same media id, while the item plays the
                // mp4. The branch returns before the generic resolution pick.
                final String mediaId = LinkHandler.getMediaId(url);
                final String posterUrl2 = "http://media.giphy.com/media/" + mediaId + "/giphy_s.gif";
                final ItemBadge thumb2 = hasResolutionFallback ? pickThumbnail(spoilerPost, url, genericItem, null, resolutions, previewWidth, previewHeight) : null;
                genericItem.url = String.format("https://media.giphy.com/media/%s/giphy.mp4", mediaId);
                genericItem.thumbnail = new ItemBadge(posterUrl2, thumb2 != null ? thumb2.count : 0, thumb2 != null ? thumb2.color : 0);
                return genericItem;
            }
            if (hasResolutionFallback) {
                // Only this call passes previewSource and the item, so the full-image shortcut in
                // pickThumbnail can apply here alone.
                genericItem.thumbnail = pickThumbnail(spoilerPost, url, genericItem, previewSource, resolutions, previewWidth, previewHeight);
            }
            // The link falls back to a GildedItem when no thumbnail was found, or when the
            // thumbnail's text still equals the item URL.
            if (LinkClassifier.isStreamableLink(url) && (genericItem.thumbnail == null || genericItem.url.equals(genericItem.thumbnail.text))) {
                final GildedItem gilded = new GildedItem();
                gilded.url = url;
                return gilded;
            }
            if (7 == postType && (genericItem.thumbnail == null || genericItem.url.equals(genericItem.thumbnail.text))) {
                final GildedItem gilded = new GildedItem();
                gilded.url = url;
                return gilded;
            }
            if (url.contains("v.redd.it") && !TextUtils.isEmpty(dashUrl)) {
                // The DASH URL from the media object replaces the playlist URL built earlier, and
                // the duration is copied across with it.
                genericItem.url = dashUrl;
                genericItem.duration = videoDuration;
                return genericItem;
            }
            return genericItem;
        } else if (6 == postType) {
            final VideosItem video = new VideosItem();
            video.url = url;
            if (hasResolutionFallback) {
                // The type becomes 10 only when a fitting resolution was found. Otherwise the
                // video keeps no thumbnail from this step.
                video.thumbnail = pickThumbnail(spoilerPost, url, null, null, resolutions, previewWidth, previewHeight);
                if (video.thumbnail != null) {
                    video.type = 10;
                }
            }
            return video;
        } else if (4 == postType) {
            final LinksItem links = new LinksItem();
            links.url = url;
            // A URL containing "shared" gets a fixed thumbnail path with no video id. When
            // resolutions exist, the pick below overwrites the thumbnail even if it returns null.
            if (links.url.contains("shared")) {
                links.thumbnail = new ItemBadge("https://i.ytimg.com/vi/hqdefault.jpg", 0, 0);
            } else {
                links.thumbnail = new ItemBadge("https://i.ytimg.com/vi/" + LinkHandler.getYouTubeId(url) + "/hqdefault.jpg", 0, 0);
            }
            if (hasResolutionFallback) {
                links.thumbnail = pickThumbnail(spoilerPost, url, null, null, resolutions, previewWidth, previewHeight);
            }
            return links;
        } else if (3 == postType) {
            final GildedItem gilded2 = new GildedItem();
            gilded2.url = url;
            if (hasResolutionFallback) {
                // Type 9 is set whenever resolutions exist, even when pickThumbnail finds none
                // that fits and returns null.
                gilded2.thumbnail = pickThumbnail(spoilerPost, url, null, null, resolutions, previewWidth, previewHeight);
                gilded2.type = 9;
            }
            return gilded2;
        } else {
            // Any other postType value produces no item.
            return null;
        }
    }

    /**
     * genericItem may be null only when previewSource is also null. The null check on
     * previewSource runs first and short-circuits before genericItem is dereferenced, and every
     * caller that passes a null item also passes a null source.
     */
    private static ItemBadge pickThumbnail(final boolean spoilerPost, final String previewUrl, final DrawerItem genericItem, final JSONObject previewSource, final JSONArray resolutions, final int previewWidth, final int previewHeight) throws JSONException {
        if (previewSource != null && previewUrl != null && !spoilerPost &&
                !genericItem.url.toLowerCase(Locale.ENGLISH).endsWith(".mp4") &&
                !genericItem.url.toLowerCase(Locale.ENGLISH).endsWith(".gif") &&
                !genericItem.url.toLowerCase(Locale.ENGLISH).endsWith(".gifv") &&
                (genericItem.url.contains("reddit") || genericItem.url.contains("redd.it") || genericItem.url.contains("ytimg.com") || genericItem.url.contains("imgur")) &&
                !ImgurUrls.isImgurAlbumUrl(genericItem.url) &&
                !genericItem.url.contains("web.archive.org")) {
            // Both the item URL and the preview URL must look like still images. Size then
            // decides: 900x1400 passes the first test, 1400x900 passes the second, and 1200x1200
            // fails both and falls through to the resolution walk.
            if ((genericItem.url.contains(".jpg") || genericItem.url.contains(".jpeg") || genericItem.url.contains(".png")) &&
                    (previewUrl.contains(".jpg") || previewUrl.contains(".jpeg") || previewUrl.contains(".png"))) {
                final int w = previewSource.getInt("width");
                final int h = previewSource.getInt("height");
                if (w < 1000 && h < 1500) {
                    return new ItemBadge(genericItem.url, w, h);
                }
                if (h < 1000 && w < 1500) {
                    return new ItemBadge(genericItem.url, w, h);
                }
            }
        }
        int index;
        // resolutions must not be null. Every caller guarantees this through
        // hasResolutionFallback, which also rules out an empty list.
        if (resolutions.length() == 0) {
            return null;
        }
        // Walk from the largest resolution down, skipping the two largest when there are many
        if (resolutions.length() > 5) {
            // For example, with 8 entries the walk starts at index 5, and with 5 entries it starts
            // at index 4.
            index = resolutions.length() - 3;
        } else {
            index = resolutions.length() - 1;
        }
        while (index >= 0) {
            final JSONObject jsonObject = resolutions.getJSONObject(index);
            final int measuredWidth = jsonObject.getInt("width");
            final int measuredHeight = jsonObject.getInt("height");
            // The first entry found that fits both bounds wins. With bounds of 640x480, an entry
            // of 640x360 is accepted and one of 960x540 is skipped.
            if (measuredWidth <= previewWidth && measuredHeight <= previewHeight) {
                String res = jsonObject.getString("url");
                // Html.fromHtml decodes HTML entities such as "&amp;" that appear in the JSON URL.
                res = Html.fromHtml(res).toString();
                return new ItemBadge(res, measuredWidth, measuredHeight);
            }
            index--;
        }
        return null;
    }
}
