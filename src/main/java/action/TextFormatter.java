/*
 * Builds the styled one- or two-line strings shown for post headers, comment author lines, private
 * message subjects and parties, and score plus comment counts. Each formatter takes a builder from
 * SpanStyles.obtainBuilder, appends text segments in a fixed order and lays spans over the ranges
 * recorded just before and after each append, mostly through appendSpan. Which segments appear and
 * how they are coloured depends on the item's fields and on the shared Settings2 and
 * AccountSession singletons, read at call time. The methods keep no state of their own and can be
 * called in any order.
 */
package action;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;
import android.util.Log;

import app.AccountSession;
import app.Settings2;
import app.SpanStyles;
import app.common.StringUtils2;
import app.posts.PostViewTypes;
import app.util.CrashLogger;
import app.util.PointsFormatter;
import com.jalvavik.reddit_sync.dev.R;
import flair.model.Message;
import model2.Thing;
import com.jalvavik.reddit_sync.sections.sprites.sprite_sets.generated.base.SpriteLoader;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomTextView;

import org.apache.commons.lang3.StringUtils;

public class TextFormatter {
    /**
     * The start is read before appending, so the span covers exactly the new text; with a builder
     * of length 5 and text "abc" the span runs from 5 to 8, and EXCLUSIVE_EXCLUSIVE keeps later
     * appends from joining it.
     */
    public static void appendSpan(Editable spannable, Object span, String text) {
        int start = spannable.length();
        spannable.append(text);
        spannable.setSpan(span, start, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Returns an empty builder when there is no flair text, so the check mark for an approved item
     * only ever follows flair text.
     */
    public static SpannableStringBuilder formatFlair(Thing entry) {
        SpannableStringBuilder ssb = SpanStyles.obtainBuilder();

        if (!StringUtils2.isEmptyText(entry.getLinkFlairText())) {
            ssb.append(entry.getLinkFlairText());
            if (!TextUtils.isEmpty(entry.getApprovedBy())) {
                // The check mark is drawn at 0.8 of the surrounding text size.
                appendSpan(ssb, new RelativeSizeSpan(0.8f), "\u2713");
            }
        }

        return ssb;
    }

    /**
     * Segments join with bullet separators in the order removal, reports, NSFW, approver, author,
     * timestamp, subreddit, domain, gold and ratio; addCommentCount adds a second line with score
     * and comment count, and showExtras forces the author and ratio on.
     */
    public static SpannableStringBuilder formatCommentHeader(Context context, String subreddit, Thing post, boolean addCommentCount, boolean showExtras) {
        // Setup
        SpannableStringBuilder ssb = SpanStyles.obtainBuilder();

        // Removed status
        if (!TextUtils.isEmpty(post.getBannedBy())) {
            // A banned-by value of "true" is shown as "Auto"; any other value is shown as the
            // remover's name.
            appendSpan(ssb, SpanStyles.reportSpan(), "[Removed: " + ("true".equals(post.getBannedBy()) ? "Auto" : post.getBannedBy()) + "] ");
            ssb.append(" \u2022 ");
        }

        // Reports count
        if (post.getNumReports() > 0) {
            appendSpan(ssb, SpanStyles.reportSpan(), "Reports: " + post.getNumReports());
            ssb.append(" \u2022 ");
        }

        // NSFW
        if (post.isOver18() && !Settings2.getInstance().hideNsfwTag) {
            // Shown only when the item is over 18 and the hideNsfwTag setting is off.
            appendSpan(ssb, SpanStyles.getAccentColorSpan(), "NSFW");
            ssb.append(" \u2022 ");
        }

        // Label
        if (!TextUtils.isEmpty(post.getApprovedBy())) {
            // The approver's name itself becomes the highlighted label.
            appendSpan(ssb, SpanStyles.highlightSpan(context), post.getApprovedBy());
            ssb.append(" \u2022 ");
        }

        // Author
        if (Settings2.getInstance().showPostAuthor || showExtras) {
            // Save the start point
            int start = ssb.length();

            // Add author name
            ssb.append(post.getAuthor());

            // Save the end point
            int end = ssb.length();

            // Highlight friends
            if (AccountSession.getInstance().getFriends() != null && AccountSession.getInstance().getFriends().length > 0) {
                // The friend list is read again after the null and length check, so an empty or
                // missing list skips the loop entirely.
                String[] friends = AccountSession.getInstance().getFriends();

                for (String friend : friends) {
                    // Matching here is case-sensitive, unlike the case-insensitive friend check in
                    // formatAuthorLine.
                    if (StringUtils.equals(friend, post.getAuthor())) {
                        // The span uses the start and end saved around the author name, so only
                        // the name is coloured, not the markers added after it.
                        ssb.setSpan(SpanStyles.friendSpan(context), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }

            // Admin
            if ("admin".equalsIgnoreCase(post.getDistinguished())) {
                // Both friend and admin spans can lie on the same range; the admin test ignores
                // case while the " [A] " marker below needs an exact "admin".
                ssb.setSpan(SpanStyles.adminSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // Add cake day
            if (post.isAuthorCakeday()) {
                // Appended after end was saved, so the cake sits outside the name's spans.
                ssb.append(" \uD83C\uDF82");
            }

            // Author label
            if (!TextUtils.isEmpty(post.getPostUserTag())) {
                // The tag goes in brackets after the name, styled as its own span.
                appendSpan(ssb, SpanStyles.authorLabelSpan(context), " (" + post.getPostUserTag() + ")");
            }

            // Add admin
            if ("admin".equals(post.getDistinguished())) ssb.append(" [A] ");

            // Add separator
            ssb.append(" \u2022 ");
        }

        // Log if the timestamp is empty
        if (TextUtils.isEmpty(post.getTimestamp())) {
            // Logging does not stop the build; the timestamp is still appended on the next step.
            CrashLogger.logEvent(Log.ERROR, "TextFormatterManager", post.toString());
        }

        // Timestamp
        ssb.append(post.getTimestamp());
        // An asterisk right after the timestamp marks an edited post.
        if (post.isEdited()) {
            ssb.append("*");
        }

        // Separator
        ssb.append(" \u2022 ");

        // Save the subreddit start point
        int start = ssb.length();

        // Subreddit
        ssb.append(post.getSubreddit());

        // Save the subreddit end point
        int end = ssb.length();

        // Subreddit style
        ssb.setSpan(SpanStyles.subredditSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Subreddit color in aggregate feeds
        if ((StringUtils.equalsIgnoreCase("all", subreddit) || StringUtils.equalsIgnoreCase("frontpage", subreddit) || StringUtils.equalsIgnoreCase("popular", subreddit) || (subreddit != null && subreddit.startsWith("multi_"))) && Settings2.getInstance().highlightSubreddits) {
            // Applies in the all, frontpage and popular feeds (case-insensitive) or any name
            // starting with "multi_", and only with highlightSubreddits on; the span is added on
            // top of subredditSpan over the same range.
            ssb.setSpan(SpanStyles.createBodySpan(context), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Domain
        if (!TextUtils.isEmpty(post.getDomain()) && !TextUtils.isEmpty(post.getSubreddit()) && !post.getSubreddit().equalsIgnoreCase(post.getDomain())) {
            // Shown only when both domain and subreddit are set and differ ignoring case;
            // subreddit "Pics" with domain "pics" adds nothing.
            ssb.append(" (");
            ssb.append(post.getDomain());
            ssb.append(")");
        }

        // Gold
        if (post.getGilded() > 0) {
            // start and end are reused here for the gold star's range.
            ssb.append(" \u2022 ");

            // Save the gold start point
            start = ssb.length();

            // Only the star carries the gold span; the count after it is plain text.
            ssb.append("\u272a");

            // Save the gold end point
            end = ssb.length();

            // Gold color
            ssb.setSpan(SpanStyles.goldSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (post.getGilded() > 1) {
                // With three awards the text reads " • ✪ x3"; a single award shows the star alone.
                ssb.append(" x" + post.getGilded());
            }
        }

        // Upvote info
        if (!TextUtils.isEmpty(post.getUpvoteRatio()) && showExtras) {
            // The ratio appears only when showExtras is set, even if the value is present.
            ssb.append(" \u2022 ");
            ssb.append(post.getUpvoteRatio());
            ssb.append(" upvoted");
        }

        if (addCommentCount) {
            // Add a new line
            ssb.append("\n");

            // Store the start point
            start = ssb.length();

            // Score
            if (Settings2.getInstance().altScoreFormat) {
                // altScoreFormat picks PointsFormatter.formatPoints, otherwise formatPointsPlain
                // is used.
                ssb.append(PointsFormatter.formatPoints(post.getScore()));
            } else {
                ssb.append(PointsFormatter.formatPointsPlain(post.getScore()));
            }

            // Save the end point
            end = ssb.length();

            // Vote color
            if (post.isUpvoted()) {
                // INCLUSIVE_EXCLUSIVE lets text inserted at the score's start take the vote
                // colour, while text added after it does not.
                ssb.setSpan(SpanStyles.upvoteSpan(), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            } else if (post.isDownvoted()) {
                ssb.setSpan(SpanStyles.downvoteSpan(), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            // Separator
            ssb.append(" \u2022 ");

            // Add comments
            ssb.append(post.getNumComments() + " comments");

            // Show new comment count
            if (!showExtras && post.getNewCommentCount() > 0 && Settings2.getInstance().showNewCommentCount && post.isVisited()) {
                // The new-comment count shows only when showExtras is off, the count is positive,
                // the setting allows it and the post has been visited.
                appendSpan(ssb, new ForegroundColorSpan(-65536), " (+" + post.getNewCommentCount() + ")");
            }
        }


        // Add line termination
        ssb.append("\r");

        // The builder always ends with a carriage return, whichever optional segments were added.
        return ssb;
    }

    /**
     * Returns null when context or comment is null and throws UnsupportedTypeException for any
     * sync type other than 11; post and view may be null, and a null post turns off all the OP,
     * self and submitter checks.
     */
    public static SpannableStringBuilder formatAuthorLine(Context context, CustomTextView view, Thing post, Thing comment, boolean addSubreddit) {
        // Null checks
        if (context == null || comment == null) return null;

        if (view != null) {
            // Span animations on the target view are cleared before new spans and sprites are
            // built for it.
            view.clearSpanAnimations();
        }

        // Invalid viewtype
        if (comment.getSyncType() != 11) {
            throw new PostViewTypes.UnsupportedTypeException("Type: " + comment.getSyncType());
        }

        // Build the spannable
        SpannableStringBuilder ssb = SpanStyles.obtainBuilder();

        // Left-to-right mark
        ssb.append("\u200E");

        // Report count
        if (comment.getNumReports() > 0) {
            // The label comes from string resources and is followed by the count and a trailing
            // space.
            String report = context.getString(R.string.common_reports) + ": " + comment.getNumReports() + " ";
            appendSpan(ssb, SpanStyles.reportSpan(), report);
        }

        // Removed status
        if (!TextUtils.isEmpty(comment.getBannedBy())) {
            // As in the post header, "true" is shown as "Auto", otherwise the remover's name is
            // shown.
            String report = "[" + context.getString(R.string.common_removed) + ": " + ("true".equals(comment.getBannedBy()) ? "Auto" : comment.getBannedBy()) + "] ";
            appendSpan(ssb, SpanStyles.getTextColorSpan(), report);
        }

        // Add sprites
        boolean overlay = false;
        // Every supported set is tried, even after one succeeds; overlay records whether any of
        // them appended a sprite, and flair mode 1 uses it later.
        for (String subreddit : SpriteLoader.supportedSubs) {
            if (SpriteLoader.appendGeneratedSprites(ssb, view, subreddit, comment)) {
                overlay = true;
            }
        }

        // Save the start point
        int start = ssb.length();

        // Author
        String author = comment.getAuthor();
        // The name is appended even when it is "[deleted]"; such a name just gets no styling.
        ssb.append(author);

        // Save the end point
        int end = ssb.length();

        // Check for missing author
        if (!comment.getAuthor().equalsIgnoreCase("[deleted]")) {
            // Author style
            ssb.setSpan(SpanStyles.nameSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // OP color
            if (post != null && comment.getAuthor().equalsIgnoreCase(post.getAuthor())) {
                if (Settings2.getInstance().highlightOp) {
                    // The chain gives OP first claim, so a user who is both OP and a friend gets
                    // only the OP colour, and only when highlightOp is on.
                    ssb.setSpan(SpanStyles.createUserSpan(context), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            // Color for logged in user
            else if (post != null && comment.getAuthor().equalsIgnoreCase(AccountSession.getInstance().getUsername())) {
                if (Settings2.getInstance().highlightSelf) {
                    // This branch is reached only with a post present, the author not OP, and a
                    // case-insensitive match with the logged-in username.
                    ssb.setSpan(SpanStyles.friendSpan(context), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            // Friends
            else if (AccountSession.getInstance().getFriends() != null && AccountSession.getInstance().getFriends().length > 0 && Settings2.getInstance().highlightFriends) {
                // Runs only when the author is neither OP nor the logged-in user, and only with
                // highlightFriends on.
                String[] friendIds = AccountSession.getInstance().getFriends();

                for (String friendId : friendIds) {
                    if (StringUtils.equalsIgnoreCase(friendId, comment.getAuthor())) {
                        // Friend names are matched ignoring case here.
                        ssb.setSpan(SpanStyles.friendSpan(context), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }

            // Submitter
            if (post != null && comment.getAuthor().equals(post.getAuthor())) {
                // An exact-case match with the post author also gets moderatorSpan, whether or not
                // the OP colour above was applied.
                ssb.setSpan(SpanStyles.moderatorSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // Moderator
            if ("moderator".equalsIgnoreCase(comment.getDistinguished())) {
                // The distinguished checks ignore case and add their spans over the same name
                // range as the earlier ones.
                ssb.setSpan(SpanStyles.moderatorSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // Admin
            if ("admin".equalsIgnoreCase(comment.getDistinguished())) {
                ssb.setSpan(SpanStyles.adminSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // Special member
            if ("special".equalsIgnoreCase(comment.getDistinguished())) {
                // "special" members get the flair span on their name.
                ssb.setSpan(SpanStyles.getFlairSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        // Author label
        if (!TextUtils.isEmpty(comment.getPostUserTag())) {
            // The tag is appended whether or not the author is "[deleted]".
            appendSpan(ssb, SpanStyles.authorLabelSpan(context), " (" + comment.getPostUserTag() + ")");
        }

        // One trailing space after author label
        ssb.append(" ");

        // User flair text
        if (!TextUtils.isEmpty(comment.getAuthorFlairText())) {
            // Modes 0 and 2 always show the flair text, mode 1 shows it only when no sprite was
            // appended, and mode 3 or any other value shows nothing.
            if (Settings2.getInstance().flairMode == 0) {
                appendSpan(ssb, SpanStyles.flairSpan(context), comment.getAuthorFlairText() + " ");
            } else if (Settings2.getInstance().flairMode == 1 && !overlay) {
                appendSpan(ssb, SpanStyles.flairSpan(context), comment.getAuthorFlairText() + " ");
            } else if (Settings2.getInstance().flairMode == 2) {
                appendSpan(ssb, SpanStyles.flairSpan(context), comment.getAuthorFlairText() + " ");
            } else if (Settings2.getInstance().flairMode == 3) {
                // Do nothing here!
            }
        }

        // Add cake day
        if (comment.isAuthorCakeday()) {
            // The cake and its trailing space come before any bracket markers.
            ssb.append("\uD83C\uDF82 ");
        }

        // Submitter marker
        boolean op = false;

        // The comment is by the submitter and matches the post author
        if (post != null && comment.getAuthor().equals(post.getAuthor())) {
            // Unlike the span checks above, this exact-case test alone decides the "S" marker.
            op = true;
        }

        // If we need brackets
        if (!TextUtils.isEmpty(comment.getDistinguished()) || op) {
            // Brackets opener
            ssb.append("[");

            // Admin marker
            if ("admin".equals(comment.getDistinguished())) ssb.append("A");
            // Mod marker
            else if ("moderator".equals(comment.getDistinguished())) ssb.append("M");
            // Distinguished marker
            else if ("distinguished".equals(comment.getDistinguished())) ssb.append("M");
            // Special marker
            else if ("special".equals(comment.getDistinguished())) ssb.append("\u0394");

            // Submitter marker
            if (op) {
                // The comma goes in only when a distinguished value is present, so a moderator who
                // is also OP gets "[M,S] " and a plain OP gets "[S] ".
                if (!TextUtils.isEmpty(comment.getDistinguished())) ssb.append(",");
                ssb.append("S");
            }

            // Brackets closer
            ssb.append("] ");
        }

        // Separator
        if (Settings2.getInstance().showScoreSeparator) {
            // The bullet before the score is optional; without it the score follows the previous
            // segment's trailing space.
            ssb.append("\u2022 ");
        }

        // Save the start point
        int score_start = ssb.length();

        // Score
        if (comment.isScoreHidden()) {
            // A hidden score replaces the number, and the controversial dagger is then never
            // added.
            ssb.append("[score hidden]");
        } else {
            // Append the score
            ssb.append(comment.getScore() + " point" + (comment.getScore() == 1 ? "" : "s"));

            // Controversial indicator
            if (comment.getControversiality() > 0 && Settings2.getInstance().showControversial) {
                // The dagger is raised as superscript and drawn at 0.7 size, and it falls inside
                // the score range coloured below.
                int controversial_start = ssb.length();
                ssb.append("\u2020");
                int controversial_end = ssb.length();
                ssb.setSpan(new SuperscriptSpan(), controversial_start, controversial_end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssb.setSpan(new RelativeSizeSpan(0.7f), controversial_start, controversial_end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        // Save the end point
        int score_end = ssb.length();

        // Vote color
        if (comment.getLikes() == 1) {
            // likes 1 gives the upvote colour and -1 the downvote colour; any other value leaves
            // the score uncoloured.
            ssb.setSpan(SpanStyles.upvoteSpan(), score_start, score_end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } else if (comment.getLikes() == -1) {
            ssb.setSpan(SpanStyles.downvoteSpan(), score_start, score_end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        // Timestamp
        ssb.append(" ");
        // The timestamp is separated by a single space, and an asterisk marks edited comments.
        ssb.append(comment.getTimestamp());
        if (comment.isEdited()) {
            ssb.append("*");
        }

        // Append checkmark
        if (!TextUtils.isEmpty(comment.getApprovedBy())) {
            // A check mark follows whenever an approver is set.
            ssb.append(" ");
            ssb.append("\u2713");
        }

        // Gold
        if (comment.getGilded() > 0) {
            ssb.append(" ");

            // Save the gold start point
            int goldStart = ssb.length();

            ssb.append("\u272a");

            // Save the gold end point
            int goldEnd = ssb.length();

            // Gold color
            ssb.setSpan(SpanStyles.goldSpan(), goldStart, goldEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (comment.getGilded() > 1) {
                // Counts above one add " xN" after the star, so two awards give "✪ x2".
                ssb.append(" x" + comment.getGilded());
            }
        }

        // Add the subreddit if needed
        if (addSubreddit) {
            // The subreddit name goes last, after a bullet.
            ssb.append(" \u2022 ");
            ssb.append(comment.getSubreddit());
        }

        return ssb;
    }

    /**
     * Returns the subject styled as a name, followed by a space, and for type 0x01 the link title
     * in italics.
     */
    public static SpannableStringBuilder formatMessageSubject(Message message) {
        // Spannable string
        SpannableStringBuilder ssb = SpanStyles.obtainBuilder();
        // Clearing first removes any text the obtained builder already held, so the subject always
        // starts at index 0.
        ssb.clear();

        // Subject
        appendSpan(ssb, SpanStyles.nameSpan(), message.subject);
        ssb.append(" ");

        // Detail for type 1 messages
        if (message.type == 0x01) {
            // The link title is added only for type 0x01.
            appendSpan(ssb, SpanStyles.getItalicStyle(), message.linkTitle);
        }

        return ssb;
    }

    /**
     * Builds "to"/"from" text, with the other party's name highlighted, then an optional subreddit
     * and the send time.
     */
    public static SpannableStringBuilder formatMessageParties(Context context, Message message) {
        // Spannable string
        SpannableStringBuilder ssb = SpanStyles.obtainBuilder();

        // Sender and recipient
        if (message.author.equalsIgnoreCase(AccountSession.getInstance().getUsername())) {
            // When the user sent the message and a recipient exists, the text reads "to recipient
            // from user", with the user's own name styled.
            if (!TextUtils.isEmpty(message.dest)) {
                ssb.append("to ");
                ssb.append(message.dest);
                ssb.append(" ");

                ssb.append("from ");
                int start = ssb.length();
                ssb.append(message.author);
                ssb.setSpan(SpanStyles.nameSpan(), start, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssb.setSpan(SpanStyles.highlightSpan(context), start, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                // When the user is the author but no recipient is set, the recipient range gets
                // the name and highlight spans instead of the author.
                ssb.append("to ");
                int start = ssb.length();
                ssb.append(message.dest);
                ssb.setSpan(SpanStyles.nameSpan(), start, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssb.setSpan(SpanStyles.highlightSpan(context), start, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                ssb.append(" ");
                ssb.append("from ");
                ssb.append(message.author);
            }
        } else {
            // For received messages the author is highlighted, and " to recipient" follows only
            // when a recipient is set.
            ssb.append("from ");
            int start = ssb.length();
            ssb.append(message.author);
            ssb.setSpan(SpanStyles.nameSpan(), start, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(SpanStyles.highlightSpan(context), start, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            if (!TextUtils.isEmpty(message.dest)) {
                ssb.append(" to ");
                ssb.append(message.dest);
            }
        }

        // Subreddit if available
        if (message.type == 0x01 || message.type == 0x04 && !TextUtils.isEmpty(message.subreddit)) {
            ssb.append(" via ");

            // Save the start point
            int start = ssb.length();

            // The link and subreddit spans cover the "/r/" prefix as well as the name.
            ssb.append("/r/");
            ssb.append(message.subreddit);

            ssb.setSpan(SpanStyles.createLinkSpan(context), start, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(SpanStyles.subredditSpan(), start, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Timestamp
        ssb.append(" sent ");
        // The send time is appended as given, after " sent ".
        ssb.append(message.time);

        return ssb;
    }

    /**
     * Produces the score on one line and the pluralised comment count on the next; singleLine
     * decides whether the caller's label or the new-comment count is appended.
     */
    public static SpannableStringBuilder formatScoreAndComments(Context context, Thing post, String commentCountLabel, boolean singleLine) {
        // Spannable string
        SpannableStringBuilder ssb = SpanStyles.obtainBuilder();

        // Format score
        int start = ssb.length();
        if (Settings2.getInstance().altScoreFormat) {
            ssb.append(PointsFormatter.formatPoints(post.getScore()));
        } else {
            ssb.append(PointsFormatter.formatPointsPlain(post.getScore()));
        }
        int end = ssb.length();

        // Score color
        if (post.isUpvoted()) {
            // The score is coloured by vote direction over the range saved around it.
            ssb.setSpan(SpanStyles.upvoteSpan(), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } else if (post.isDownvoted()) {
            ssb.setSpan(SpanStyles.downvoteSpan(), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        // Comment count
        ssb.append("\n");
        ssb.append(Integer.toString(post.getNumComments()));
        // Singular only for exactly 1, so 0 gives "0 comments".
        ssb.append(" comment" + (post.getNumComments() == 1 ? "" : "s"));

        // Show the given label
        if (singleLine && !TextUtils.isEmpty(commentCountLabel)) {
            // The label is appended directly, with no leading space, so any spacing must be part
            // of commentCountLabel.
            appendSpan(ssb, new ForegroundColorSpan(-65536), commentCountLabel);
        }
        // Show new comment count
        else if (!singleLine && post.getNewCommentCount() > 0 && Settings2.getInstance().showNewCommentCount && post.isVisited()) {
            // Same conditions as the post header's new-count badge, with singleLine taking the
            // place of showExtras.
            appendSpan(ssb, new ForegroundColorSpan(-65536), " (+" + post.getNewCommentCount() + ")");
        }

        return ssb;
    }
}
