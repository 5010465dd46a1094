/*
 * Opens a link by picking a LinkHandler action from the shape of the URL. openLink unpacks a Thing
 * into the arguments of routeLink, and openUrl calls routeLink with only a URL. routeLink first
 * rewrites amp and tracking variants and reopens them through openUrl. It then lower-cases the
 * scheme and walks the LinkClassifier and ImgurUrls tests in a fixed order, where the first match
 * wins. Anything left unmatched goes to LinkHandler.openLink, so routeLink returns false only for
 * a blank URL.
 */
package app.link;

import android.content.Context;
import android.support.v4.util.Pair;
import android.view.View;

import app.common.AppLog;
import app.common.StringUtils2;
import app.imgur.url.ImgurUrls;

import model2.Thing;

import java.util.Locale;

public abstract class LinkHelper {
    /**
     * Returns false only for a null Thing. The path passed on is built as
     * "/r/<subreddit>/comments/<id>", and the NSFW flag comes from shouldHideNsfw with the given
     * context.
     */
    public static boolean openLink(
            Context context,
            Pair<View, String>[] shared,
                   Thing thing) {
        if (thing == null) {
            return false;
        }

        AppLog.logInfoTagged("LinkHelper", "Opening link: " + thing);

        final boolean visited = thing.isVisited();
        final boolean nsfw = thing.shouldHideNsfw(context);
        final boolean infographic = thing.isPreviewInfographic();

        return routeLink(
                context,
                shared,
                thing.getSubreddit(),
                thing.getUrl(),
                thing.getPreviewUrl(),
                thing.getTitle(),
                "/r/" + thing.getSubreddit() + "/comments/" + thing.getId(),
                visited,
                nsfw,
                infographic);
    }

    /**
     * Routes a bare URL with no shared views, subreddit, thumbnail, caption or path, and with all
     * flags false. The amp rewrites in routeLink come back through here, so those links lose their
     * original metadata.
     */
    public static boolean openUrl(
            Context context,
            String url) {
        return routeLink(
                context,
                null,
                null,
                url,
                null,
                null,
                null,
                false,
                false,
                false);
    }

