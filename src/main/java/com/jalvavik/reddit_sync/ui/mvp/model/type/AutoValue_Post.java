/*
 * Lets Post values travel through an Android Parcel. writeToParcel flattens all 56 fields in a
 * fixed order. The private Parcel constructor reads them back in that same order and hands them to
 * the public constructor, which forwards everything to $AutoValue_Post. CREATOR is the entry point
 * Android uses to rebuild instances, and it calls the Parcel constructor. The write order and the
 * read order form the contract between the two halves: adding, removing or reordering a field on
 * one side only shifts every later value and breaks the casts.
 */
package com.jalvavik.reddit_sync.ui.mvp.model.type;

import android.os.Parcel;
import android.os.Parcelable;

final class AutoValue_Post extends $AutoValue_Post {
    /**
     * Android finds this public static field by name when unmarshalling. createFromParcel
     * delegates to the private Parcel constructor so all decoding stays in one place. newArray
     * returns an array whose slots are all null.
     */
    public static final Parcelable.Creator<AutoValue_Post> CREATOR = new Parcelable.Creator<AutoValue_Post>() {
        @Override
        public AutoValue_Post createFromParcel(Parcel in) {
            return new AutoValue_Post(in);
        }

        @Override
        public AutoValue_Post[] newArray(int size) {
            return new AutoValue_Post[size];
        }
    };
    /**
     * Resolved once when the class loads and shared by every readValue call below, instead of
     * being looked up per field.
     */
    private static final ClassLoader classLoader = AutoValue_Post.class.getClassLoader();

    /**
     * Arguments are purely positional, and many adjacent parameters share a type. Swapping two of
     * them, for example likes and downs, still compiles but silently stores each value in the
     * other field.
     */
    public AutoValue_Post(
            final String id,
            final String name,
            final String selftextHtml,
            final int postType,
            final int sortRank,
            final int likes,
            final int downs,
            final int score,
            final int ups,
            final int commentsTotal,
            final int awardCount,
            final int gildCount,
            final String subreddit,
            final String subredditId,
            final String author,
            final String timeAgo,
            final String selftext,
            final String url,
            final String flairCssClass,
            final String distinguished,
            final String authorFlairText,
            final String category,
            final String previewJson,
            final String originalUrl,
            final String videoUrl,
            final String suggestedSort,
            final boolean archived,
            final boolean stickied,
            final boolean locked,
            final boolean saved,
            final boolean hidden,
            final boolean removed,
            final boolean spoiler,
            final boolean over18,
            final boolean self,
            final boolean video,
            final boolean gallery,
            final boolean flairHidden,
            final boolean crosspost,
            final String flairText,
            final int flairColor,
            final boolean pinned,
            final String previewUrl,
            final int previewWidth,
            final String previewHeight,
            final String title,
            final String domain,
            final int voteCount,
            final int commentCount,
            final String thumbnailUrl,
            final String mediaUrl,
            final String mediaType,
            final String permalink,
            final String linkUrl,
            final int createdTime,
            final String editedText) {
        // Forwards every argument unchanged and in the same order. This class adds no checks of
        // its own.
        super(
                id,
                name,
                selftextHtml,
                postType,
                sortRank,
                likes,
                downs,
                score,
                ups,
                commentsTotal,
                awardCount,
                gildCount,
                subreddit,
                subredditId,
                author,
                timeAgo,
                selftext,
                url,
                flairCssClass,
                distinguished,
                authorFlairText,
                category,
                previewJson,
                originalUrl,
                videoUrl,
                suggestedSort,
                archived,
                stickied,
                locked,
                saved,
                hidden,
                removed,
                spoiler,
                over18,
                self,
                video,
                gallery,
                flairHidden,
                crosspost,
                flairText,
                flairColor,
                pinned,
                previewUrl,
                previewWidth,
                previewHeight,
                title,
                domain,
                voteCount,
                commentCount,
                thumbnailUrl,
                mediaUrl,
                mediaType,
                permalink,
                linkUrl,
                createdTime,
                editedText
        );
    }

