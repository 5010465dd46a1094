package app.link;

import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import app.LinkPatterns;
import app.common.StringUtils2;
import app.image2.ImageTypes;
import app.imgur.url.ImgurUrls;

import java.net.URI;
import java.text.Normalizer;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class LinkClassifier {
    public static String extractHost(String url) {
        if (StringUtils2.isEmptyText(url)) {
            return null;
        }

        if (!URLUtil.isHttpUrl(url) && !URLUtil.isHttpsUrl(url)) {
            url = URLUtil.guessUrl(url);
        }

        try {
            final URI uri = URI.create(url);
            String host = uri.getHost();
            if (host != null) {
                if (host.startsWith("www.")) {
                    host = host.substring(4);
                }

                return host.toLowerCase(Locale.ENGLISH);
            }
        } catch (IllegalArgumentException ignored) {
            // not a valid URI
        }

        return null;
    }

    /**
     * True for any URL that URLUtil.isValidUrl accepts, and also for relative community or user
     * paths such as "r/name" or "/u/name", which carry no scheme at all.
     */
    public static boolean isInternalLink(final String url) {
        if (StringUtils2.isEmptyText(url)) {
            return false;
        }

        return URLUtil.isValidUrl(url)
                || url.startsWith("/r/")
                || url.startsWith("r/")
                || url.startsWith("/u/")
                || url.startsWith("u/");
    }

    /**
     * Needs the host to contain tumblr.com and the word "post" anywhere in the full URL, path and
     * query included.
     */
    public static boolean isTumblrPost(String url) {
        if (StringUtils2.isEmptyText(url)) {
            return false;
        }

        final String host = extractHost(url);
        return host != null
                && host.contains("tumblr.com")
                && url.contains("post");
    }

    public static boolean isZalnomexLink(final String url) {
        if (StringUtils2.isEmptyText(url)) {
            return false;
        }

        final String host = extractHost(url);
        // A bare zalnomex home page, with or without a trailing slash, is not a clip; other paths on
        // any host ending in zalnomex.com are.
        return host != null
                && host.endsWith("zalnomex.com")
                && !"http://zalnomex.com".equals(url)
                && !"http://zalnomex.com/".equals(url)
                && !"https://zalnomex.com".equals(url)
                && !"https://zalnomex.com/".equals(url);
    }

    /**
     * An exact host comparison, so any other subdomain of twimg.com is rejected.
     */
    public static boolean isTwimgImage(final String url) {
        if (StringUtils2.isEmptyText(url)) {
            return false;
        }

        final String host = extractHost(url);
        return host != null
                && host.equals("pbs.twimg.com");
    }

    /**
     * Requires the exact video host and ".mp4" anywhere in the string, query included.
     */
    public static boolean isTwimgVideo(final String url) {
        if (StringUtils2.isEmptyText(url)) {
            return false;
        }

        final String host = extractHost(url);
        return host != null
                && host.equals("video.twimg.com")
                && url.contains(".mp4");
    }

    /**
     * Uses matches(), so the whole URL must fit LinkPatterns.getXkcdPattern(), not just a part of
     * it.
     */
    public static boolean isPatternMatch(final String url) {
        if (StringUtils2.isEmptyText(url)) {
            return false;
        }

        Pattern pattern = LinkPatterns.getXkcdPattern();
        return pattern.matcher(url).matches();
    }

    /**
     * A suffix test on the host alone, so any path or extension passes; isRedditDirectImage adds
     * the extension check.
     */
    public static boolean isRedditImageHost(final String url) {
        if (StringUtils2.isEmptyText(url)) {
            return false;
        }

        final String host = extractHost(url);
        return host != null
                && host.endsWith("i.redd.it");
    }

    /**
     * The host suffix is not enough on its own: the path must contain "/gifs/" or "/media/", which
     * leaves out the site's other pages.
     */
    public static boolean isGiphyLink(final String url) {
        if (StringUtils2.isEmptyText(url)) {
            return false;
        }

        final String host = extractHost(url);
        return host != null
                && host.endsWith("giphy.com")
                && (url.contains("/gifs/") || url.contains("/media/"));
    }

    /**
     * Everything on the host counts except gallery listings, detected by "/gallery/" anywhere in
     * the URL.
     */
    public static boolean isDeviantArtLink(final String url) {
        if (StringUtils2.isEmptyText(url)) {
            return false;
        }

        final String host = extractHost(url);
        return host != null
                && host.endsWith("deviantart.com")
                && !url.contains("/gallery/");
    }

    public static boolean isMakeAMemeLink(final String url) {
        if (StringUtils2.isEmptyText(url)) {
            return false;
        }

        final String host = extractHost(url);
        return host != null
                && host.endsWith("makeameme.org");
    }

    public static boolean isMixtapeLink(final String url) {
        if (StringUtils2.isEmptyText(url)) {
            return false;
        }

        final String host = extractHost(url);
        return host != null
                && host.endsWith("mixtape.moe");
    }

    public static boolean isEroshareLink(final String url) {
        if (StringUtils2.isEmptyText(url)) {
            return false;
        }

        final String host = extractHost(url);
        return host != null
                && host.endsWith("eroshare.com");
    }

    public static boolean isVidMeLink(final String url) {
        if (StringUtils2.isEmptyText(url)) {
            return false;
        }

        final String host = extractHost(url);
        return host != null
                && host.endsWith("vid.me")
                && !"http://vid.me".equals(url)
                && !"http://vid.me/".equals(url)
                && !"https://vid.me".equals(url)
                && !"https://vid.me/".equals(url);
    }

    public static boolean isSliMgLink(final String url) {
        if (StringUtils2.isEmptyText(url)) {
            return false;
        }

        final String host = extractHost(url);
        return host != null
                && host.endsWith("sli.mg")
                && !url.contains("/a/")
                && !url.toLowerCase().equalsIgnoreCase("http://sli.mg/")
                && !url.toLowerCase().equalsIgnoreCase("http://sli.mg")
                && !url.toLowerCase().equalsIgnoreCase("https://sli.mg/")
                && !url.toLowerCase().equalsIgnoreCase("https://sli.mg");
    }

    public static boolean isStreamableLink(final String url) {
        if (StringUtils2.isEmptyText(url)) {
            return false;
        }

        final String host = extractHost(url);
        return host != null
                && host.toLowerCase(Locale.ENGLISH).endsWith("streamable.com");
    }

    public static boolean isImgurLink(String url) {
        if (StringUtils2.isEmptyText(url)) {
            return false;
        }

        url = url.replaceAll("\\?", "");
        url = url.replace("`", "");

        // Tag pages and the help site are rejected before the host test, which would otherwise
        // accept them.
        if (url.contains("imgur.com/t/")) {
            return false;
        }

        if (url.contains("help.imgur.com")) {
            return false;
        }

        // A full match against LinkPatterns.getImgurPattern() makes the result false, not true;
        // only URLs outside that pattern reach the host suffix check.
        Matcher patternMatcher = LinkPatterns.getImgurPattern().matcher(url);
        if (patternMatcher.matches()) {
            return false;
        }

        String host = extractHost(url);
        if (StringUtils2.isEmptyText(host)) {
            return false;
        }

        return host.endsWith("imgur.com");
    }

    /**
     * Accepts hosts ending in youtube.com or youtu.be. It then rejects, by substring anywhere in
     * the URL, playlists, channel, "/c/" and user pages, the img.youtube.com host and
     * gifyoutube.com, so a video URL whose query mentions "playlist" is rejected as well.
     */
    public static boolean isYouTubeLink(String url) {
        if (StringUtils2.isEmptyText(url)) {
            return false;
        }

        String host = extractHost(url);
        if (StringUtils2.isEmptyText(host)) {
            return false;
        }

        return (host.endsWith("youtube.com") || host.endsWith("youtu.be"))
                && !url.contains("gifyoutube.com")
                && !url.contains("playlist")
                && !url.contains("/channel/")
                && !url.contains("img.youtube.com")
                && !url.contains("/c/")
                && !url.contains("/user/");
    }

    public static boolean isRedditFileLink(final String url) {
        if (StringUtils2.isEmptyText(url)) {
            return false;
        }

        if (url.contains("i.redd.it")) {
            return false;
        }

        if (url.contains("v.redd.it")) {
            return false;
        }

        // MimeTypeMap.getFileExtensionFromUrl reads the extension from the URL; an image extension
        // means the link names a file rather than a short link.
        final String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (ImageTypes.isImageExtension(extension)) {
            return false;
        }

        return url.contains("redd.it");
    }

    /**
     * Requires both the i.redd.it host text and an image extension as judged by ImageTypes.
     */
    public static boolean isRedditDirectImage(final String url) {
        if (StringUtils2.isEmptyText(url)) {
            return false;
        }

        final String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        return url.contains("i.redd.it")
                && ImageTypes.isImageExtension(extension);
    }

    /**
     * A full match is required; a URL that merely contains a domain-style part does not count.
     */
    public static boolean isDomainLink(final String url) {
        if (StringUtils2.isEmptyText(url)) {
            return false;
        }

        return LinkPatterns.getDomainPattern().matcher(url).matches();
    }

    public static boolean isMultiredditLink(final String url) {
        if (StringUtils2.isEmptyText(url)) {
            return false;
        }

        return LinkPatterns.getMultiredditPattern().matcher(url).matches();
    }

    public static boolean isMessageLink(final String url) {
        if (StringUtils2.isEmptyText(url)) {
            return false;
        }

        return LinkPatterns.getMessagePattern().matcher(url).matches();
    }

    public static boolean isRedditWikiLink(String url) {
        if (StringUtils2.isEmptyText(url)) {
            return false;
        }

        // Question marks are stripped before matching, as in isImgurLink; the substring fallback
        // catches any reddit.com URL with "/wiki/" that the pattern misses.
        url = url.replaceAll("\\?", "");
        return LinkPatterns.getWikiPattern().matcher(url).matches()
                || (url.contains("reddit.com") && url.contains("/wiki/"));
    }

    public static boolean isRedditPostLink(String url) {
        if (StringUtils2.isEmptyText(url)) {
            return false;
        }

        // Rules pages are refused first, both the site-wide form and the "about/rules" form
        // checked without regard to case.
        if (url.contains("reddit.com/rules")) {
            return false;
        }

        if (url.toLowerCase(Locale.ENGLISH).contains("about/rules")) {
            return false;
        }

        // Relative comment paths such as "/r/pics/comments/abc" are accepted at once, without
        // running the patterns.
        if ((url.startsWith("/r/") || url.startsWith("r/")) && url.contains("/comments/")) {
            return true;
        }

        // NFD decomposition splits accented characters into a base letter plus a combining mark
        // before the patterns run. The amp tracking suffix is removed so a post URL that carries
        // it still matches.
        url = Normalizer.normalize(url, Normalizer.Form.NFD);
        url = url.replace("?utm_source=amp&utm_medium=top-posts-action", "");

        return LinkPatterns.getCommentPattern().matcher(url).matches()
                || LinkPatterns.getRedditLinkPattern().matcher(url).matches()
                || LinkPatterns.getRelativePostPattern().matcher(url).matches()
                || LinkPatterns.getSubredditPostPattern().matcher(url).matches();
    }

    public static boolean isSubredditLink(String url) {
        if (StringUtils2.isEmptyText(url)) {
            return false;
        }

        if (url.toLowerCase(Locale.ENGLISH).contains("about/rules")) {
            return false;
        }

        // The tracking suffix is removed before the other question marks; deleting "?" first would
        // leave "utm_source=amp&..." behind, and the literal replace would no longer match it.
        url = url.replace("?utm_source=amp&utm_medium=top-posts-action", "");
        url = url.replaceAll("\\?", "");
        // Either a pattern match or a relative "r/" or "/r/" path qualifies. In both cases a
        // "/comments/" segment disqualifies the URL, so post links are left to isRedditPostLink.
        return (LinkPatterns.getSubredditPattern().matcher(url).matches()
                && !url.contains("/comments/"))
                || ((url.startsWith("/r/") || url.startsWith("r/"))
                && !url.contains("/comments/"));
    }

    public static boolean isRedditUserLink(String url) {
        if (StringUtils2.isEmptyText(url)) {
            return false;
        }

        url = url.replaceAll("\\?", "");
        // The pattern branch excludes URLs containing "comments" anywhere, while relative "u/" and
        // "/u/" paths are accepted unconditionally.
        return (LinkPatterns.getUserPattern().matcher(url).matches()
                && !url.contains("comments"))
                || url.startsWith("/u/")
                || url.startsWith("u/");
    }

    /**
     * Reports whether the URL points straight at media. It checks known media hosts, then
     * site-specific predicates from this class, then a plain file-extension test. All tests run on
     * one lower-cased copy, and the first test that returns decides the result.
     */
    public static boolean isDirectMediaLink(String url) {
        if (StringUtils2.isEmptyText(url)) {
            return false;
        }

        if (url != null && url.length() > 0) {
            final String lowerUrl = url.toLowerCase(Locale.ENGLISH);
            // Albums and multi-image URLs are rejected before the general imgur test, which would
            // otherwise accept them.
            if (ImgurUrls.isImgurAlbumUrl(lowerUrl)
                    || ImgurUrls.isMultiImageUrl(lowerUrl)) {
                return false;
            }

            if (ImgurUrls.isImgurUrl(lowerUrl)) {
                return true;
            }

            if (lowerUrl.contains("i.reddituploads.com")) {
                return true;
            }

            if (lowerUrl.contains("g.redditmedia.com")) {
                return true;
            }

            if (lowerUrl.contains("i.redditmedia.com")) {
                return true;
            }

            if (lowerUrl.contains("v.redd.it")) {
                return true;
            }

            // i.redd.it links with an image file extension
            if (isRedditDirectImage(lowerUrl)) {
                return true;
            }

            // Placed before the extension fallback, so a dropbox page ending in ".jpg" is still
            // reported as not direct media.
            if (lowerUrl.contains("www.dropbox.com")) {
                return false;
            }

            if (lowerUrl.contains("livememe.com")) {
                return true;
            }

            if (lowerUrl.contains("imgflip.com")) {
                return true;
            }

            if (isZalnomexLink(lowerUrl)) {
                return true;
            }

            if (isVidMeLink(lowerUrl)) {
                return true;
            }

            if (isSliMgLink(lowerUrl)) {
                return true;
            }

            if (isGiphyLink(lowerUrl)) {
                return true;
            }

            if (isMakeAMemeLink(lowerUrl)) {
                return true;
            }

            if (isDeviantArtLink(lowerUrl)) {
                return true;
            }

            if (isMixtapeLink(lowerUrl)) {
                return true;
            }

            if (isPatternMatch(lowerUrl)) {
                return true;
            }

            if (isTwimgImage(lowerUrl)) {
                return true;
            }

            if (isTwimgVideo(lowerUrl)) {
                return true;
            }

            if ((lowerUrl.endsWith(".jpg")
                    || lowerUrl.endsWith(".jpeg")
                    || lowerUrl.endsWith(".gifv")
                    || lowerUrl.endsWith(".gif")
                    || lowerUrl.endsWith(".png"))
                    && !lowerUrl.contains("minus.com")
                    && !lowerUrl.contains("web.archive.org")
                    && !lowerUrl.contains("wikipedia.org")
                    && !lowerUrl.contains("wikimedia.org")
                    && !lowerUrl.contains(".wikia.")) {
                return true;
            }
        }

        return false;
    }
}