    public static boolean routeLink(
            Context context,
            Pair<View, String>[] shared,
            String subreddit,
            String url,
            String thumbnail,
            String caption,
            String path,
            boolean visited,
            boolean nsfw,
            boolean infographic) {
        AppLog.logInfoTagged("LinkHelper", "Opening link: " + url);
        AppLog.logInfoTagged("LinkHelper", "Link title: " + caption);
        AppLog.logInfoTagged("LinkHelper", "Is infographic: " + infographic);

        if (StringUtils2.isEmptyText(url)) {
            return false;
        }

        if (url.startsWith("https://www.google.com/amp/s/amp.reddit.com")) {
            openUrl(context, url.replace("https://www.google.com/amp/s/amp.reddit.com", "https://reddit.com"));
            return true;
        }

        if (url.endsWith("?utm_source=amp&utm_medium=post_header")) {
            openUrl(context, url.replace("?utm_source=amp&utm_medium=post_header", ""));
            return true;
        }

        if (url.endsWith("?utm_source=amp")) {
            openUrl(context, url.replace("?utm_source=amp", ""));
            return true;
        }

        // Contact and preferences pages go straight to the plain link opener before any classifier
        // can claim them as site pages.
        if (url.contains("reddit.com/contact") || url.contains("reddit.com/prefs")) {
            LinkHandler.openLink(context, url);
            return true;
        }

        if ("http://imgur.com/gallery/xIolo".equals(url) || "https://imgur.com/gallery/xIolo".equals(url)) {
            url = "http://i.imgur.com/xIolo.gif";
        }

        // normalize the scheme to lower case
        if (url.toLowerCase(Locale.ENGLISH).startsWith("https")) {
            url = "https" + url.substring(5, url.length());
        } else if (url.toLowerCase(Locale.ENGLISH).startsWith("http")) {
            url = "http" + url.substring(4, url.length());
        }

        // Tested first because its rule is a loose "redd.it" substring check that the i. and v.
        // media hosts are excluded from.
        if (LinkClassifier.isRedditFileLink(url)) {
            LinkHandler.openShortenedLink(context, url);
            return true;
        }

        if (LinkClassifier.isDomainLink(url)) {
            LinkHandler.openDomainLink(context, url);
            return true;
        }

        if (LinkClassifier.isMultiredditLink(url)) {
            LinkHandler.openMultiLink(context, url);
            return true;
        }

        if (LinkClassifier.isYouTubeLink(url)) {
            LinkHandler.openVideoLink(
                    context,
                    shared,
                    url,
                    thumbnail);
            return true;
        }

        // The wiki check must come before isSubredditLink, which would also accept a relative
        // "/r/name/wiki/page" path.
        if (LinkClassifier.isRedditWikiLink(url)) {
            LinkHandler.openWikiLink(context, url);
            return true;
        }

        if (LinkClassifier.isMessageLink(url)) {
            LinkHandler.openComposeLink(context, url);
            return true;
        }

        if (LinkClassifier.isRedditPostLink(url)) {
            LinkHandler.openCommentsLink(context, url);
            return true;
        }

        if (LinkClassifier.isSubredditLink(url)) {
            LinkHandler.openSubredditLink(context, url);
            return true;
        }

        if (LinkClassifier.isRedditUserLink(url)) {
            LinkHandler.openProfileLink(context, url);
            return true;
        }

        if (LinkClassifier.isTumblrPost(url)) {
            LinkHandler.openTumblrLink(context, subreddit, url, thumbnail, caption, path);
            return true;
        }

        // Albums and multi-image URLs are routed here, ahead of the host checks below.
        if (ImgurUrls.isImgurAlbumUrl(url) || ImgurUrls.isMultiImageUrl(url)) {
            LinkHandler.openAlbumLink(context, subreddit, url, thumbnail, caption, path);
            return true;
        }

        if (LinkClassifier.isStreamableLink(url)) {
            LinkHandler.openStreamableLink(
                    context,
                    shared,
                    subreddit,
                    url,
                    thumbnail,
                    caption,
                    path,
                    visited,
                    nsfw);
            return true;
        }

        if (LinkClassifier.isMixtapeLink(url)) {
            LinkHandler.openMixtapeLink(
                    context,
                    shared,
                    subreddit,
                    url,
                    thumbnail,
                    caption,
                    path,
                    visited,
                    nsfw);
            return true;
        }

        if (LinkClassifier.isEroshareLink(url)) {
            LinkHandler.openEroshareLink(
                    context,
                    shared,
                    subreddit,
                    url,
                    thumbnail,
                    caption,
                    path,
                    visited,
                    nsfw);
            return true;
        }

        if (LinkClassifier.isVidMeLink(url)) {
            LinkHandler.openVidmeLink(
                    context,
                    shared,
                    subreddit,
                    url,
                    thumbnail,
                    caption,
                    path,
                    visited,
                    nsfw);
            return true;
        }

        if (LinkClassifier.isZalnomexLink(url)) {
            LinkHandler.openZalnomexLink(
                    context,
                    shared,
                    subreddit,
                    url,
                    thumbnail,
                    caption,
                    path,
                    visited,
                    nsfw);
            return true;
        }

        // last ditch effort to figure out if this is a direct image
        if (LinkClassifier.isDirectMediaLink(url)) {
            // Only URLs no earlier branch claimed reach this point, so the zalnomex, vid.me and
            // mixtape tests inside isDirectMediaLink no longer change the outcome here.
            LinkHandler.openImageLink(
                    context,
                    shared,
                    subreddit,
                    url,
                    thumbnail,
                    caption,
                    path,
                    visited,
                    nsfw,
                    infographic);
            return true;
        }

        // anything else is opened as a plain link
        LinkHandler.openLink(context, url);

        // Returned without checking what LinkHandler.openLink did.
        return true;
    }
}
