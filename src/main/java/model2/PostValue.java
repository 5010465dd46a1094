/*
 * Holds one post or comment record as an immutable value: every field is final, set once in the
 * constructor, and read back through getters that override those declared by Thing. A caller
 * builds an instance by passing all values positionally to the constructor of a concrete subclass,
 * after which nothing can change them, so instances can be shared between threads and reused as
 * map keys. Equality and hashing both cover every stored field in the same order, so two instances
 * carrying identical data compare equal and hash alike. The text form lists every field for
 * logging or debugging.
 */
package model2;

import android.support.annotation.Nullable;

/**
 * Abstract and package-private, so only classes inside model2 can extend it and every live
 * instance is some concrete subclass; this class supplies the storage and value semantics for
 * every getter it overrides.
 */
abstract class PostValue extends Thing {
    /**
     * The only field the constructor refuses to accept as null, which is what lets equals and
     * hashCode call methods on it without a null guard.
     */
    private final String id;
    /**
     * Together with parentId this may be null; equals treats two nulls as a match and hashCode
     * folds a null in as 0.
     */
    private final String linkId;
    private final String parentId;
    /**
     * Plain int counters and codes with no range check anywhere in this class, so negative or zero
     * values are stored and compared exactly as given.
     */
    private final int kind;
    private final int syncType;
    private final int likes;
    private final int numReports;
    private final int numComments;
    private final int gilded;
    private final int score;
    private final int level;
    private final int controversiality;
    private final int newCommentCount;
    /**
     * Every String field from here on may be null; the constructor copies the reference as is and
     * performs no trimming or validation.
     */
    private final String subreddit;
    private final String subredditId;
    private final String author;
    private final String timestamp;
    private final String title;
    private final String distinguished;
    private final String approvedBy;
    private final String bannedBy;
    private final String linkFlairText;
    private final String linkFlairCssClass;
    private final String authorFlairText;
    private final String authorFlairCssClass;
    private final String postUserTag;
    private final String domain;
    private final String suggestedSort;
    /**
     * Kept as text rather than a number, so equality is by exact characters: "0.9" and "0.90" make
     * two instances unequal even though the numbers match.
     */
    private final String upvoteRatio;
    private final String userReports;
    /**
     * Flags passed straight through from the constructor; each one takes part in equals and, as
     * 1231 or 1237, in hashCode.
     */
    private final boolean contestMode;
    private final boolean locked;
    private final boolean stickied;
    private final boolean saved;
    private final boolean archived;
    private final boolean visited;
    private final boolean internallyVisited;
    private final boolean hidden;
    private final boolean mod;
    private final boolean over18;
    private final boolean edited;
    private final boolean scoreHidden;
    private final boolean newComment;
    private final boolean spoiler;
    private final boolean authorCakeday;
    /**
     * A single String rather than a collection, so equality depends on its exact characters,
     * including order and separators; childCount is stored beside it and nothing here checks that
     * the two agree.
     */
    private final String childIds;
    private final int childCount;
    private final boolean collapsed;
    private final boolean commentFiltered;
    /**
     * Like childIds, one String compared by exact content; commentMoreCount is held independently
     * of it.
     */
    private final String commentMoreIds;
    private final int commentMoreCount;
    /**
     * Both the processed and the raw address are kept, and each is compared on its own, so two
     * instances that differ only in rawUrl are unequal.
     */
    private final String url;
    private final String rawUrl;
    private final String thumbnail;
    /**
     * previewUrl, its width, height, infographic flag and duration are stored as separate values
     * with no check that the numbers are positive or that a URL exists when they are set.
     */
    private final String previewUrl;
    private final int previewWidth;
    private final int previewHeight;
    private final boolean previewInfographic;
    private final int previewDuration;
    /**
     * Three text variants are stored side by side; none is derived from another here, so a caller
     * must supply each one it wants kept.
     */
    private final String selftextRaw;
    private final String selftextProcessed;
    private final String selftextProcessedPreview;
    /**
     * Raw and processed body text are kept as two independent fields, both nullable.
     */
    private final String bodyRaw;
    private final String bodyProcessed;
    /**
     * An int, so equality and hashing use the exact number given, with no conversion.
     */
    private final int listsTime;
    /**
     * Stored as text, not a numeric time, so it is compared by its characters.
     */
    private final String age;

