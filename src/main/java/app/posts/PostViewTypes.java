/*
 * Classifies a post's backing JSON into a numeric post type, then maps that type to the numeric
 * modes that pick a RecyclerView holder for card, compact and full-card layouts. detectPostType
 * runs first, toCardMode or toCompactMode narrow its result, and the create*Holder methods turn a
 * mode into a holder. Each of these methods throws UnsupportedTypeException for a value none of
 * its branches handles. toCompactMode returns exactly the modes createCompactHolder accepts, and
 * every toCardMode result is accepted by createFullCardHolder.
 */
package app.posts;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.jalvavik.reddit_sync.ui.viewholders.LoadingFooterHolder;
import com.jalvavik.reddit_sync.ui.viewholders.SubredditHolder;
import com.jalvavik.reddit_sync.ui.viewholders.posts.card.CardCommentHolder;
import com.jalvavik.reddit_sync.ui.viewholders.posts.card.CardImageHolder;
import com.jalvavik.reddit_sync.ui.viewholders.posts.card.CardLinkHolder;
import com.jalvavik.reddit_sync.ui.viewholders.posts.card.CardSelftextHolder;
import com.jalvavik.reddit_sync.ui.viewholders.posts.card.SmallCardHolder;
import com.jalvavik.reddit_sync.ui.viewholders.posts.compact.CompactCommentHolder;
import com.jalvavik.reddit_sync.ui.viewholders.posts.compact.CompactHolder;

import app.common.StringEscaper;
import app.common.StringUtils2;
import app.imgur.url.ImgurUrls;
import app.link.LinkClassifier;
import app.messages.MessageListView;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is where all the grunt work is done to convert sync/post types to card/compact/full types
 */
public final class PostViewTypes {

    /**
     * Unchecked, so the mapping methods can throw it without callers declaring it.
     */
    public static final class UnsupportedTypeException extends RuntimeException {

        public UnsupportedTypeException(String type) {
            super("Unsupported Sync Type: " + type);

        }

        public UnsupportedTypeException() {
            super("Unsupported Sync Type");

        }
    }

    /**
     * Detect the type of the post model from the backing json
     */
    public static int detectPostType(JSONObject jsonObject, int syncSource) throws JSONException {
        // Sources 1 and 9 map straight to types 11 and 12 without reading the JSON; only source 3
        // goes on to inspect post fields, and any other source throws.
        if (syncSource == 1) {
            return 11;
        }
        if (syncSource == 9) {
            return 12;
        }
        if (syncSource != 3) {
            throw new UnsupportedTypeException();
        }

        // Try to get the basics
        String id = jsonObject.optString("id");
        // optString gives an empty string rather than null for a missing key, and the url is
        // unescaped before any pattern checks run on it.
        String url = StringEscaper.unescape(jsonObject.optString("url"));
        // Trimmed so selftext made only of whitespace counts as empty.
        String selftext = jsonObject.optString("selftext").trim();

        String subreddit = jsonObject.optString("subreddit");

        // Do twimg check here
        if (LinkClassifier.isTwimgVideo(url)) {
            // The checks run in a fixed order and the first match wins, so a twimg video link is
            // typed 3 even when the post also has selftext.
            return 3;
        }

        // Check for the imgur gallery as that's broken
        if (!StringUtils2.isEmptyText(url) && url.contains("imgur.com/gallery/xIolo")) {
            // A url containing this fixed gallery path is typed 1 before the selftext check, so
            // such a post never becomes type 2.
            return 1;
        }

        if (!TextUtils.isEmpty(selftext)) {
            return 2;
        }

        // Deal with posts that point at other reddit comments
        String existingCommentLink = "https://www.reddit.com/r/" + subreddit + "/comments/" + id;
        existingCommentLink = existingCommentLink.toLowerCase(Locale.ENGLISH);

        if (TextUtils.isEmpty(selftext) && !TextUtils.isEmpty(url) && url.toLowerCase(Locale.ENGLISH).startsWith(existingCommentLink)) {
            return 2;
        }
        if (url.toLowerCase(Locale.ENGLISH).contains("/comments/" + id)) {
            return 5;
        }

        // Check to see if this is an imgur album
        if (ImgurUrls.isImgurAlbumUrl(url) || ImgurUrls.isMultiImageUrl(url)) {
            return 6;
        }

        // Only the url suffix is tested, so a gif link with a query string after the extension
        // falls through to the link checks below.
        if (url.endsWith(".gif") || url.endsWith(".gifv")) {
            return 7;
        }

        if (LinkClassifier.isStreamableLink(url)) {
            return 1;
        } else if (LinkClassifier.isMixtapeLink(url)) {
            return 3;
        } else if (url.contains("v.redd.it")) {
            return 1;
        } else if (LinkClassifier.isDirectMediaLink(url)) {
            return 1;
        } else if (LinkClassifier.isYouTubeLink(url)) {
            return 4;
        } else {
            return 3;
        }
    }

