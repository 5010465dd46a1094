/*
 * Carries the full constructor signature shared by ThingRecord and passes it unchanged to
 * PostValue, and reads one database row into a new ThingRecord. fromCursor reads whichever row the
 * cursor currently points at, so callers must position it first, as Thing's cursor factories do.
 * Columns follow two rules: the id and every int or boolean column are required, so a missing one
 * makes getColumnIndexOrThrow throw an IllegalArgumentException, while every other text column is
 * optional. All 66 values are then passed to the ThingRecord constructor in the same order as its
 * parameters.
 */
package model2;

import android.database.Cursor;

/**
 * Package-private and abstract: code outside the package reaches records only as Thing, through
 * its factories.
 */
abstract class ThingRecordBase extends PostValue {

    /**
     * Same 66 parameters, in the same order, as ThingRecord's constructor; a change to either list
     * must be copied to the other and to the super call below.
     */
    ThingRecordBase(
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
        // Forwards every argument in unchanged order; this class adds no fields of its own.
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

    // Optional text columns read as null when the column is absent or holds NULL.
    static ThingRecord fromCursor(Cursor cursor) {
        // The id is required, unlike the other text columns: a projection without "_id" throws
        // here before anything else is read.
        String id = cursor.getString(cursor.getColumnIndexOrThrow("_id"));

        // One index variable is reused for every optional column; each block overwrites it before
        // use, so no value leaks from one column to the next.
        int tempColumn;
        String linkId;
        tempColumn = cursor.getColumnIndex("link_id");
        // The -1 test comes first so isNull is never asked about a column the cursor lacks; for
        // example a projection without link_id gives -1 and linkId becomes null without touching
        // the row.
        if (tempColumn != -1 && ! cursor.isNull(tempColumn)) {
            linkId = cursor.getString(tempColumn);
        } else {
            linkId = null;
        }
        
        String parentId;
        tempColumn = cursor.getColumnIndex("parent_id");
        if (tempColumn != -1 && ! cursor.isNull(tempColumn)) {
            parentId = cursor.getString(tempColumn);
        } else {
            parentId = null;
        }
        // Column indexes are looked up by name on each call, so the projection may list columns in
        // any order; only the presence of each required column matters.
        int kind = cursor.getInt(cursor.getColumnIndexOrThrow("kind"));
        int syncType = cursor.getInt(cursor.getColumnIndexOrThrow("sync_type"));
        // The stored likes value is copied as-is; Thing.isUpvoted and isDownvoted later compare it
        // against 1 and -1.
        int likes = cursor.getInt(cursor.getColumnIndexOrThrow("likes"));
        int numReports = cursor.getInt(cursor.getColumnIndexOrThrow("num_reports"));
        int numComments = cursor.getInt(cursor.getColumnIndexOrThrow("num_comments"));
        int gilded = cursor.getInt(cursor.getColumnIndexOrThrow("gilded"));
        int score = cursor.getInt(cursor.getColumnIndexOrThrow("score"));
        int level = cursor.getInt(cursor.getColumnIndexOrThrow("level"));
        int controversiality = cursor.getInt(cursor.getColumnIndexOrThrow("controversiality"));
        int newCommentCount = cursor.getInt(cursor.getColumnIndexOrThrow("new_comment_count"));

        // The text columns from subreddit through user_reports all use the same optional pattern:
        // absent or NULL becomes null, anything else is read with getString.
        String subreddit;
        tempColumn = cursor.getColumnIndex("subreddit");
        if (tempColumn != -1 && ! cursor.isNull(tempColumn)) {
            subreddit = cursor.getString(tempColumn);
        } else {
            subreddit = null;
        }

        String subredditId;
        tempColumn = cursor.getColumnIndex("subreddit_id");
        if (tempColumn != -1 && ! cursor.isNull(tempColumn)) {
            subredditId = cursor.getString(tempColumn);
        } else {
            subredditId = null;
        }

        String author;
        tempColumn = cursor.getColumnIndex("author");
        if (tempColumn != -1 && ! cursor.isNull(tempColumn)) {
            author = cursor.getString(tempColumn);
        } else {
            author = null;
        }

        String timestamp;
        tempColumn = cursor.getColumnIndex("timestamp");
        if (tempColumn != -1 && ! cursor.isNull(tempColumn)) {
            timestamp = cursor.getString(tempColumn);
        } else {
            timestamp = null;
        }

        String title;
        tempColumn = cursor.getColumnIndex("title");
        if (tempColumn != -1 && ! cursor.isNull(tempColumn)) {
            title = cursor.getString(tempColumn);
        } else {
            title = null;
        }

        String distinguished;
        tempColumn = cursor.getColumnIndex("distinguished");
        if (tempColumn != -1 && ! cursor.isNull(tempColumn)) {
            distinguished = cursor.getString(tempColumn);
        } else {
            distinguished = null;
        }

        String approvedBy;
        tempColumn = cursor.getColumnIndex("approved_by");
        if (tempColumn != -1 && ! cursor.isNull(tempColumn)) {
            approvedBy = cursor.getString(tempColumn);
        } else {
            approvedBy = null;
        }

        String bannedBy;
        tempColumn = cursor.getColumnIndex("banned_by");
        if (tempColumn != -1 && ! cursor.isNull(tempColumn)) {
            bannedBy = cursor.getString(tempColumn);
        } else {
            bannedBy = null;
        }

        String linkFlairText;
        tempColumn = cursor.getColumnIndex("link_flair_text");
        if (tempColumn != -1 && ! cursor.isNull(tempColumn)) {
            linkFlairText = cursor.getString(tempColumn);
        } else {
            linkFlairText = null;
        }

        String linkFlairCssClass;
        tempColumn = cursor.getColumnIndex("link_flair_css_class");
        if (tempColumn != -1 && ! cursor.isNull(tempColumn)) {
            linkFlairCssClass = cursor.getString(tempColumn);
        } else {
            linkFlairCssClass = null;
        }

        String authorFlairText;
        tempColumn = cursor.getColumnIndex("author_flair_text");
        if (tempColumn != -1 && ! cursor.isNull(tempColumn)) {
            authorFlairText = cursor.getString(tempColumn);
        } else {
            authorFlairText = null;
        }

        String authorFlairCssClass;
        tempColumn = cursor.getColumnIndex("author_flair_css_class");
        if (tempColumn != -1 && ! cursor.isNull(tempColumn)) {
            authorFlairCssClass = cursor.getString(tempColumn);
        } else {
            authorFlairCssClass = null;
        }

        String postUserTag;
        tempColumn = cursor.getColumnIndex("post_user_tag");
        if (tempColumn != -1 && ! cursor.isNull(tempColumn)) {
            postUserTag = cursor.getString(tempColumn);
        } else {
            postUserTag = null;
        }

        String domain;
        tempColumn = cursor.getColumnIndex("domain");
        if (tempColumn != -1 && ! cursor.isNull(tempColumn)) {
            domain = cursor.getString(tempColumn);
        } else {
            domain = null;
        }

        String suggestedSort;
        tempColumn = cursor.getColumnIndex("suggested_sort");
        if (tempColumn != -1 && ! cursor.isNull(tempColumn)) {
            suggestedSort = cursor.getString(tempColumn);
        } else {
            suggestedSort = null;
        }

        // The upvote ratio is read as text, not as a number, matching its String type everywhere
        // in the chain.
        String upvoteRatio;
        tempColumn = cursor.getColumnIndex("upvote_ratio");
        if (tempColumn != -1 && ! cursor.isNull(tempColumn)) {
            upvoteRatio = cursor.getString(tempColumn);
        } else {
            upvoteRatio = null;
        }

        String userReports;
        tempColumn = cursor.getColumnIndex("user_reports");
        if (tempColumn != -1 && ! cursor.isNull(tempColumn)) {
            userReports = cursor.getString(tempColumn);
        } else {
            userReports = null;
        }

        // Each flag is true only for a stored integer of exactly 1; 0, 2 or -1 all read as false,
        // so values written by toContentValues, bound as 1 or 0, come back unchanged.
        boolean contestMode = cursor.getInt(cursor.getColumnIndexOrThrow("contest_mode")) == 1;
        boolean locked = cursor.getInt(cursor.getColumnIndexOrThrow("locked")) == 1;
        boolean stickied = cursor.getInt(cursor.getColumnIndexOrThrow("stickied")) == 1;
        boolean saved = cursor.getInt(cursor.getColumnIndexOrThrow("saved")) == 1;
        boolean archived = cursor.getInt(cursor.getColumnIndexOrThrow("archived")) == 1;
        boolean visited = cursor.getInt(cursor.getColumnIndexOrThrow("visited")) == 1;
        boolean internallyVisited = cursor.getInt(cursor.getColumnIndexOrThrow("internally_visited")) == 1;
        boolean hidden = cursor.getInt(cursor.getColumnIndexOrThrow("hidden")) == 1;
        boolean mod = cursor.getInt(cursor.getColumnIndexOrThrow("mod")) == 1;
        boolean over18 = cursor.getInt(cursor.getColumnIndexOrThrow("over_18")) == 1;
        boolean edited = cursor.getInt(cursor.getColumnIndexOrThrow("edited")) == 1;
        boolean scoreHidden = cursor.getInt(cursor.getColumnIndexOrThrow("score_hidden")) == 1;
        boolean newComment = cursor.getInt(cursor.getColumnIndexOrThrow("new_comment")) == 1;
        boolean spoiler = cursor.getInt(cursor.getColumnIndexOrThrow("spoiler")) == 1;
        boolean authorCakeday = cursor.getInt(cursor.getColumnIndexOrThrow("author_cakeday")) == 1;

        // childIds is optional text, but the childCount beside it is a required int; a projection
        // may omit the ids yet must include the count.
        String childIds;
        tempColumn = cursor.getColumnIndex("childIds");
        if (tempColumn != -1 && ! cursor.isNull(tempColumn)) {
            childIds = cursor.getString(tempColumn);
        } else {
            childIds = null;
        }

        // A missing childCount column throws, even though the child id list is allowed to be
        // absent.
        int childCount = cursor.getInt(cursor.getColumnIndexOrThrow("childCount"));
        boolean collapsed = cursor.getInt(cursor.getColumnIndexOrThrow("collapsed")) == 1;
        // collapsed and comment_filtered follow the same exactly-1 rule as the flags above.
        boolean commentFiltered = cursor.getInt(cursor.getColumnIndexOrThrow("comment_filtered")) == 1;

        String commentMoreIds;
        tempColumn = cursor.getColumnIndex("commentMoreIds");
        if (tempColumn != -1 && ! cursor.isNull(tempColumn)) {
            commentMoreIds = cursor.getString(tempColumn);
        } else {
            commentMoreIds = null;
        }

        // commentMoreCount is required, like childCount, while commentMoreIds above may be absent.
        int commentMoreCount = cursor.getInt(cursor.getColumnIndexOrThrow("commentMoreCount"));

        // url, raw_url, thumbnail and preview_url are all optional, matching the factories in
        // Thing that leave some of them null, such as rawUrl in every one of them.
        String url;
        tempColumn = cursor.getColumnIndex("url");
        if (tempColumn != -1 && ! cursor.isNull(tempColumn)) {
            url = cursor.getString(tempColumn);
        } else {
            url = null;
        }

        String rawUrl;
        tempColumn = cursor.getColumnIndex("raw_url");
        if (tempColumn != -1 && ! cursor.isNull(tempColumn)) {
            rawUrl = cursor.getString(tempColumn);
        } else {
            rawUrl = null;
        }

        // The stored thumbnail is read as-is; the NSFW substitution happens later in
        // Thing.getDisplayThumbnail, not here.
        String thumbnail;
        tempColumn = cursor.getColumnIndex("thumbnail");
        if (tempColumn != -1 && ! cursor.isNull(tempColumn)) {
            thumbnail = cursor.getString(tempColumn);
        } else {
            thumbnail = null;
        }

        String previewUrl;
        tempColumn = cursor.getColumnIndex("preview_url");
        if (tempColumn != -1 && ! cursor.isNull(tempColumn)) {
            previewUrl = cursor.getString(tempColumn);
        } else {
            previewUrl = null;
        }

        // Preview width, height, infographic flag and duration are required even when preview_url
        // is null, so a row for an item without a preview still needs these columns.
        int previewWidth = cursor.getInt(cursor.getColumnIndexOrThrow("preview_width"));
        int previewHeight = cursor.getInt(cursor.getColumnIndexOrThrow("preview_height"));
        boolean previewInfographic = cursor.getInt(cursor.getColumnIndexOrThrow("preview_infographic")) == 1;
        int previewDuration = cursor.getInt(cursor.getColumnIndexOrThrow("preview_duration"));

        // The three selftext columns are optional text and read independently; a row may hold the
        // processed form without the raw one.
        String selftextRaw;
        tempColumn = cursor.getColumnIndex("selftext_raw");
        if (tempColumn != -1 && ! cursor.isNull(tempColumn)) {
            selftextRaw = cursor.getString(tempColumn);
        } else {
            selftextRaw = null;
        }

        String selftextProcessed;
        tempColumn = cursor.getColumnIndex("selftext_processed");
        if (tempColumn != -1 && ! cursor.isNull(tempColumn)) {
            selftextProcessed = cursor.getString(tempColumn);
        } else {
            selftextProcessed = null;
        }

        String selftextProcessedPreview;
        tempColumn = cursor.getColumnIndex("selftext_processed_preview");
        if (tempColumn != -1 && ! cursor.isNull(tempColumn)) {
            selftextProcessedPreview = cursor.getString(tempColumn);
        } else {
            selftextProcessedPreview = null;
        }

        // Both body columns are optional; Thing.fromSource fills them from a message's body and
        // formatted body, and sample fills only the processed one.
        String bodyRaw;
        tempColumn = cursor.getColumnIndex("body_raw");
        if (tempColumn != -1 && ! cursor.isNull(tempColumn)) {
            bodyRaw = cursor.getString(tempColumn);
        } else {
            bodyRaw = null;
        }

        String bodyProcessed;
        tempColumn = cursor.getColumnIndex("body_processed");
        if (tempColumn != -1 && ! cursor.isNull(tempColumn)) {
            bodyProcessed = cursor.getString(tempColumn);
        } else {
            bodyProcessed = null;
        }

        // lists_time is required, like every other int column.
        int listsTime = cursor.getInt(cursor.getColumnIndexOrThrow("lists_time"));

        // age is the last optional text column and the final constructor argument.
        String age;
        tempColumn = cursor.getColumnIndex("age");
        if (tempColumn != -1 && ! cursor.isNull(tempColumn)) {
            age = cursor.getString(tempColumn);
        } else {
            age = null;
        }

        // Arguments are passed in exactly the constructor's order; since neighbours often share a
        // type, a misplaced name here would compile and store values under the wrong property.
        return new ThingRecord(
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
}