    /**
     * Takes every field positionally, in the same order as the field declarations; because many
     * neighbouring parameters share a type, swapping two ints or two Strings at a call site
     * compiles silently and stores values in the wrong fields.
     */
    PostValue(
            String id,
            @Nullable String linkId,
            @Nullable String parentId,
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
            @Nullable String subreddit,
            @Nullable String subredditId,
            @Nullable String author,
            @Nullable String timestamp,
            @Nullable String title,
            @Nullable String distinguished,
            @Nullable String approvedBy,
            @Nullable String bannedBy,
            @Nullable String linkFlairText,
            @Nullable String linkFlairCssClass,
            @Nullable String authorFlairText,
            @Nullable String authorFlairCssClass,
            @Nullable String postUserTag,
            @Nullable String domain,
            @Nullable String suggestedSort,
            @Nullable String upvoteRatio,
            @Nullable String userReports,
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
            @Nullable String childIds,
            int childCount,
            boolean collapsed,
            boolean commentFiltered,
            @Nullable String commentMoreIds,
            int commentMoreCount,
            @Nullable String url,
            @Nullable String rawUrl,
            @Nullable String thumbnail,
            @Nullable String previewUrl,
            int previewWidth,
            int previewHeight,
            boolean previewInfographic,
            int previewDuration,
            @Nullable String selftextRaw,
            @Nullable String selftextProcessed,
            @Nullable String selftextProcessedPreview,
            @Nullable String bodyRaw,
            @Nullable String bodyProcessed,
            int listsTime,
            @Nullable String age) {
        // Rejects a null id right away with a NullPointerException carrying the message "Null id",
        // before any field is assigned, so no partly built object escapes.
        if (id == null) {
            throw new NullPointerException("Null id");
        }
        // The remaining assignments accept whatever they receive, null included for the reference
        // types; Strings are immutable, so keeping the caller's reference cannot later change this
        // object's state.
        this.id = id;
        this.linkId = linkId;
        this.parentId = parentId;
        this.kind = kind;
        this.syncType = syncType;
        this.likes = likes;
        this.numReports = numReports;
        this.numComments = numComments;
        this.gilded = gilded;
        this.score = score;
        this.level = level;
        this.controversiality = controversiality;
        this.newCommentCount = newCommentCount;
        this.subreddit = subreddit;
        this.subredditId = subredditId;
        this.author = author;
        this.timestamp = timestamp;
        this.title = title;
        this.distinguished = distinguished;
        this.approvedBy = approvedBy;
        this.bannedBy = bannedBy;
        this.linkFlairText = linkFlairText;
        this.linkFlairCssClass = linkFlairCssClass;
        this.authorFlairText = authorFlairText;
        this.authorFlairCssClass = authorFlairCssClass;
        this.postUserTag = postUserTag;
        this.domain = domain;
        this.suggestedSort = suggestedSort;
        this.upvoteRatio = upvoteRatio;
        this.userReports = userReports;
        this.contestMode = contestMode;
        this.locked = locked;
        this.stickied = stickied;
        this.saved = saved;
        this.archived = archived;
        this.visited = visited;
        this.internallyVisited = internallyVisited;
        this.hidden = hidden;
        this.mod = mod;
        this.over18 = over18;
        this.edited = edited;
        this.scoreHidden = scoreHidden;
        this.newComment = newComment;
        this.spoiler = spoiler;
        this.authorCakeday = authorCakeday;
        this.childIds = childIds;
        this.childCount = childCount;
        this.collapsed = collapsed;
        this.commentFiltered = commentFiltered;
        this.commentMoreIds = commentMoreIds;
        this.commentMoreCount = commentMoreCount;
        this.url = url;
        this.rawUrl = rawUrl;
        this.thumbnail = thumbnail;
        this.previewUrl = previewUrl;
        this.previewWidth = previewWidth;
        this.previewHeight = previewHeight;
        this.previewInfographic = previewInfographic;
        this.previewDuration = previewDuration;
        this.selftextRaw = selftextRaw;
        this.selftextProcessed = selftextProcessed;
        this.selftextProcessedPreview = selftextProcessedPreview;
        this.bodyRaw = bodyRaw;
        this.bodyProcessed = bodyProcessed;
        this.listsTime = listsTime;
        this.age = age;
    }

