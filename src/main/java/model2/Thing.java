/*
 * Describes one stored list item, such as a post or comment, as read-only properties behind
 * abstract getters; every factory here returns the concrete ThingRecord. Instances come either
 * from the fixed-value factories, which pass one long positional argument list to the ThingRecord
 * constructor, or from a database cursor row, which the cursor factories hand to
 * ThingRecordBase.fromCursor after moving the cursor. toContentValues goes the other way, turning
 * an instance back into a column map. The remaining methods derive display state from stored
 * fields and the global Settings2 singleton.
 */
package model2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.support.annotation.Nullable;

import app.Settings2;
import app.posts.ThumbnailUrls;

import flair.model.Message;

import com.google.auto.value.AutoValue;

import java.io.Serializable;

@AutoValue
public abstract class Thing implements Serializable {

    /**
     * Builds a link-only instance: kind 1, sync type 3, saved true, and the given url; rawUrl,
     * thumbnail, previewUrl and every other string are null, every other number 0 and every other
     * flag false, so isUpvoted and isAnyVisited both return false.
     */
    public static Thing withUrl(String url) {
        return new ThingRecord(
                "id", null, null,
                1, 3, 0, 0, 0, 0, 0, 0, 0, 0, null, null, null, null, null, null, null, null, null, null, null, null,
                null, null, null, null, null, false, false, false, true, false, false, false, false, false, false,
                false, false, false, false, false, null, 0, false, false, null, 0, url, null, null, null, 0, 0, false,
                0, null, null, null, null, null, 0, null);
    }

    /**
     * Fixed sample comment: kind 1, sync type 11, score 1234, saved true, and likes 1, so
     * isUpvoted returns true; only the processed body, with its line-break markup, is filled while
     * bodyRaw and url stay null.
     */
    public static Thing sample() {
        return new ThingRecord(
                "id", null, null,
                1, 11, 1, 0, 0, 0, 1234, 0, 0, 0, "example", "t5_2tvpt", "sample_user", "1 hour ago", "Example post", null,
                null, null, null, null, null, "s1 1", null, null, null, null, null, false, false, false, true, false,
                false, false, false, false, false, false, false, false, false, false, null, 0, false, false, null,
                0, null, null, null, null, 0, 0, false, 0, null, null, null, null,
                "An example comment!<br/><br/>It even spans multiple lines!", 0, null);
    }

    /**
     * Fixed sample image item: kind 3, sync type 1, likes 1, 1234 comments, score 9999, saved
     * true; url, thumbnail and previewUrl are filled but rawUrl is null and preview width and
     * height are 0.
     */
    public static Thing sampleImage() {
        return new ThingRecord(
                "id", null, null,
                3, 1, 1, 0, 1234, 0, 9999, 0, 0, 0, "example", "t5_2tvpt", "sample_user", "1 hour ago", "Example post",
                null, null, null, null, null, null, null, null, null, null, null, null, false, false, false, true,
                false, false, false, false, false, false, false, false, false, false, false, null, 0, false,
                false, null, 0, "https://i.imgur.com/e2VKOSK.jpg", null, "https://i.imgur.com/e2VKOSKb.jpg", "https://i.imgur.com/e2VKOSK.jpg",
                0, 0, false, 0, null, null, null, null, null, 0, null);
    }

    /**
     * Copies only the caller's kind, source.id, source.body into bodyRaw and source.formattedBody
     * into bodyProcessed; everything else is 0, null or false, including saved and sync type. A
     * null source throws a NullPointerException.
     */
    public static Thing fromSource(Message source, int kind) {
        return new ThingRecord(
                source.id, null, null,
                kind, 0, 0, 0, 0, 0, 0, 0, 0, 0, null, null, null, null, null, null, null, null, null, null, null,
                null, null, null, null, null, null, false, false, false, false, false, false, false, false, false,
                false, false, false, false, false, false, null, 0, false, false, null, 0, null, null, null, null, 0, 0,
                false, 0, null, null, null, source.body, source.formattedBody, 0, null);
    }

    /**
     * Puts the same url into both url and previewUrl, leaving kind and sync type at 0; unlike
     * withUrl, saved is false here.
     */
    public static Thing withUrlAndPreview(String url) {
        return new ThingRecord(
                "id", null, null,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, null, null, null, null, null, null, null, null, null, null, null, null,
                null, null, null, null, null, false, false, false, false, false, false, false, false, false, false,
                false, false, false, false, false, null, 0, false, false, null, 0, url, null, null, url, 0, 0, false, 0,
                null, null, null, null, null, 0, null);
    }