    /**
     * Each readValue returns an Object that is cast to String, Integer or Boolean. The Integer and
     * Boolean results are then unboxed into int and boolean parameters, so a null in one of those
     * slots throws NullPointerException. A value of the wrong type throws ClassCastException. For
     * example, the fourth value read must be the Integer written for postType; if the stream is
     * shifted by one slot, the String written for selftextHtml lands there and the cast fails.
     * String slots can legitimately come back null.
     */
    private AutoValue_Post(Parcel in) {
        this(
                (String) in.readValue(classLoader),
                (String) in.readValue(classLoader),
                (String) in.readValue(classLoader),
                (Integer) in.readValue(classLoader),
                (Integer) in.readValue(classLoader),
                (Integer) in.readValue(classLoader),
                (Integer) in.readValue(classLoader),
                (Integer) in.readValue(classLoader),
                (Integer) in.readValue(classLoader),
                (Integer) in.readValue(classLoader),
                (Integer) in.readValue(classLoader),
                (Integer) in.readValue(classLoader),
                (String) in.readValue(classLoader),
                (String) in.readValue(classLoader),
                (String) in.readValue(classLoader),
                (String) in.readValue(classLoader),
                (String) in.readValue(classLoader),
                (String) in.readValue(classLoader),
                (String) in.readValue(classLoader),
                (String) in.readValue(classLoader),
                (String) in.readValue(classLoader),
                (String) in.readValue(classLoader),
                (String) in.readValue(classLoader),
                (String) in.readValue(classLoader),
                (String) in.readValue(classLoader),
                (String) in.readValue(classLoader),
                (Boolean) in.readValue(classLoader),
                (Boolean) in.readValue(classLoader),
                (Boolean) in.readValue(classLoader),
                (Boolean) in.readValue(classLoader),
                (Boolean) in.readValue(classLoader),
                (Boolean) in.readValue(classLoader),
                (Boolean) in.readValue(classLoader),
                (Boolean) in.readValue(classLoader),
                (Boolean) in.readValue(classLoader),
                (Boolean) in.readValue(classLoader),
                (Boolean) in.readValue(classLoader),
                (Boolean) in.readValue(classLoader),
                (Boolean) in.readValue(classLoader),
                (String) in.readValue(classLoader),
                (Integer) in.readValue(classLoader),
                (Boolean) in.readValue(classLoader),
                (String) in.readValue(classLoader),
                (Integer) in.readValue(classLoader),
                (String) in.readValue(classLoader),
                (String) in.readValue(classLoader),
                (String) in.readValue(classLoader),
                (Integer) in.readValue(classLoader),
                (Integer) in.readValue(classLoader),
                (String) in.readValue(classLoader),
                (String) in.readValue(classLoader),
                (String) in.readValue(classLoader),
                (String) in.readValue(classLoader),
                (String) in.readValue(classLoader),
                (Integer) in.readValue(classLoader),
                (String) in.readValue(classLoader)
        );
    }

    /**
     * Returning 0 declares that no file descriptors are among the flattened values. That holds
     * because writeToParcel writes only strings and boxed primitives.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeValue stores a type tag ahead of each value, so a null from a nullable getter reads
     * back as null. Primitive getters autobox, so their slots never carry null. The sequence must
     * mirror the constructor's parameter order exactly.
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeValue(getId());
        dest.writeValue(getName());
        dest.writeValue(getSelftextHtml());
        dest.writeValue(getPostType());
        dest.writeValue(getSortRank());
        dest.writeValue(getLikes());
        // getDownsCount and getUpsCount fill the downs and ups slots, the seventh and ninth
        // positions. The getter names differ from the parameter names, but the positions line up
        // with the reader.
        dest.writeValue(getDownsCount());
        dest.writeValue(getScore());
        dest.writeValue(getUpsCount());
        dest.writeValue(getCommentsTotal());
        dest.writeValue(getAwardCount());
        dest.writeValue(getGildCount());
        dest.writeValue(getSubreddit());
        dest.writeValue(getSubredditId());
        dest.writeValue(getAuthor());
        dest.writeValue(getTimeAgo());
        dest.writeValue(getSelftext());
        dest.writeValue(getUrl());
        dest.writeValue(getFlairCssClass());
        dest.writeValue(getDistinguished());
        dest.writeValue(getAuthorFlairText());
        dest.writeValue(getCategory());
        dest.writeValue(getPreviewJson());
        dest.writeValue(getOriginalUrl());
        dest.writeValue(getVideoUrl());
        dest.writeValue(getSuggestedSort());
        // The thirteen flags from archived through crosspost form one contiguous block. The Parcel
        // constructor reads that block back as thirteen consecutive Boolean casts.
        dest.writeValue(isArchived());
        dest.writeValue(isStickied());
        dest.writeValue(isLocked());
        dest.writeValue(isSaved());
        dest.writeValue(isHidden());
        dest.writeValue(isRemoved());
        dest.writeValue(isSpoiler());
        dest.writeValue(isOver18());
        dest.writeValue(isSelf());
        dest.writeValue(isVideo());
        dest.writeValue(isGallery());
        dest.writeValue(isFlairHidden());
        dest.writeValue(isCrosspost());
        // The tail mixes types slot by slot. previewHeight is written as a String, which matches
        // its String cast on the read side, while previewWidth just before it is an int.
        dest.writeValue(getFlairText());
        dest.writeValue(getFlairColor());
        dest.writeValue(isPinned());
        dest.writeValue(getPreviewUrl());
        dest.writeValue(getPreviewWidth());
        dest.writeValue(getPreviewHeight());
        dest.writeValue(getTitle());
        dest.writeValue(getDomain());
        dest.writeValue(getVoteCount());
        dest.writeValue(getCommentCount());
        dest.writeValue(getThumbnailUrl());
        dest.writeValue(getMediaUrl());
        dest.writeValue(getMediaType());
        dest.writeValue(getPermalink());
        dest.writeValue(getLinkUrl());
        dest.writeValue(getCreatedTime());
        dest.writeValue(getEditedText());
    }
}