    /**
     * Never returns null, because the constructor throws before storing a null id and the field is
     * final.
     */
    @Override
    public String getId() {
        return id;
    }

    /**
     * Returns null when the record was built without a link id; callers must check before
     * dereferencing.
     */
    @Override
    @Nullable
    public String getLinkId() {
        return linkId;
    }

    @Override
    @Nullable
    public String getParentId() {
        return parentId;
    }

    /**
     * The int getters from here return the stored value unchanged, with no default substituted for
     * zero or negative numbers.
     */
    @Override
    public int getKind() {
        return kind;
    }

    @Override
    public int getSyncType() {
        return syncType;
    }

    @Override
    public int getLikes() {
        return likes;
    }

    @Override
    public int getNumReports() {
        return numReports;
    }

    @Override
    public int getNumComments() {
        return numComments;
    }

    @Override
    public int getGilded() {
        return gilded;
    }

    @Override
    public int getScore() {
        return score;
    }

    @Override
    public int getLevel() {
        return level;
    }

    @Override
    public int getControversiality() {
        return controversiality;
    }

    @Override
    public int getNewCommentCount() {
        return newCommentCount;
    }

    /**
     * The String getters from here return the stored reference, which may be null as marked; no
     * empty-string substitution is made.
     */
    @Override
    @Nullable
    public String getSubreddit() {
        return subreddit;
    }

    @Override
    @Nullable
    public String getSubredditId() {
        return subredditId;
    }

    @Override
    @Nullable
    public String getAuthor() {
        return author;
    }

    @Override
    @Nullable
    public String getTimestamp() {
        return timestamp;
    }

    @Override
    @Nullable
    public String getTitle() {
        return title;
    }

    @Override
    @Nullable
    public String getDistinguished() {
        return distinguished;
    }

    @Override
    @Nullable
    public String getApprovedBy() {
        return approvedBy;
    }

    @Override
    @Nullable
    public String getBannedBy() {
        return bannedBy;
    }

    @Override
    @Nullable
    public String getLinkFlairText() {
        return linkFlairText;
    }

    @Override
    @Nullable
    public String getLinkFlairCssClass() {
        return linkFlairCssClass;
    }

    @Override
    @Nullable
    public String getAuthorFlairText() {
        return authorFlairText;
    }

    @Override
    @Nullable
    public String getAuthorFlairCssClass() {
        return authorFlairCssClass;
    }

    @Override
    @Nullable
    public String getPostUserTag() {
        return postUserTag;
    }

    @Override
    @Nullable
    public String getDomain() {
        return domain;
    }

    @Override
    @Nullable
    public String getSuggestedSort() {
        return suggestedSort;
    }

    @Override
    @Nullable
    public String getUpvoteRatio() {
        return upvoteRatio;
    }

    @Override
    @Nullable
    public String getUserReports() {
        return userReports;
    }

    /**
     * Boolean getters return the flag exactly as passed to the constructor.
     */
    @Override
    public boolean isContestMode() {
        return contestMode;
    }

    @Override
    public boolean isLocked() {
        return locked;
    }

    @Override
    public boolean isStickied() {
        return stickied;
    }

    @Override
    public boolean isSaved() {
        return saved;
    }

    @Override
    public boolean isArchived() {
        return archived;
    }

    @Override
    public boolean isVisited() {
        return visited;
    }

    @Override
    public boolean isInternallyVisited() {
        return internallyVisited;
    }

