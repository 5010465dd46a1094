/*
 * Rewrites post link URLs into direct media URLs for a set of known hosts. fixUrlWithType runs the
 * URL through a chain of host checks in a fixed order, and each later check sees any rewrite made
 * by an earlier one. The first two host branches and the final imgur branch return at once; every
 * other path ends by returning the possibly rewritten URL. fixUrl is the same call with no embed
 * HTML. resolveMedia turns an imgur URL into its image URL, and into an mp4 URL when the embed
 * HTML marks the post as video.
 */
package app.posts;

import app.image2.ImageUtils;
import app.imgur.model.ImgurMedia;
import app.imgur.url.ImgurUrls;
import app.common.StringUtils2;
import app.link.LinkClassifier;
import app.link.LinkHandler;

import java.util.Locale;

public final class LinkUrlFixer {

    /**
     * The suffix check is case-sensitive, so ".JPG" does not match. Only the first two host
     * branches use it, to return links that already point at an image without changing them.
     */
    private static boolean isImageUrl(String url) {
        return url.endsWith(".jpg")
                || url.endsWith(".jpeg")
                || url.endsWith(".gif")
                || url.endsWith(".png")
                || url.endsWith(".bmpg");
    }

    public static String fixUrl(String url) {
        return fixUrlWithType(url, null);
    }

    public static String fixUrlWithType(String url, final String embedHtml) {
        url = url.trim().replace("Http", "http");
        if (url.toLowerCase(Locale.ENGLISH).contains("livememe.com/")) {
            if (isImageUrl(url)) {
                return url;
            }
            return "http://i.lvme.me/" + url.split("livememe.com/")[1] + ".jpg";
        }
        if (url.toLowerCase(Locale.ENGLISH).contains("imgflip.com/i/")) {
            if (isImageUrl(url)) {
                return url;
            }
            return "https://i.imgflip.com/" + LinkHandler.getImgflipId(url) + ".jpg";
        }
        if ((url.toLowerCase(Locale.ENGLISH).startsWith("http://picsarus.com/")
                || url.toLowerCase(Locale.ENGLISH).startsWith("https://picsarus.com/")
                || url.toLowerCase(Locale.ENGLISH).startsWith("http://www.picsarus.com/")
                || url.toLowerCase(Locale.ENGLISH).startsWith("https://www.picsarus.com/"))
                && !url.toLowerCase(Locale.ENGLISH).endsWith(".png")
                && !url.toLowerCase(Locale.ENGLISH).endsWith(".jpeg")
                && !url.toLowerCase(Locale.ENGLISH).endsWith(".jpg")
                && !url.toLowerCase(Locale.ENGLISH).endsWith(".gif")) {
            final String[] split = url.split("/");
            url = "http://picsarus.com/" + split[split.length - 1] + ".jpg";
        }
        if (url.contains("http://s3.amazonaws.com/data.tumblr.com")) {
            // The "?" is escaped because split takes a regular expression; everything from the
            // first "?" onward is dropped.
            url = url.split("\\?")[0];
        }
        if (url.contains("ragegenerator")) {
            url = url.split("\\?")[0];
        }
        if (LinkClassifier.isGiphyLink(url)) {
            url = "https://media.giphy.com/media/" + LinkHandler.getMediaId(url) + "/giphy.mp4";
        }
        if (LinkClassifier.isSliMgLink(url)) {
            final String slimgId = LinkHandler.getSlimgId(url);
            String slimgExt = ImageUtils.getSafeExtension(url);
            // A gif extension is swapped for mp4. Any other extension from getSafeExtension is
            // kept as it is.
            if ("gif".equalsIgnoreCase(slimgExt)) {
                slimgExt = "mp4";
            }
            url = "https://i.sli.mg/" + slimgId + "." + slimgExt;
        }
        if (LinkClassifier.isRedditImageHost(url)) {
            url = "https://i.redd.it/" + LinkHandler.getRedditImageId(url) + "." + ImageUtils.getSafeExtension(url);
        }
        if (LinkClassifier.isMakeAMemeLink(url)) {
            url = "https://media.makeameme.org/created/" + LinkHandler.getFileId(url) + ".jpg";
        }
        // The imgur check comes last, so it sees any rewrite made by the host checks above.
        if (ImgurUrls.isImgurUrl(url)) {
            return resolveMedia(url, embedHtml);
        }
        return url;
    }

    static String resolveMedia(final String url, final String embedHtml) {
        final String media = new ImgurMedia(url).getImageUrl();
        // The empty check runs before contains. When embedHtml holds "type=video", the URL already
        // resolved in media is resolved a second time with the "mp4" type.
        if (!StringUtils2.isEmptyText(embedHtml) && embedHtml.contains("type=video")) {
            return new ImgurMedia(media, "mp4").getImageUrl();
        } else {
            return media;
        }
    }
}
