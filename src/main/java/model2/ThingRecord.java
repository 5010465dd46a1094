/*
 * Concrete record returned by every factory in Thing and by ThingRecordBase.fromCursor. The
 * constructor forwards its 66 positional arguments unchanged to ThingRecordBase, and
 * toContentValues flattens the getters back into a column map whose keys are the column names
 * fromCursor reads, so a record written with that map and read back through fromCursor yields the
 * same values.
 */
package model2;

import android.content.ContentValues;

final class ThingRecord extends ThingRecordBase {

    /**
     * The parameter order must match ThingRecordBase's constructor and every positional call in
     * Thing and fromCursor. Many neighbours share a type, such as the long runs of Strings and
     * booleans, so swapping two of them still compiles and silently stores each value under the
     * other's name.
     */
    ThingRecord(
            String id,
            String linkId,
            String parentId,
            int kind,
            int syncType,
            int likes,
            int numReports,
            int numComments,
            int gilded,
            int score,
            int level,
            int controversiality,
            int newCommentCount,
            String subreddit,
            String subredditId,
            String author,
            String timestamp,
            String title,
            String distinguished,
            String approvedBy,
            String bannedBy,
            String linkFlairText,
            String linkFlairCssClass,
            String authorFlairText,
            String authorFlairCssClass,
            String postUserTag,
            String domain,
            String suggestedSort,
            String upvoteRatio,
            String userReports,
            boolean contestMode,
            boolean locked,
            boolean stickied,
            boolean saved,
            boolean archived,
            boolean visited,
            boolean internallyVisited,
            boolean hidden,
            boolean mod,
            boolean over18,
            boolean edited,
            boolean scoreHidden,
            boolean newComment,
            boolean spoiler,
            boolean authorCakeday,
            String childIds,
            int childCount,
            boolean collapsed,
            boolean commentFiltered,
            String commentMoreIds,
            int commentMoreCount,
            String url,
            String rawUrl,
            String thumbnail,
            String previewUrl,
            int previewWidth,
            int previewHeight,
            boolean previewInfographic,
            int previewDuration,
            String selftextRaw,
            String selftextProcessed,
            String selftextProcessedPreview,
            String bodyRaw,
            String bodyProcessed,
            int listsTime,
            String age) {
        super(
                id,
                linkId,
                parentId,
                kind,
                syncType,
                likes,
                numReports,
                numComments,
                gilded,
                score,
                level,
                controversiality,
                newCommentCount,
                subreddit,
                subredditId,
                author,
                timestamp,
                title,
                distinguished,
                approvedBy,
                bannedBy,
                linkFlairText,
                linkFlairCssClass,
                authorFlairText,
                authorFlairCssClass,
                postUserTag,
                domain,
                suggestedSort,
                upvoteRatio,
                userReports,
                contestMode,
                locked,
                stickied,
                saved,
                archived,
                visited,
                internallyVisited,
                hidden,
                mod,
                over18,
                edited,
                scoreHidden,
                newComment,
                spoiler,
                authorCakeday,
                childIds,
                childCount,
                collapsed,
                commentFiltered,
                commentMoreIds,
                commentMoreCount,
                url,
                rawUrl,
                thumbnail,
                previewUrl,
                previewWidth,
                previewHeight,
                previewInfographic,
                previewDuration,
                selftextRaw,
                selftextProcessed,
                selftextProcessedPreview,
                bodyRaw,
                bodyProcessed,
                listsTime,
                age);
    }

    @Override
    public ContentValues toContentValues() {
        // The initial capacity of 66 equals the number of put calls below, one per property.
        ContentValues result = new ContentValues(66);
        // The id goes under "_id", not "id"; fromCursor reads that key with getColumnIndexOrThrow,
        // so renaming it on one side alone makes every later read throw.
        result.put("_id", getId());
        result.put("link_id", getLinkId());
        result.put("parent_id", getParentId());
        // Int properties go in as Integer values and come back through cursor.getInt in
        // fromCursor.
        result.put("kind", getKind());
        result.put("sync_type", getSyncType());
        result.put("likes", getLikes());
        result.put("num_reports", getNumReports());
        result.put("num_comments", getNumComments());
        result.put("gilded", getGilded());
        result.put("score", getScore());
        result.put("level", getLevel());
        result.put("controversiality", getControversiality());
        result.put("new_comment_count", getNewCommentCount());
        // A null String is stored as a null value, and fromCursor turns a NULL column back into
        // null, so optional text survives the round trip.
        result.put("subreddit", getSubreddit());
        result.put("subreddit_id", getSubredditId());
        result.put("author", getAuthor());
        result.put("timestamp", getTimestamp());
        result.put("title", getTitle());
        result.put("distinguished", getDistinguished());
        result.put("approved_by", getApprovedBy());
        result.put("banned_by", getBannedBy());
        result.put("link_flair_text", getLinkFlairText());
        result.put("link_flair_css_class", getLinkFlairCssClass());
        result.put("author_flair_text", getAuthorFlairText());
        result.put("author_flair_css_class", getAuthorFlairCssClass());
        result.put("post_user_tag", getPostUserTag());
        result.put("domain", getDomain());
        result.put("suggested_sort", getSuggestedSort());
        result.put("upvote_ratio", getUpvoteRatio());
        result.put("user_reports", getUserReports());
        // Booleans go in as Boolean values, which an SQLite insert binds as 1 or 0; fromCursor
        // rebuilds each flag by testing the stored integer for exactly 1.
        result.put("contest_mode", isContestMode());
        result.put("locked", isLocked());
        result.put("stickied", isStickied());
        result.put("saved", isSaved());
        result.put("archived", isArchived());
        result.put("visited", isVisited());
        result.put("internally_visited", isInternallyVisited());
        result.put("hidden", isHidden());
        result.put("mod", isMod());
        result.put("over_18", isOver18());
        result.put("edited", isEdited());
        result.put("score_hidden", isScoreHidden());
        result.put("new_comment", isNewComment());
        result.put("spoiler", isSpoiler());
        result.put("author_cakeday", isAuthorCakeday());
        // These four keys are camelCase while the rest are snake_case; fromCursor uses the same
        // spellings, so both sides must change together.
        result.put("childIds", getChildIds());
        result.put("childCount", getChildCount());
        result.put("collapsed", isCollapsed());
        result.put("comment_filtered", isCommentFiltered());
        result.put("commentMoreIds", getCommentMoreIds());
        result.put("commentMoreCount", getCommentMoreCount());
        result.put("url", getUrl());
        result.put("raw_url", getRawUrl());
        // The raw stored thumbnail is written, never the NSFW placeholder that getDisplayThumbnail
        // may substitute.
        result.put("thumbnail", getThumbnail());
        result.put("preview_url", getPreviewUrl());
        result.put("preview_width", getPreviewWidth());
        result.put("preview_height", getPreviewHeight());
        result.put("preview_infographic", isPreviewInfographic());
        result.put("preview_duration", getPreviewDuration());
        result.put("selftext_raw", getSelftextRaw());
        result.put("selftext_processed", getSelftextProcessed());
        result.put("selftext_processed_preview", getSelftextProcessedPreview());
        result.put("body_raw", getBodyRaw());
        result.put("body_processed", getBodyProcessed());
        result.put("lists_time", getListsTime());
        // The last of the 66 entries; adding a property means adding a put here, a read in
        // fromCursor and a constructor parameter in every class of the chain.
        result.put("age", getAge());
        return result;
    }
}