    @Override
    public boolean isHidden() {
        return hidden;
    }

    @Override
    public boolean isMod() {
        return mod;
    }

    @Override
    public boolean isOver18() {
        return over18;
    }

    @Override
    public boolean isEdited() {
        return edited;
    }

    @Override
    public boolean isScoreHidden() {
        return scoreHidden;
    }

    @Override
    public boolean isNewComment() {
        return newComment;
    }

    @Override
    public boolean isSpoiler() {
        return spoiler;
    }

    @Override
    public boolean isAuthorCakeday() {
        return authorCakeday;
    }

    /**
     * Returns the whole id string as stored; any splitting into separate ids happens outside this
     * class.
     */
    @Override
    @Nullable
    public String getChildIds() {
        return childIds;
    }

    @Override
    public int getChildCount() {
        return childCount;
    }

    @Override
    public boolean isCollapsed() {
        return collapsed;
    }

    @Override
    public boolean isCommentFiltered() {
        return commentFiltered;
    }

    @Override
    @Nullable
    public String getCommentMoreIds() {
        return commentMoreIds;
    }

    @Override
    public int getCommentMoreCount() {
        return commentMoreCount;
    }

    @Override
    @Nullable
    public String getUrl() {
        return url;
    }

    @Override
    @Nullable
    public String getRawUrl() {
        return rawUrl;
    }

    /**
     * Unlike its neighbours this getter is package-private, so only code in model2 can read the
     * thumbnail; equals can still call it on another Thing because it lives in the same package.
     */
    @Nullable
    @Override
    String getThumbnail() {
        return thumbnail;
    }

    @Override
    @Nullable
    public String getPreviewUrl() {
        return previewUrl;
    }

    @Override
    public int getPreviewWidth() {
        return previewWidth;
    }

    @Override
    public int getPreviewHeight() {
        return previewHeight;
    }

    @Override
    public boolean isPreviewInfographic() {
        return previewInfographic;
    }

    @Override
    public int getPreviewDuration() {
        return previewDuration;
    }

    @Override
    @Nullable
    public String getSelftextRaw() {
        return selftextRaw;
    }

    @Override
    @Nullable
    public String getSelftextProcessed() {
        return selftextProcessed;
    }

    @Override
    @Nullable
    public String getSelftextProcessedPreview() {
        return selftextProcessedPreview;
    }

    @Override
    @Nullable
    public String getBodyRaw() {
        return bodyRaw;
    }

    @Override
    @Nullable
    public String getBodyProcessed() {
        return bodyProcessed;
    }

    /**
     * Returns the int as given to the constructor.
     */
    @Override
    public int getListsTime() {
        return listsTime;
    }

    @Override
    @Nullable
    public String getAge() {
        return age;
    }

