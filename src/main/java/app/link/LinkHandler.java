/*
 * Static helpers that pull identifiers out of link URLs using string splits and regular
 * expressions, and open those links on a matching screen. When a URL does not fit, the parsers
 * return null, an empty string or the input itself. Several of them catch their own exceptions and
 * report them through CrashLogger and AppLog. The open methods read Settings2 at call time to
 * choose between an in-app screen, a custom tab, the web view screen or another app. Where a
 * screen needs it, they attach the caller's colour state with addPreviousState, and most of them
 * end in launchIntent. Methods that show dialogs or run scene transitions need the Context to be
 * an activity of the type they check or cast to.
 */
package app.link;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.customtabs.CustomTabsIntent;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import app.Settings2;
import app.ThemeColors;
import app.common.AppLog;
import app.common.StringUtils2;
import app.common.TestEnvironment;
import app.posts.LinkUrlFixer;
import app.state.ViewState;
import app.ui.ToastUtils;
import app.util.ActivityNavigator;
import app.util.BypassDomains;
import app.util.CrashLogger;
import app.util.CustomTabsSupport;
import app.util.ThemeDrawables;
import app.util.TransitionHelper;

import cache2.StateCache;

import com.jalvavik.reddit_sync.RedditApplication;
import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.activities.BaseActivity;
import com.jalvavik.reddit_sync.ui.activities.CasualActivity;
import com.jalvavik.reddit_sync.ui.activities.CommentsActivity;
import com.jalvavik.reddit_sync.ui.activities.CommentsTransitionActivity;
import com.jalvavik.reddit_sync.ui.activities.CustomYouTubeVideoActivity;
import com.jalvavik.reddit_sync.ui.activities.DomainActivity;
import com.jalvavik.reddit_sync.ui.activities.MessagingActivity;
import com.jalvavik.reddit_sync.ui.activities.ProfileActivity;
import com.jalvavik.reddit_sync.ui.activities.WebViewActivity;
import com.jalvavik.reddit_sync.ui.activities.WikiActivity;
import com.jalvavik.reddit_sync.ui.activities.media.AbstractImageActivity;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.EditFragment;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.RandomSubredditDialog;

import model2.Thing;

import java.net.URLDecoder;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Has no state of its own. Every method is static and reads settings through
 * Settings2.getInstance() when called, so a changed setting applies to the next link opened.
 */
public class LinkHandler {