    /**
     * Post types collapse into three card modes: 1, 7, 4, 10 and 9 give 1; 2 and 5 give 2; 3 and 6
     * give 3. 11, 15 and 17 pass through unchanged, and 12 or any other value throws.
     */
    public static int toCardMode(int source) {
        if (source == 1 || source == 7 || source == 4 || source == 10 || source == 9) {
            return 1;
        } else if (source == 2 || source == 5) {
            return 2;
        } else if (source == 3 || source == 6) {
            return 3;
        } else if (source == 11) {
            return 11;
        } else if (source == 15) {
            return 15;
        } else if (source == 17) {
            return 17;
        } else {
            throw new UnsupportedTypeException("Unsupported mode: " + source);
        }
    }

    /**
     * Every post type collapses to mode 3, so all posts share CompactHolder. 11, 15 and 17 pass
     * through, and anything else throws.
     */
    public static int toCompactMode(int source) {
        if (source == 1 || source == 7 || source == 4 || source == 10 || source == 9 || source == 2 || source == 5 || source == 3 || source == 6) {
            return 3;
        } else if (source == 11) {
            return 11;
        } else if (source == 15) {
            return 15;
        } else if (source == 17) {
            return 17;
        } else {
            throw new UnsupportedTypeException("Unsupported mode: " + source);
        }
    }

    /**
     * Returns false only for 11, 12, 15 and 17. Any other int counts as a post mode, even one the
     * mapping methods reject.
     */
    public static boolean isPostMode(int mode) {
        return mode != 11 && mode != 12 && mode != 15 && mode != 17;
    }

    /**
     * Accepts only modes 3, 11, 15 and 17. The post and comment holders get a fixed view mode of
     * 2, while the subreddit and footer holders take no list view.
     */
    public static RecyclerView.ViewHolder createCardHolder(Context context, ViewGroup parent, MessageListView listView, int mode) {
        if (mode == 3) {
            return SmallCardHolder.create(context, parent, listView, 2);
        } else if (mode == 11) {
            return CardCommentHolder.create(context, parent, listView, 2);
        } else if (mode == 15) {
            return SubredditHolder.create(context, parent);
        } else if (mode == 17) {
            return LoadingFooterHolder.create(context, parent);
        } else {
            throw new UnsupportedTypeException();
        }
    }

    /**
     * Accepts the same mode set as createCardHolder, but passes the caller's viewMode on to the
     * post and comment holders.
     */
    public static RecyclerView.ViewHolder createCompactHolder(Context context, ViewGroup parent, MessageListView listView, int mode, int viewMode) {
        if (mode == 3) {
            return CompactHolder.create(context, parent, listView, viewMode);
        } else if (mode == 11) {
            return CompactCommentHolder.create(context, parent, listView, viewMode);
        } else if (mode == 15) {
            return SubredditHolder.create(context, parent);
        } else if (mode == 17) {
            return LoadingFooterHolder.create(context, parent);
        } else {
            throw new UnsupportedTypeException();
        }
    }

    /**
     * Covers every toCardMode result, plus 6, which shares the link holder with 3. Other modes
     * throw.
     */
    public static RecyclerView.ViewHolder createFullCardHolder(Context context, ViewGroup parent, MessageListView listView, int mode, int viewMode) {
        if (mode == 1) {
            return CardImageHolder.create(context, parent, listView, viewMode);
        } else if (mode == 2) {
            return CardSelftextHolder.create(context, parent, listView, viewMode);
        } else if (mode == 3 || mode == 6) {
            return CardLinkHolder.create(context, parent, listView, viewMode);
        } else if (mode == 11) {
            return CardCommentHolder.create(context, parent, listView, viewMode);
        } else if (mode == 15) {
            return SubredditHolder.create(context, parent);
        } else if (mode == 17) {
            return LoadingFooterHolder.create(context, parent);
        } else {
            throw new UnsupportedTypeException();
        }
    }
}