    /**
     * Builds a one-line dump of every field for logs and debugging; the labels are not a stable
     * format to parse.
     */
    @Override
    public String toString() {
        // String concatenation prints a null reference as the word null, so no field check is
        // needed; most labels are snake_case, while childIds, childCount, commentMoreIds and
        // commentMoreCount keep their field names.
        return "Post{"
                + "id=" + id
                + ", link_id=" + linkId
                + ", parent_id=" + parentId
                + ", kind=" + kind
                + ", sync_type=" + syncType
                + ", likes=" + likes
                + ", num_reports=" + numReports
                + ", num_comments=" + numComments
                + ", gilded=" + gilded
                + ", score=" + score
                + ", level=" + level
                + ", controversiality=" + controversiality
                + ", new_comment_count=" + newCommentCount
                + ", subreddit=" + subreddit
                + ", subreddit_id=" + subredditId
                + ", author=" + author
                + ", timestamp=" + timestamp
                + ", title=" + title
                + ", distinguished=" + distinguished
                + ", approved_by=" + approvedBy
                + ", banned_by=" + bannedBy
                + ", link_flair_text=" + linkFlairText
                + ", link_flair_css_class=" + linkFlairCssClass
                + ", author_flair_text=" + authorFlairText
                + ", author_flair_css_class=" + authorFlairCssClass
                + ", post_user_tag=" + postUserTag
                + ", domain=" + domain
                + ", suggested_sort=" + suggestedSort
                + ", upvote_ratio=" + upvoteRatio
                + ", user_reports=" + userReports
                + ", contest_mode=" + contestMode
                + ", locked=" + locked
                + ", stickied=" + stickied
                + ", saved=" + saved
                + ", archived=" + archived
                + ", visited=" + visited
                + ", internally_visited=" + internallyVisited
                + ", hidden=" + hidden
                + ", mod=" + mod
                + ", over_18=" + over18
                + ", edited=" + edited
                + ", score_hidden=" + scoreHidden
                + ", new_comment=" + newComment
                + ", spoiler=" + spoiler
                + ", author_cakeday=" + authorCakeday
                + ", childIds=" + childIds
                + ", childCount=" + childCount
                + ", collapsed=" + collapsed
                + ", comment_filtered=" + commentFiltered
                + ", commentMoreIds=" + commentMoreIds
                + ", commentMoreCount=" + commentMoreCount
                + ", url=" + url
                + ", raw_url=" + rawUrl
                + ", thumbnail=" + thumbnail
                + ", preview_url=" + previewUrl
                + ", preview_width=" + previewWidth
                + ", preview_height=" + previewHeight
                + ", preview_infographic=" + previewInfographic
                + ", preview_duration=" + previewDuration
                + ", selftext_raw=" + selftextRaw
                + ", selftext_processed=" + selftextProcessed
                + ", selftext_processed_preview=" + selftextProcessedPreview
                + ", body_raw=" + bodyRaw
                + ", body_processed=" + bodyProcessed
                + ", lists_time=" + listsTime
                + ", age=" + age
                + "}";
    }