    public static String getLastSegment(String url) {
        if (StringUtils2.isEmptyText(url)) {
            return null;
        }
        url = url.trim();
        if (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        url = url.replace("/DASHPlaylist.mpd", "");
        return url.substring(url.lastIndexOf("/") + 1);
    }

    /**
     * Tries the two profile URL forms by regex first, then a bare "u/" or "/u/" prefix. Otherwise
     * it returns the trimmed input unchanged, so a plain name passes straight through.
     */
    public static String getUsername(String input) {
        if (StringUtils2.isEmptyText(input)) {
            return null;
        }

        input = input.trim();
        Pattern pattern;
        Matcher matcher;

        if (input.contains("reddit.com/u/")) {
            // The capture stops at the first character that is not a letter, digit, underscore or
            // hyphen. The second group needs a space, newline, line end (MULTILINE) or non-word
            // character after the name, so ".../u/some_name/posts" gives "some_name".
            pattern = Pattern.compile("reddit.com/u/([a-zA-Z0-9_-]*)( |\\n|$|\\W)", Pattern.MULTILINE);
            matcher = pattern.matcher(input);
            if (matcher.find()) {
                return matcher.group(1);
            }
        }

        if (input.contains("reddit.com/user/")) {
            pattern = Pattern.compile("reddit.com/user/([a-zA-Z0-9_-]*)( |\\n|$|\\W)", Pattern.MULTILINE);
            matcher = pattern.matcher(input);
            if (matcher.find()) {
                return matcher.group(1);
            }
        }

        // String.replace drops every occurrence of the prefix, not only the leading one.
        if (input.startsWith("u/")) {
            return input.replace("u/", "");
        } else if (input.startsWith("/u/")) {
            return input.replace("/u/", "");
        } else {
            return input;
        }
    }

    /**
     * Keeps everything after the first "/user/" or, failing that, the first "/u/". Later path
     * parts stay attached, so "/user/name/about" gives "name/about". A link with neither marker is
     * returned unchanged.
     */
    public static String stripUserPrefix(String link) {
        if (link.contains("/user/")) {
            link = link.substring(link.indexOf("/user/") + "/user/".length());
        } else if (link.contains("/u/")) {
            link = link.substring(link.indexOf("/u/") + "/u/".length());
        }
        return link;
    }

    /**
     * The "r/" and "/r/" prefixes are only checked when the full-URL form is absent. A full URL
     * whose regex finds nothing falls through and returns the trimmed input.
     */
    public static String getSubredditName(String input) {
        if (StringUtils2.isEmptyText(input)) {
            return null;
        }

        input = input.trim();
        Pattern pattern;
        Matcher matcher;
        if (input.contains("reddit.com/r/")) {
            // Dots and plus signs are allowed in the capture, so a combined name such as
            // "pics+funny" is returned whole.
            pattern = Pattern.compile("reddit.com/r/([\\.\\+a-zA-Z0-9_-]*)( |\\n|$|\\W)", Pattern.MULTILINE);
            matcher = pattern.matcher(input);
            if (matcher.find()) {
                return matcher.group(1);
            }
        } else if (input.startsWith("r/")) {
            return input.replace("r/", "").replaceAll("/", "");
        } else if (input.startsWith("/r/")) {
            return input.replace("/r/", "").replaceAll("/", "");
        }
        return input;
    }

    public static String getMediaId(String url) {

        String id = null;

        if (url.contains("/media/")) {
            id = url.split("/media/")[1].split("/")[0];
        } else if (url.contains("/gifs/")) {
            if (url.endsWith("/")) {
                url = url.substring(0, url.lastIndexOf("/"));
            }

            if (url.endsWith("/html5")) {
                url = url.substring(0, url.indexOf("/html5"));
            }
            String[] split = url.split("/");
            id = split[split.length - 1];
            int last = id.lastIndexOf("-");
            if (last != -1) {
                id = id.substring(last + 1, id.length());
            }
        }

        return id;
    }

    /**
     * Every call is logged at error level through CrashLogger before parsing. The id is the text
     * after "sli.mg/" up to its first dot. Without that marker the split has one element and the
     * [1] index throws; the caught exception leaves the whole URL as the result.
     */
    public static String getSlimgId(String url) {

        CrashLogger.logEvent(Log.ERROR, "getSlimgId", url);

        String filename = url;
        try {
            filename = url.split("sli.mg/")[1];
            if (filename.contains(".")) {
                filename = filename.split("\\.")[0];
            }
        } catch (Exception e) {
            CrashLogger.logException(e);
            AppLog.logException(e);
        }
        return filename;
    }

    public static String getFileId(String url) {
        String filename = null;
        filename = url.split("/")[url.split("/").length - 1];
        if (filename.contains(".")) {
            filename = filename.split("\\.")[0];
        }
        return filename;
    }

    public static String getSiteName(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return Uri.parse(url).getHost().split("\\.")[0];
    }

    public static String getTumblrId(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        try {
            return Uri.parse(url).getPathSegments().get(1);
        } catch (Exception e) {
            CrashLogger.logEvent(Log.ERROR, "Tumblr", "Invalid: " + url);
            return "";
        }
    }

    /**
     * Works on the last segment after dropping one trailing slash. Known extension and size suffix
     * tokens are then removed, and any query and fragment are cut. Any exception, including one
     * from null input, is logged and gives null.
     */
    public static String getZalnomexId(String url) {
        try {
            if (url.endsWith("/")) {
                url = url.substring(0, url.lastIndexOf("/"));
            }
            // The tokens are removed wherever they appear, before the query is cut. So
            // "Name-mobile.mp4?x=1" becomes "Name?x=1" and then "Name".
            String id = url.substring(url.lastIndexOf("/") + 1, url.length()).replace(".gif", "").replace(".mp4", "").replace(".webm", "").replace("-mobile", "").replace("-size_restricted", "");
            if (id.contains("?")) {
                id = id.substring(0, id.lastIndexOf("?"));
            }
            if (id.contains("#")) {
                id = id.substring(0, id.lastIndexOf("#"));
            }
            return id;
        } catch (Exception e) {
            CrashLogger.logEvent(Log.ERROR, "LinkHandler", "Crashing getZalnomexId() URL: " + url);
            AppLog.logException(e);
            return null;
        }
    }

    /**
     * Returns the text after "i.redd.it/" up to its first dot. There is no try block here, so a
     * URL without that marker makes the [1] index throw to the caller.
     */
    public static String getRedditImageId(String url) {
        String id = url.split("i.redd.it/")[1];
        if (id.contains(".")) {
            id = id.split("\\.")[0];
        }
        return id;
    }

    /**
     * Returns the text after "imgflip.com/i/" up to the first "#", so ".../i/abc12#top" gives
     * "abc12". As with getRedditImageId, a URL without the marker throws to the caller.
     */
    public static String getImgflipId(String url) {
        String id = url.split("imgflip.com/i/")[1];
        if (id.contains("#")) {
            id = id.split("#")[0];
        }
        return id;
    }

    /**
     * When "/comments" is present, returns the segment right after "/comments/", so
     * ".../r/sub/comments/abc123/title/" gives "abc123". Otherwise it returns the last path
     * segment, which suits short forms that end in the id. A URL containing "/comments" but not
     * "/comments/" throws at [1]; that case and null input are both logged and return null.
     */
    public static String getCommentsId(String url) {
        try {
            if (url.contains("/comments")) {
                return url.split("/comments/")[1].split("/")[0];
            } else {
                String[] split = url.split("/");
                return split[split.length - 1];
            }
        } catch (Exception e) {
            CrashLogger.logEvent(Log.ERROR, "LinkHandler", "Crashing getCommentsId() URL: " + url);
            AppLog.logException(e);
            return null;
        }
    }

    /**
     * True only for a non-empty URL containing "np.reddit.com". openCommentsLink passes this
     * result on as the np flag.
     */
    public static boolean isNpReddit(String url) {
        return !StringUtils2.isEmptyText(url) && url.contains("np.reddit.com");
    }

    /**
     * Looks for a third segment after "/comments/", which holds the single-comment id. In
     * ".../comments/abc/title/def?context=3" the segments are "abc", "title" and "def?context=3",
     * and cutting the query gives "def". Fewer than three segments gives null.
     */
    public static String getCommentsCommentId(String url) {

        if (!StringUtils2.isEmptyText(url)) {
            // Every "#" is removed rather than the fragment being cut off, so fragment text joins
            // the segment before it.
            url = url.replaceAll("#", "");
        }

        if (url.endsWith("?")) {
            url = url.substring(0, url.length() - 1);
        }

        try {
            if (url.contains("/comments/")) {
                String[] comments = url.split("/comments/")[1].split("/");
                if (comments.length >= 3) {
                    if (comments[2].contains("?")) {
                        return comments[2].split("\\?")[0];
                    } else {
                        return comments[2];
                    }
                }
            }

            return null;
        } catch (Exception e) {
            CrashLogger.logEvent(Log.ERROR, "LinkHandler", "Crashing getCommentsCommentId() URL: " + url);
            AppLog.logException(e);
            return null;
        }
    }

    // Last path segment without extension or query
    public static String getTrailingId(String url) {
        String trailingId = null;
        String[] split = url.split("/");
        trailingId = split[split.length - 1];
        // The dot is cut before the question mark. So "a.jpg?x=1" gives "a", and "a?x=1.5" first
        // becomes "a?x=1" and then "a".
        if (trailingId.contains(".")) {
            trailingId = trailingId.split("\\.")[0];
        }
        if (trailingId.contains("?")) {
            trailingId = trailingId.split("\\?")[0];
        }
        return trailingId;
    }

    /**
     * Prefers the text after "eroshare.com/i/" and otherwise takes the text after "eroshare.com/",
     * then cuts any query. Slashes after the id are kept, so ".../abc/" gives "abc/". A URL with
     * neither marker throws at [1], is logged and gives null.
     */
    public static String getEroshareId(String url) {

        try {
            String eroshare = null;
            if (url.contains("eroshare.com/i/")) {
                eroshare = url.split("eroshare.com/i/")[1];
            } else {
                eroshare = url.split("eroshare.com/")[1];
            }
            if (eroshare.contains("?")) {
                eroshare = eroshare.split("\\?")[0];
            }

            return eroshare;
        } catch (Exception e) {
            CrashLogger.logException(e);
            AppLog.logException(e);
        }

        return null;
    }

    public static String getXkcdId(String url) {
        return url.toLowerCase(Locale.ENGLISH).split("xkcd.com/")[1].replace("/", "");
    }

    /**
     * Converts the "t" query parameter to seconds by summing its hour, minute and second parts.
     * "1h2m3s" gives 3600 + 120 + 3 = 3723, "2m" gives 120, and a bare "90" gives 90. Empty input
     * or a missing parameter gives 0.
     */
    public static int getTimestamp(final String url) {
        if (StringUtils2.isEmptyText(url)) {
            return 0;
        }

        final String timestamp = Uri.parse(url).getQueryParameter("t");
        AppLog.logInfo("Timestamp: " + timestamp);

        int time = 0;

        try {
            if (!StringUtils2.isEmptyText(timestamp)) {
                if (timestamp.contains("h")) {
                    time += 3600 * Integer.parseInt(timestamp.substring(0, timestamp.indexOf("h")));
                }

                if (timestamp.contains("m")) {
                    // With no "h", indexOf returns -1 and the start index becomes 0, so minutes
                    // are read from the start of the string.
                    time += 60 * Integer.parseInt(timestamp.substring(timestamp.indexOf("h") + 1, timestamp.indexOf("m")));
                }

                if (timestamp.contains("s")) {
                    // Skips the seconds when "s" comes right after "m", or is the first character
                    // when there is no "m".
                    if (timestamp.indexOf("m") + 1 != timestamp.indexOf("s")) {
                        int seconds = Integer.parseInt(timestamp.substring(timestamp.indexOf("m") + 1, timestamp.indexOf("s")));
                        time += seconds;
                    }
                } else {
                    // Without an "s", any digits left after "m" count as seconds. With neither "m"
                    // nor "s" the start index is 0 and the whole value is read; this is how a bare
                    // number of seconds is handled.
                    if (timestamp.indexOf("m") + 1 != timestamp.length()) {
                        int seconds = Integer.parseInt(timestamp.substring(timestamp.indexOf("m") + 1, timestamp.length()));
                        time += seconds;
                    }
                }
            }
        } catch (Exception e) {
            // Parts added before a failed parse are kept in time. For "1h30" the hour adds 3600,
            // then reading the whole "1h30" as seconds throws, and 3600 is returned.
            CrashLogger.logException(e);
            AppLog.logException(e);
        }

        return time;
    }

    public static String getYouTubeId(String url) {
        // If we don't have a URL to process, return null
        if (url == null) {
            return null;
        }
        CrashLogger.logEvent(Log.ERROR, "getYouTubeId", url);
        // Decodes the URL first so that encoded "v=", "&" and "?" characters are seen by the
        // splits below. The "&amp;" replacement that follows also turns HTML-escaped separators
        // back into real ones.
        url = URLDecoder.decode(url);

        url = url.replaceAll("\\&amp;", "\\&");

        String id = null;

        if (url != null && url.trim().length() > 0) {
            if (url.toLowerCase(Locale.ENGLISH).contains("youtube.com")) {
                if (url.contains("v=")) {
                    try {
                        id = url.split("v=")[1];
                    } catch (Exception e) {
                        return null;
                    }
                } else if (url.contains("v/")) {
                    id = url.split("v/")[1];
                } else {
                    return url;
                }
            } else if (url.toLowerCase().contains("youtu.be/")) {
                id = url.substring(url.toLowerCase().indexOf("youtu.be/") + "youtu.be/".length());
            }

            if (id == null) {
                return null;
            }

            if (id.contains("&")) {
                id = id.split("&")[0];
            }

            if (id.contains("#")) {
                id = id.split("#")[0];
            }

            if (id.contains("?")) {
                id = id.split("\\?")[0];
            }

            if (id.contains("%")) {
                id = id.split("\\%")[0];
            }
            return id;
        }

        return url;
    }

    public static String getSubredditPath(String url) {
        try {
            if (url.startsWith("r/")) {
                return url.split("r/")[1].split("/")[0];
            } else {
                return url.split("/r/")[1].split("/")[0];
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Takes everything after "/w/" or, failing that, "/wiki/", drops one trailing slash and cuts
     * at the first "#". Nested pages stay whole, so ".../wiki/config/sidebar/" gives
     * "config/sidebar". Neither marker, or null input, gives null.
     */
    public static String getWikiPage(String url) {
        try {
            if (url.contains("/w/")) {
                String wikiPage = url.split("/w/")[1].replaceAll("/$", "");
                if (wikiPage.contains("#")) {
                    return wikiPage.split("#")[0];
                } else {
                    return wikiPage;
                }
            } else if (url.contains("/wiki/")) {
                String wikiPage = url.split("/wiki/")[1].replaceAll("/$", "");
                if (wikiPage.contains("#")) {
                    return wikiPage.split("#")[0];
                } else {
                    return wikiPage;
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Returns all text after "redd.it/", including any query. Without that marker it logs the URL
     * and returns null.
     */
    public static String getShortenedId(String url) {
        if (url.contains("redd.it/")) {
            return url.split("redd.it/")[1];
        } else {
            CrashLogger.logEvent(Log.ERROR, "LinkHandler", "Crashing getShortenedId() URL: " + url);
            return null;
        }
    }

    /**
     * Rebuilds a full comments URL from the short id. This sends openCommentsLink's parsers down
     * their "/comments/" path, which takes the segment after it as the post id.
     */
    public static void openShortenedLink(Context context, String url) {
        AppLog.logInfo("Opening shortened link: " + url);
        openCommentsLink(context, "http://reddit.com/comments/" + getShortenedId(url));
    }

    /**
     * Uses the in-app player only when the embed setting is on and the URL does not contain
     * "shared". Otherwise the URL goes straight to another app through openExternally, bypassing
     * openLink's mode setting.
     */
    public static void openVideoLink(Context context, Pair<View, String>[] pairs, String url, String previewUrl) {
        AppLog.logInfo("Opening video link: " + url);

        // Check if the internal player is enabled
        if (!Settings2.getInstance().youtubeEmbed || url.contains("shared")) {
            openExternally(context, url);
        } else {
            Intent intent = new Intent(context, CustomYouTubeVideoActivity.class);
            intent.putExtra("url", url);
            launchIntent(context, intent);
        }
    }

    /**
     * Parses the URL once into the post id, single-comment id, subreddit and np flag. openComments
     * then refuses an empty post id with a toast instead of starting the screen.
     */
    public static void openCommentsLink(Context context, String url) {
        AppLog.logInfo("Opening comments link: " + url);

        final String commentsId = getCommentsId(url);
        final String specificCommentId = getCommentsCommentId(url);
        final String subreddit = getSubredditPath(url);
        final boolean isNp = isNpReddit(url);

        AppLog.logInfo("ID: " + commentsId);
        AppLog.logInfo("Comments ID: " + specificCommentId);
        AppLog.logInfo("Sub: " + subreddit);

        openComments(context, commentsId, specificCommentId, subreddit, isNp);
    }

    public static void openComments(Context context, String commentId, String specificCommentId, String subreddit, boolean np) {
        if (StringUtils2.isEmptyText(commentId)) {
            ToastUtils.showToast(context, "Invalid comments id: " + commentId);
        } else {
            launchIntent(context, CommentsActivity.createIntent(context, commentId, specificCommentId, subreddit, np));
        }
    }

    /**
     * Chooses among three launches. A thing whose id is in StateCache opens the plain comments
     * screen by id, with a null single-comment id, np false and no transition. Otherwise a
     * shared-element transition is used only when the setting allows it, TransitionHelper reports
     * support, pairs is non-null and the activity is not in multi-window mode. Every path attaches
     * the previous colour state.
     */
    public static void openPost(Context context, Pair<View, String>[] pairs, Thing thing) {
        boolean transitionSafe = Settings2.getInstance().animateTransitionComments && TransitionHelper.supportsTransitions() && pairs != null;

        // isInMultiWindowMode exists from API level 24 (N), hence the version check. On older
        // versions the flag keeps its computed value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && context instanceof BaseActivity) {
            boolean inMultiWindowMode = ((BaseActivity) context).isInMultiWindowMode();
            if (inMultiWindowMode) {
                transitionSafe = false;
            }
        }


        if (StateCache.hasState(thing.getId())) {
            Intent intent = CommentsActivity.createIntent(context, thing.getId(), null, thing.getSubreddit(), false);
            addPreviousState(context, intent);
            launchIntent(context, intent);
        } else {
            // Different comments activity depending on transition safety
            if (transitionSafe) {
                Intent commentsIntent = CommentsTransitionActivity.createTransitionIntent(context, thing);
                addPreviousState(context, commentsIntent);
                // The scene transition animates the views in pairs into the new screen, and the
                // casts require context to be an Activity.
                ActivityNavigator.startActivityWithHistory((Activity) context, commentsIntent, ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context, pairs).toBundle());
            } else {
                Intent commentsIntent = CommentsActivity.createPostIntent(context, thing);
                addPreviousState(context, commentsIntent);
                launchIntent(context, commentsIntent);
            }
        }
    }

    public static void openSubredditLink(Context context, String url) {
        AppLog.logInfo("Opening subreddit link: " + url);

        // The random names open a picker dialog and return, which needs a BaseActivity for its
        // fragment manager. From any other context, or for a multireddit URL, these names reach
        // CasualActivity like any other subreddit.
        if (context instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) context;

            if (!LinkClassifier.isMultiredditLink(url)) {
                String subName = getSubredditName(url);

                if ("randomnsfw".equalsIgnoreCase(subName)) {
                    RandomSubredditDialog dialog = RandomSubredditDialog.newNsfwInstance();
                    dialog.show(baseActivity.getSupportFragmentManager(), "view_casual_fragment");
                    return;
                } else if ("random".equalsIgnoreCase(subName)) {
                    RandomSubredditDialog dialog = RandomSubredditDialog.newInstance();
                    dialog.show(baseActivity.getSupportFragmentManager(), "view_casual_fragment");
                    return;
                }
            }
        }

        Intent subredditIntent = new Intent(context, CasualActivity.class);
        subredditIntent.putExtra("url", url);

        launchIntent(context, subredditIntent);
    }

    public static void openMultiLink(Context context, String url) {
        AppLog.logInfo("Opening multi link: " + url);

        Intent subredditIntent = new Intent(context, CasualActivity.class);
        subredditIntent.putExtra("url", url);

        launchIntent(context, subredditIntent);
    }

    public static void openProfileLink(Context context, String url) {
        AppLog.logInfo("Opening profile link: " + url);

        String user = getUsername(url);

        Intent userIntent = new Intent(context, ProfileActivity.class);
        userIntent.putExtra("user", user);
        launchIntent(context, userIntent);
    }

    /**
     * Passes the URL through LinkUrlFixer before anything else, so the in-app viewer and openLink
     * both get the fixed form. Galleries lose their preview URL and never animate. When in-app
     * images are off, the link goes through openLink like any web page.
     */
    public static void openImageLink(Context context, Pair<View, String>[] p, String commentsUrl, String url, String previewUrl, String displayText, String id, boolean isRead, boolean isNsfw, boolean isGallery) {
        AppLog.logInfo("Opening image link: " + url);

        url = LinkUrlFixer.fixUrl(url);

        if (isGallery) {
            previewUrl = null;
        }

        if (Settings2.getInstance().internalImages) {

            // Same transition rules as openPost, plus no transition for galleries.
            boolean transition = Settings2.getInstance().animateTransitionImage && TransitionHelper.supportsTransitions() && p != null && !isGallery;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && context instanceof BaseActivity) {
                boolean inMultiWindowMode = ((BaseActivity) context).isInMultiWindowMode();
                if (inMultiWindowMode) {
                    transition = false;
                }
            }
            Intent intent = AbstractImageActivity.createSingleImageIntent(context, commentsUrl, url, previewUrl, displayText, id, transition, isRead, isNsfw);
            addPreviousState(context, intent);

            if (transition) {
                ActivityNavigator.startActivityWithHistory((Activity) context, intent, ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context, p).toBundle());
            } else {
                launchIntent(context, intent);
            }
        } else {
            openLink(context, url);
        }
    }

    /**
     * Gated by its own setting like openAlbumLink. Unlike openAlbumLink, it also attaches the
     * previous colour state to the album intent.
     */
    public static void openTumblrLink(Context context, String commentsUrl, String url, String previewUrl, String displayText, String id) {
        AppLog.logInfo("Opening Tumblr link: " + url);

        if (Settings2.getInstance().internalTumblr) {
            Intent intent = AbstractImageActivity.createAlbumIntent(context, commentsUrl, url, previewUrl, displayText, id);
            addPreviousState(context, intent);
            launchIntent(context, intent);
        } else {
            openLink(context, url);
        }
    }

    public static void openAlbumLink(Context context, String commentsUrl, String url, String previewUrl, String displayText, String id) {
        AppLog.logInfo("Opening album link: " + url);

        if (Settings2.getInstance().internalAlbums) {
            launchIntent(context, AbstractImageActivity.createAlbumIntent(context, commentsUrl, url, previewUrl, displayText, id));
        } else {
            openLink(context, url);
        }
    }

    /**
     * Each of these host-specific openers checks its own Settings2 switch. When the switch is on,
     * it reuses openImageLink with isGallery false, so the image viewer handles the media. When it
     * is off, the link goes to openLink.
     */
    public static void openStreamableLink(Context context, Pair<View, String>[] p, String commentsUrl, String url, String previewUrl, String displayText, String id, boolean isRead, boolean isNsfw) {
        if (Settings2.getInstance().internalStreamable) {
            AppLog.logInfo("Opening streamable link internally: " + url);
            openImageLink(context, p, commentsUrl, url, previewUrl, displayText, id, isRead, isNsfw, false);
        } else {
            AppLog.logInfo("Opening streamable link externally: " + url);
            openLink(context, url);
        }
    }

    public static void openMixtapeLink(Context context, Pair<View, String>[] p, String commentsUrl, String url, String previewUrl, String displayText, String id, boolean isRead, boolean isNsfw) {
        if (Settings2.getInstance().internalMixtape) {
            AppLog.logInfo("Opening mixtape link internally: " + url);
            openImageLink(context, p, commentsUrl, url, previewUrl, displayText, id, isRead, isNsfw, false);
        } else {
            AppLog.logInfo("Opening mixtape link externally: " + url);
            openLink(context, url);
        }
    }

    public static void openEroshareLink(Context context, Pair<View, String>[] p, String commentsUrl, String url, String previewUrl, String displayText, String id, boolean isRead, boolean isNsfw) {
        if (Settings2.getInstance().internalEroshare) {
            AppLog.logInfo("Opening eroshre link internally: " + url);
            // URLs on the "i." subdomain or under "/i/" are treated as single images; all others
            // are opened as albums.
            if (url.contains("i.eroshare.com") || url.contains("eroshare.com/i/")) {
                openImageLink(context, p, commentsUrl, url, previewUrl, displayText, id, isRead, isNsfw, false);
            } else {
                openAlbumLink(context, commentsUrl, url, previewUrl, displayText, id);
            }
        } else {
            AppLog.logInfo("Opening eroshre link externally: " + url);
            openLink(context, url);
        }
    }

    public static void openVidmeLink(Context context, Pair<View, String>[] p, String commentsUrl, String url, String previewUrl, String displayText, String id, boolean isRead, boolean isNsfw) {
        if (Settings2.getInstance().internalVidme) {
            AppLog.logInfo("Opening vid.me link internally: " + url);
            openImageLink(context, p, commentsUrl, url, previewUrl, displayText, id, isRead, isNsfw, false);
        } else {
            AppLog.logInfo("Opening vidme link externally: " + url);
            openLink(context, url);
        }
    }

    public static void openZalnomexLink(Context context, Pair<View, String>[] p, String commentsUrl, String url, String previewUrl, String displayText, String id, boolean isRead, boolean isNsfw) {
        if (Settings2.getInstance().internalZalnomex) {
            AppLog.logInfo("Opening Zalnomex link internally: " + url);
            openImageLink(context, p, commentsUrl, url, previewUrl, displayText, id, isRead, isNsfw, false);
        } else {
            AppLog.logInfo("Opening Zalnomex link externally: " + url);
            openLink(context, url);
        }
    }

    /**
     * Reads the recipient, subject and message from the "to", "subject" and "message" query
     * parameters; a parse failure leaves them null. An AppCompatActivity context shows the compose
     * dialog directly. Any other context starts MessagingActivity with the raw URL rather than the
     * parsed values.
     */
    public static void openComposeLink(Context context, String url) {
        AppLog.logInfo("Opening compose link: " + url);

        String user = null;
        String subject = null;
        String message = null;

        try {
            Uri uri = Uri.parse(url);
            user = uri.getQueryParameter("to");
            subject = uri.getQueryParameter("subject");
            message = uri.getQueryParameter("message");
        } catch (Exception e) {
        }

        AppLog.logInfo("User: " + user);
        AppLog.logInfo("Subject: " + subject);
        AppLog.logInfo("Message: " + message);

        if (context instanceof AppCompatActivity) {
            EditFragment.newMessageToUser(user, subject, message).show(((AppCompatActivity) context).getSupportFragmentManager(), "EditFragment");
        } else {
            Intent messagingIntent = new Intent(context, MessagingActivity.class);
            messagingIntent.putExtra("url", url);
            launchIntent(context, messagingIntent);
        }
    }

    /**
     * Hands the whole URL to WikiActivity and attaches the previous colour state, like the other
     * in-app screens.
     */
    public static void openWikiLink(Context context, String url) {
        AppLog.logInfo("Opening wiki link: " + url);

        Intent intent = WikiActivity.createIntent(context, url);
        addPreviousState(context, intent);
        launchIntent(context, intent);
    }

    public static void openDomainLink(Context context, String url) {
        AppLog.logInfo("Opening domain link: " + url);

        DomainActivity.launchForUrl(context, url);
    }

    /**
     * Sends an ACTION_VIEW intent for the URL to whichever app handles it, and does nothing when
     * context or url is null. If no handler exists, a toast is shown. A SecurityException whose
     * message names either of two listed app packages shows a dialog whose Help button opens a
     * support thread through openCommentsLink. Any other security failure gives the same toast.
     */
    public static void openExternally(Context context, String url) {
        AppLog.logInfo("Opening link externally: " + url);

        if (context != null && url != null) {
            try {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                launchIntent(context, i);
            } catch (ActivityNotFoundException e) {
                ToastUtils.showToast(context, "Could not open link:\n" + url);
            } catch (SecurityException e) {
                if (!StringUtils2.isEmptyText(e.getMessage()) && (e.getMessage().contains("com.alibaba.intl.android.apps.poseidon") || e.getMessage().contains("com.alibaba.aliexpresshd"))) {
                    new AlertDialog.Builder(context)
                            .setTitle("Error opening link")
                            .setMessage("The Alibaba / Aliexpress app installed on your device is stopping links from being opened")
                            .setPositiveButton("Help", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    openCommentsLink(context, "https://support.example/r/appsupport/comments/5ml2t8/alibabacom_b2b_trade_app_help/");
                                }
                            }).show();
                } else {
                    ToastUtils.showToast(context, "Could not open link:\n" + url);
                }
            }
        }
    }

    /**
     * Opens the URL in the app's own WebViewActivity. openLink uses this for link mode 1, and
     * openInCustomTab uses it when custom tabs are unsupported.
     */
    public static void openInternally(Context context, String url) {
        AppLog.logInfo("Opening link internally: " + url);

        Intent intent = WebViewActivity.createIntent(context, url);
        launchIntent(context, intent);
    }

    /**
     * Builds a tab tinted with the theme's surface colour, with the page title shown, slide
     * animations and the default share item. It is bound to the shared custom-tabs session held by
     * RedditApplication. The intent is built before the support check, so it goes unused on the
     * fallback path.
     */
    public static void openInCustomTab(Context context, String url) {
        int color = ThemeColors.getSurfaceColor(context);

        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder(RedditApplication.getCustomTabsSession());
        builder.setToolbarColor(color);
        builder.setShowTitle(true);
        builder.setStartAnimations(context, R.anim.slide_in_right, R.anim.slide_out_left);
        builder.setExitAnimations(context, R.anim.slide_in_left, R.anim.slide_out_right);
        builder.addDefaultShareMenuItem();

        CustomTabsIntent customTabsIntent = builder.build();

        if (CustomTabsSupport.isCustomTabsSupported()) {
            try {
                customTabsIntent.launchUrl(context, Uri.parse(url));
            } catch (Exception e) {
                // Fall back to system browser
                openExternally(context, url);
            }
        } else {
            // Fall back to WebViewActivity
            openInternally(context, url);
        }
    }

    /**
     * Central route for plain web links. Hosts listed by BypassDomains always go to another app.
     * Otherwise Settings2.linkOpenMode picks the route: 0 for a custom tab, 1 for the web view
     * screen, and any other value for another app.
     */
    public static void openLink(Context context, String url) {
        String host = LinkClassifier.extractHost(url);
        if (host != null) {
            // The host is lower-cased before the lookup, so "Example.COM" is compared as
            // "example.com".
            host = host.toLowerCase(Locale.ENGLISH);
        }

        if (BypassDomains.getInstance().getDomains().contains(host)) {
            openExternally(context, url);
        } else {
            int i = Settings2.getInstance().linkOpenMode;
            if (i == 0) {
                openInCustomTab(context, url);
            } else if (i == 1) {
                openInternally(context, url);
            } else {
                openExternally(context, url);
            }
        }
    }

    /**
     * Stores the caller's colour state under the "PreviousState" extra. When getPreviousState
     * yields null, the intent is left unchanged.
     */
    public static void addPreviousState(Context context, Intent intent) {
        ViewState prevState = getPreviousState(context);
        if (prevState != null) {
            intent.putExtra("PreviousState", prevState);
        }
    }

    /**
     * Builds a ViewState from the colour of the BaseActivity's colour scheme. From Lollipop on, it
     * also carries a tint colour derived by ThemeDrawables.getTintColor; earlier versions store
     * the colour alone. A context that is not a BaseActivity, or one with no scheme, gives null.
     */
    public static ViewState getPreviousState(Context context) {
        if (context instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) context;

            if (baseActivity.getColorScheme() != null) {
                ViewState viewState;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    int y = baseActivity.getColorScheme().getColor();
                    int tintColor = ThemeDrawables.getTintColor(y);
                    viewState = new ViewState(tintColor, y);
                } else {
                    int y = baseActivity.getColorScheme().getColor();
                    viewState = new ViewState(y);
                }

                return viewState;
            }
        }

        return null;
    }

    /**
     * Most activity starts in this class pass through here. Under Robolectric the flags are set to
     * FLAG_ACTIVITY_NEW_TASK, and setFlags replaces any flags set earlier rather than adding to
     * them. Outside tests the intent is started unchanged.
     */
    public static void launchIntent(Context context, Intent intent) {
        if (TestEnvironment.isRobolectric()) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