    /**
     * fromCursor reads whatever row the cursor points at, so the move must come first; the cursor
     * is left on that row afterwards, which a caller iterating the same cursor has to allow for.
     */
    public static Thing fromCursorAt(Cursor cursor, int position) {
        cursor.moveToPosition(position);
        return ThingRecord.fromCursor(cursor);
    }

    public static Thing fromCursorFirst(Cursor cursor) {
        cursor.moveToFirst();
        return ThingRecord.fromCursor(cursor);
    }

    public abstract ContentValues toContentValues();

    public abstract String getId();

    /**
     * Package-private, so code outside this package reaches the thumbnail only through
     * getDisplayThumbnail, which applies the NSFW substitution.
     */
    @Nullable
    abstract String getThumbnail();

    @Nullable
    public abstract String getUrl();

    @Nullable
    public abstract String getRawUrl();

    @Nullable
    public abstract String getPreviewUrl();

    @Nullable
    public abstract String getSelftextRaw();

    @Nullable
    public abstract String getSelftextProcessed();

    @Nullable
    public abstract String getSelftextProcessedPreview();

    @Nullable
    public abstract String getBodyRaw();

    @Nullable
    public abstract String getBodyProcessed();

    @Nullable
    public abstract String getLinkId();

    @Nullable
    public abstract String getParentId();

    public abstract int getKind();

    public abstract int getSyncType();

    public abstract int getLikes();

    public abstract int getNumReports();

    public abstract int getNumComments();

    public abstract int getGilded();

    public abstract int getScore();

    public abstract int getLevel();

    public abstract int getControversiality();

    public abstract int getNewCommentCount();

    @Nullable
    public abstract String getSubreddit();

    @Nullable
    public abstract String getSubredditId();

    @Nullable
    public abstract String getAuthor();

    @Nullable
    public abstract String getTimestamp();

    @Nullable
    public abstract String getTitle();

    @Nullable
    public abstract String getDistinguished();

    @Nullable
    public abstract String getApprovedBy();

    @Nullable
    public abstract String getBannedBy();

    @Nullable
    public abstract String getLinkFlairText();

    @Nullable
    public abstract String getLinkFlairCssClass();

    @Nullable
    public abstract String getAuthorFlairText();

    @Nullable
    public abstract String getAuthorFlairCssClass();

    @Nullable
    public abstract String getPostUserTag();

    @Nullable
    public abstract String getDomain();

    @Nullable
    public abstract String getSuggestedSort();

    @Nullable
    public abstract String getUpvoteRatio();

    @Nullable
    public abstract String getUserReports();

    public abstract boolean isContestMode();

    public abstract boolean isLocked();

    public abstract boolean isStickied();

    public abstract boolean isSaved();

    public abstract boolean isArchived();

    public abstract boolean isVisited();

    public abstract boolean isInternallyVisited();

    public abstract boolean isHidden();

    public abstract boolean isMod();

    public abstract boolean isOver18();

    public abstract boolean isEdited();

    public abstract boolean isScoreHidden();

    public abstract boolean isNewComment();

    public abstract boolean isSpoiler();

    public abstract boolean isAuthorCakeday();

    @Nullable
    public abstract String getChildIds();

    public abstract int getChildCount();

    public abstract boolean isCollapsed();

    public abstract boolean isCommentFiltered();

    @Nullable
    public abstract String getCommentMoreIds();

    public abstract int getCommentMoreCount();

    public abstract int getPreviewWidth();

    public abstract int getPreviewHeight();

    public abstract boolean isPreviewInfographic();

    public abstract int getPreviewDuration();

    public abstract int getListsTime();

    @Nullable
    public abstract String getAge();

    /**
     * True only when the item is marked over-18 and the global hideNsfw setting is on; the setting
     * is read on each call.
     */
    public boolean shouldHideNsfw(Context context) {
        return isOver18() && Settings2.getInstance().hideNsfw;
    }

    // Hidden NSFW posts show a placeholder thumbnail instead of their own.
    public String getDisplayThumbnail(Context context) {
        // The check runs on every call, so the result follows the current setting rather than the
        // one in force when the instance was built.
        if (shouldHideNsfw(context)) {
            return ThumbnailUrls.nsfwThumbnail();
        } else {
            return getThumbnail();
        }
    }

    /**
     * True when either flag is set; for example visited false and internallyVisited true gives
     * true.
     */
    public boolean isAnyVisited() {
        if (isVisited()) {
            return true;
        }
        if (isInternallyVisited()) {
            return true;
        }
        return false;
    }

    /**
     * Likes of exactly 1 count as an upvote and -1 as a downvote; any other value, such as the 0
     * most factories here store, makes both isUpvoted and isDownvoted false.
     */
    public boolean isUpvoted() {
        return getLikes() == 1;
    }

    public boolean isDownvoted() {
        return getLikes() == -1;
    }
}