    /**
     * Value equality over every stored field; it must stay in step with hashCode, so any field
     * added to the constructor also needs a line here, in hashCode and in toString, or equal
     * objects may hash differently.
     */
    @Override
    public boolean equals(Object o) {
        // Same-reference shortcut that skips comparing sixty-odd fields when an object is compared
        // with itself.
        if (o == this) {
            return true;
        }
        // Accepts any Thing, not only PostValue, and reads the other side through its getters, so
        // a different Thing implementation with the same getter values counts as equal; a null
        // argument fails instanceof and falls through to false.
        if (o instanceof Thing) {
            Thing that = (Thing) o;
            // Safe to call on this.id because the constructor forbids null; if the other side's
            // getId returns null, String.equals yields false. The chain stops at the first
            // mismatch, and each nullable field matches only when both are null or both hold equal
            // strings.
            return (this.id.equals(that.getId()))
                    && ((this.linkId == null) ? (that.getLinkId() == null) : this.linkId.equals(that.getLinkId()))
                    && ((this.parentId == null) ? (that.getParentId() == null) : this.parentId.equals(that.getParentId()))
                    && (this.kind == that.getKind())
                    && (this.syncType == that.getSyncType())
                    && (this.likes == that.getLikes())
                    && (this.numReports == that.getNumReports())
                    && (this.numComments == that.getNumComments())
                    && (this.gilded == that.getGilded())
                    && (this.score == that.getScore())
                    && (this.level == that.getLevel())
                    && (this.controversiality == that.getControversiality())
                    && (this.newCommentCount == that.getNewCommentCount())
                    && ((this.subreddit == null) ? (that.getSubreddit() == null) : this.subreddit.equals(that.getSubreddit()))
                    && ((this.subredditId == null) ? (that.getSubredditId() == null) : this.subredditId.equals(that.getSubredditId()))
                    && ((this.author == null) ? (that.getAuthor() == null) : this.author.equals(that.getAuthor()))
                    && ((this.timestamp == null) ? (that.getTimestamp() == null) : this.timestamp.equals(that.getTimestamp()))
                    && ((this.title == null) ? (that.getTitle() == null) : this.title.equals(that.getTitle()))
                    && ((this.distinguished == null) ? (that.getDistinguished() == null) : this.distinguished.equals(that.getDistinguished()))
                    && ((this.approvedBy == null) ? (that.getApprovedBy() == null) : this.approvedBy.equals(that.getApprovedBy()))
                    && ((this.bannedBy == null) ? (that.getBannedBy() == null) : this.bannedBy.equals(that.getBannedBy()))
                    && ((this.linkFlairText == null) ? (that.getLinkFlairText() == null) : this.linkFlairText.equals(that.getLinkFlairText()))
                    && ((this.linkFlairCssClass == null) ? (that.getLinkFlairCssClass() == null) : this.linkFlairCssClass.equals(that.getLinkFlairCssClass()))
                    && ((this.authorFlairText == null) ? (that.getAuthorFlairText() == null) : this.authorFlairText.equals(that.getAuthorFlairText()))
                    && ((this.authorFlairCssClass == null) ? (that.getAuthorFlairCssClass() == null) : this.authorFlairCssClass.equals(that.getAuthorFlairCssClass()))
                    && ((this.postUserTag == null) ? (that.getPostUserTag() == null) : this.postUserTag.equals(that.getPostUserTag()))
                    && ((this.domain == null) ? (that.getDomain() == null) : this.domain.equals(that.getDomain()))
                    && ((this.suggestedSort == null) ? (that.getSuggestedSort() == null) : this.suggestedSort.equals(that.getSuggestedSort()))
                    && ((this.upvoteRatio == null) ? (that.getUpvoteRatio() == null) : this.upvoteRatio.equals(that.getUpvoteRatio()))
                    && ((this.userReports == null) ? (that.getUserReports() == null) : this.userReports.equals(that.getUserReports()))
                    && (this.contestMode == that.isContestMode())
                    && (this.locked == that.isLocked())
                    && (this.stickied == that.isStickied())
                    && (this.saved == that.isSaved())
                    && (this.archived == that.isArchived())
                    && (this.visited == that.isVisited())
                    && (this.internallyVisited == that.isInternallyVisited())
                    && (this.hidden == that.isHidden())
                    && (this.mod == that.isMod())
                    && (this.over18 == that.isOver18())
                    && (this.edited == that.isEdited())
                    && (this.scoreHidden == that.isScoreHidden())
                    && (this.newComment == that.isNewComment())
                    && (this.spoiler == that.isSpoiler())
                    && (this.authorCakeday == that.isAuthorCakeday())
                    && ((this.childIds == null) ? (that.getChildIds() == null) : this.childIds.equals(that.getChildIds()))
                    && (this.childCount == that.getChildCount())
                    && (this.collapsed == that.isCollapsed())
                    && (this.commentFiltered == that.isCommentFiltered())
                    && ((this.commentMoreIds == null) ? (that.getCommentMoreIds() == null) : this.commentMoreIds.equals(that.getCommentMoreIds()))
                    && (this.commentMoreCount == that.getCommentMoreCount())
                    && ((this.url == null) ? (that.getUrl() == null) : this.url.equals(that.getUrl()))
                    && ((this.rawUrl == null) ? (that.getRawUrl() == null) : this.rawUrl.equals(that.getRawUrl()))
                    && ((this.thumbnail == null) ? (that.getThumbnail() == null) : this.thumbnail.equals(that.getThumbnail()))
                    && ((this.previewUrl == null) ? (that.getPreviewUrl() == null) : this.previewUrl.equals(that.getPreviewUrl()))
                    && (this.previewWidth == that.getPreviewWidth())
                    && (this.previewHeight == that.getPreviewHeight())
                    && (this.previewInfographic == that.isPreviewInfographic())
                    && (this.previewDuration == that.getPreviewDuration())
                    && ((this.selftextRaw == null) ? (that.getSelftextRaw() == null) : this.selftextRaw.equals(that.getSelftextRaw()))
                    && ((this.selftextProcessed == null) ? (that.getSelftextProcessed() == null) : this.selftextProcessed.equals(that.getSelftextProcessed()))
                    && ((this.selftextProcessedPreview == null) ? (that.getSelftextProcessedPreview() == null) : this.selftextProcessedPreview.equals(that.getSelftextProcessedPreview()))
                    && ((this.bodyRaw == null) ? (that.getBodyRaw() == null) : this.bodyRaw.equals(that.getBodyRaw()))
                    && ((this.bodyProcessed == null) ? (that.getBodyProcessed() == null) : this.bodyProcessed.equals(that.getBodyProcessed()))
                    && (this.listsTime == that.getListsTime())
                    && ((this.age == null) ? (that.getAge() == null) : this.age.equals(that.getAge()));
        }
        // Reached only for null or for objects that are not a Thing.
        return false;
    }

