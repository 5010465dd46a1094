/*
 * Defines the read-only shape of a post: abstract getters implemented by the parcelable
 * AutoValue_Post, plus a few behaviours derived from them. Instances come from three factories: a
 * fixed sample, a sparse post built from a BypassItem, or a Cursor row, and each of them ends in
 * AutoValue_Post. getDisplayTitle combines shouldHide, which reads a global Settings2 flag, to
 * choose between the real title and a HiddenContent replacement. isUpvoted and isDownvoted
 * interpret the likes value.
 */
package com.jalvavik.reddit_sync.ui.mvp.model.type;

import android.content.Context;
import android.database.Cursor;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import bypass.BypassItem;

import content.HiddenContent;

import app.Settings2;

public abstract class Post implements Parcelable {

    public abstract String getId();

    @Nullable
    public abstract String getName();

    @Nullable
    public abstract String getSelftextHtml();

    public abstract int getPostType();

    public abstract int getSortRank();

    /**
     * Vote direction is encoded here and read by isUpvoted and isDownvoted. A value of 1 means
     * upvoted, -1 means downvoted, and any other value means neither.
     */
    public abstract int getLikes();

    public abstract int getDownsCount();

    public abstract int getScore();

    public abstract int getUpsCount();

    public abstract int getCommentsTotal();

    public abstract int getAwardCount();

    public abstract int getGildCount();

    @Nullable
    public abstract String getSubreddit();

    @Nullable
    public abstract String getSubredditId();

    @Nullable
    public abstract String getAuthor();

    @Nullable
    public abstract String getTimeAgo();

    @Nullable
    public abstract String getSelftext();

    @Nullable
    public abstract String getUrl();

    @Nullable
    public abstract String getFlairCssClass();

    @Nullable
    public abstract String getDistinguished();

    @Nullable
    public abstract String getAuthorFlairText();

    @Nullable
    public abstract String getCategory();

    @Nullable
    public abstract String getPreviewJson();

    @Nullable
    public abstract String getOriginalUrl();

    @Nullable
    public abstract String getVideoUrl();

    @Nullable
    public abstract String getSuggestedSort();

    public abstract boolean isArchived();

    public abstract boolean isStickied();

    public abstract boolean isLocked();

    public abstract boolean isSaved();

    public abstract boolean isHidden();

    public abstract boolean isRemoved();

    public abstract boolean isSpoiler();

    public abstract boolean isOver18();

    public abstract boolean isSelf();

    public abstract boolean isVideo();

    public abstract boolean isGallery();

    public abstract boolean isFlairHidden();

    public abstract boolean isCrosspost();

    @Nullable
    public abstract String getFlairText();

    public abstract int getFlairColor();

    public abstract boolean isPinned();

    @Nullable
    public abstract String getPreviewUrl();

    public abstract int getPreviewWidth();

    @Nullable
    public abstract String getPreviewHeight();

    /**
     * Package-private, unlike the other getters. Code outside this package therefore reaches the
     * title only through getDisplayTitle, which may substitute it.
     */
    @Nullable
    abstract String getTitle();

    /**
     * Returns true only for self posts while Settings2's filterText flag is false. For example,
     * with isSelf true and filterText false the result is true; with filterText true, or for any
     * non-self post, the result is false.
     */
    public boolean shouldHide(Context context) {

        if (isSelf() && !Settings2.getInstance().filterText) {

            return true;

        }

        return false;

    }

    /**
     * When shouldHide is true, the title is replaced by HiddenContent's replacement text.
     * Otherwise the raw title is returned, which can be null because getTitle is nullable.
     */
    public String getDisplayTitle(Context context) {
        if (shouldHide(context)) {
            return HiddenContent.getReplacement();
        }

        return getTitle();
    }

    @Nullable
    public abstract String getDomain();

    public abstract int getVoteCount();

    public abstract int getCommentCount();

    @Nullable
    public abstract String getThumbnailUrl();

    @Nullable
    public abstract String getMediaUrl();

    @Nullable
    public abstract String getMediaType();

    @Nullable
    public abstract String getPermalink();

    @Nullable
    public abstract String getLinkUrl();

    public abstract int getCreatedTime();

    @Nullable
    public abstract String getEditedText();

    /**
     * Builds a fixed demonstration post with arguments in the constructor's positional order. It
     * uses postType 3, likes 1 (so isUpvoted is true), score 1234, commentsTotal 9999 and locked
     * true. self is false, so shouldHide is false and getDisplayTitle returns the title slot
     * unchanged.
     */
    public static Post sample() {
        return new AutoValue_Post(
                "id",
                null,
                null,
                3,
                1,
                1,
                0,
                1234,
                0,
                9999,
                0,
                0,
                "redditsync",
                "t5_2tvpt",
                "example_user",
                "1 hour ago",
                "Example post", // Self text
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                false,
                false,
                true, // lock
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                null,
                0,
                false,
                null,
                0,
                null,
                "http://i.imgur.com/e2VKOSKb.jpg",
                "http://i.imgur.com/e2VKOSK.jpg",
                0,
                0,
                null,
                null,
                null,
                null,
                null,
                0,
                null
        );
    }

    /**
     * Only id, permalink and linkUrl come from the item, plus the caller's postType. Every other
     * int is 0, every boolean false and every string null. As a result, likes 0 makes the post
     * neither upvoted nor downvoted, isHiddenOrRemoved is false, and a self value of false means
     * the display title is never replaced.
     */
    public static Post fromItem(BypassItem bypassItem, int postType) {
        return new AutoValue_Post(
                bypassItem.id,
                null,
                null,
                postType,
                0,
                0,
                0,
                0,
                0,
                0,
                0,
                0,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                null,
                0,
                false,
                null,
                0,
                null,
                null,
                null,
                0,
                0,
                null,
                null,
                null,
                bypassItem.permalink,
                bypassItem.linkUrl,
                0,
                null
        );
    }

    /**
     * Moves the caller's cursor to the given row as a side effect and leaves it there. The post is
     * then built from whatever row the cursor is on.
     */
    public static Post fromCursorAt(Cursor cursor, int position) {
        cursor.moveToPosition(position);
        return AutoValue_Post.createFromCursor(cursor);
    }

    /**
     * Always reads the first row no matter where the cursor was. Any further rows in the cursor
     * are ignored.
     */
    public static Post fromCursor(Cursor cursor) {
        cursor.moveToFirst();
        return AutoValue_Post.createFromCursor(cursor);
    }

    /**
     * True when either flag is set. For example, a removed post that is not hidden still counts.
     */
    public boolean isHiddenOrRemoved() {
        return isHidden() || isRemoved();
    }

    public boolean isUpvoted() {
        return getLikes() == 1;
    }

    public boolean isDownvoted() {
        return getLikes() == -1;
    }
}