    /**
     * Combines every field in the order equals checks them, so objects that equal each other
     * through their stored fields produce the same value; for each field the running value is
     * multiplied by 1000003 and then XORed with that field's hash.
     */
    @Override
    public int hashCode() {
        // Seeding with 1 instead of 0 keeps the first multiplication from erasing the start value.
        int h = 1;
        // For an id of "a", whose String hash is 97: 1 * 1000003 = 1000003, then 1000003 ^ 97 =
        // 999970; each later field repeats the multiply and XOR on that running value, and int
        // overflow simply wraps with no exception.
        h *= 1000003;
        h ^= this.id.hashCode();
        h *= 1000003;
        h ^= (this.linkId == null) ? 0 : this.linkId.hashCode();
        h *= 1000003;
        h ^= (this.parentId == null) ? 0 : this.parentId.hashCode();
        h *= 1000003;
        // Int fields are XORed in directly as their own hash, so a kind of 0 contributes nothing
        // at this step but still shifts later steps through the following multiplications.
        h ^= this.kind;
        h *= 1000003;
        h ^= this.syncType;
        h *= 1000003;
        h ^= this.likes;
        h *= 1000003;
        h ^= this.numReports;
        h *= 1000003;
        h ^= this.numComments;
        h *= 1000003;
        h ^= this.gilded;
        h *= 1000003;
        h ^= this.score;
        h *= 1000003;
        h ^= this.level;
        h *= 1000003;
        h ^= this.controversiality;
        h *= 1000003;
        h ^= this.newCommentCount;
        h *= 1000003;
        h ^= (this.subreddit == null) ? 0 : this.subreddit.hashCode();
        h *= 1000003;
        h ^= (this.subredditId == null) ? 0 : this.subredditId.hashCode();
        h *= 1000003;
        h ^= (this.author == null) ? 0 : this.author.hashCode();
        h *= 1000003;
        h ^= (this.timestamp == null) ? 0 : this.timestamp.hashCode();
        h *= 1000003;
        h ^= (this.title == null) ? 0 : this.title.hashCode();
        h *= 1000003;
        h ^= (this.distinguished == null) ? 0 : this.distinguished.hashCode();
        h *= 1000003;
        h ^= (this.approvedBy == null) ? 0 : this.approvedBy.hashCode();
        h *= 1000003;
        h ^= (this.bannedBy == null) ? 0 : this.bannedBy.hashCode();
        h *= 1000003;
        h ^= (this.linkFlairText == null) ? 0 : this.linkFlairText.hashCode();
        h *= 1000003;
        h ^= (this.linkFlairCssClass == null) ? 0 : this.linkFlairCssClass.hashCode();
        h *= 1000003;
        h ^= (this.authorFlairText == null) ? 0 : this.authorFlairText.hashCode();
        h *= 1000003;
        h ^= (this.authorFlairCssClass == null) ? 0 : this.authorFlairCssClass.hashCode();
        h *= 1000003;
        h ^= (this.postUserTag == null) ? 0 : this.postUserTag.hashCode();
        h *= 1000003;
        h ^= (this.domain == null) ? 0 : this.domain.hashCode();
        h *= 1000003;
        h ^= (this.suggestedSort == null) ? 0 : this.suggestedSort.hashCode();
        h *= 1000003;
        h ^= (this.upvoteRatio == null) ? 0 : this.upvoteRatio.hashCode();
        h *= 1000003;
        h ^= (this.userReports == null) ? 0 : this.userReports.hashCode();
        h *= 1000003;
        // Booleans contribute 1231 for true and 1237 for false, the same pair Boolean.hashCode
        // uses; since both are non-zero and differ, flipping any one flag changes the result.
        h ^= this.contestMode ? 1231 : 1237;
        h *= 1000003;
        h ^= this.locked ? 1231 : 1237;
        h *= 1000003;
        h ^= this.stickied ? 1231 : 1237;
        h *= 1000003;
        h ^= this.saved ? 1231 : 1237;
        h *= 1000003;
        h ^= this.archived ? 1231 : 1237;
        h *= 1000003;
        h ^= this.visited ? 1231 : 1237;
        h *= 1000003;
        h ^= this.internallyVisited ? 1231 : 1237;
        h *= 1000003;
        h ^= this.hidden ? 1231 : 1237;
        h *= 1000003;
        h ^= this.mod ? 1231 : 1237;
        h *= 1000003;
        h ^= this.over18 ? 1231 : 1237;
        h *= 1000003;
        h ^= this.edited ? 1231 : 1237;
        h *= 1000003;
        h ^= this.scoreHidden ? 1231 : 1237;
        h *= 1000003;
        h ^= this.newComment ? 1231 : 1237;
        h *= 1000003;
        h ^= this.spoiler ? 1231 : 1237;
        h *= 1000003;
        h ^= this.authorCakeday ? 1231 : 1237;
        h *= 1000003;
        // A null childIds adds 0, the same as for every other nullable String, which matches
        // equals treating two nulls as equal.
        h ^= (this.childIds == null) ? 0 : this.childIds.hashCode();
        h *= 1000003;
        h ^= this.childCount;
        h *= 1000003;
        h ^= this.collapsed ? 1231 : 1237;
        h *= 1000003;
        h ^= this.commentFiltered ? 1231 : 1237;
        h *= 1000003;
        h ^= (this.commentMoreIds == null) ? 0 : this.commentMoreIds.hashCode();
        h *= 1000003;
        h ^= this.commentMoreCount;
        h *= 1000003;
        h ^= (this.url == null) ? 0 : this.url.hashCode();
        h *= 1000003;
        h ^= (this.rawUrl == null) ? 0 : this.rawUrl.hashCode();
        h *= 1000003;
        h ^= (this.thumbnail == null) ? 0 : this.thumbnail.hashCode();
        h *= 1000003;
        h ^= (this.previewUrl == null) ? 0 : this.previewUrl.hashCode();
        h *= 1000003;
        h ^= this.previewWidth;
        h *= 1000003;
        h ^= this.previewHeight;
        h *= 1000003;
        h ^= this.previewInfographic ? 1231 : 1237;
        h *= 1000003;
        h ^= this.previewDuration;
        h *= 1000003;
        h ^= (this.selftextRaw == null) ? 0 : this.selftextRaw.hashCode();
        h *= 1000003;
        h ^= (this.selftextProcessed == null) ? 0 : this.selftextProcessed.hashCode();
        h *= 1000003;
        h ^= (this.selftextProcessedPreview == null) ? 0 : this.selftextProcessedPreview.hashCode();
        h *= 1000003;
        h ^= (this.bodyRaw == null) ? 0 : this.bodyRaw.hashCode();
        h *= 1000003;
        h ^= (this.bodyProcessed == null) ? 0 : this.bodyProcessed.hashCode();
        h *= 1000003;
        h ^= this.listsTime;
        h *= 1000003;
        // The final field, age; a field added to the class belongs in this chain as well, in the
        // same position it holds in equals.
        h ^= (this.age == null) ? 0 : this.age.hashCode();
        // Returns the wrapped int, which may be negative.
        return h;
    }
}
