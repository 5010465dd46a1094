/*
 * Lays out a thread's rows for a RecyclerView. Position 0 is a full-span spacer and position 1 is
 * the post card. The middle rows come from the cursor, and outside search mode the last row is a
 * footer. getItemViewType picks a type per position, onCreateViewHolder turns it into a holder,
 * and onBindViewHolder feeds that holder the Thing from getItem. While the cursor is empty and the
 * post is kind 3, hasHeader switches to a two-row layout whose second row is the post taken from
 * source rather than from the cursor.
 */
package app.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import app.messages.ThreadView;
import app.posts.PostViewTypes;
import model2.Thing;

import com.jalvavik.reddit_sync.ui.viewholders.CommentHolder;
import com.jalvavik.reddit_sync.ui.viewholders.CommentMoreHolder;
import com.jalvavik.reddit_sync.ui.viewholders.posts.CommentsFooterHolder;
import com.jalvavik.reddit_sync.ui.viewholders.posts.DividerViewHolder;
import com.jalvavik.reddit_sync.ui.viewholders.posts.FullSpanViewHolder;
import com.jalvavik.reddit_sync.ui.viewholders.posts.card.AbstractCardPostHolder;

public class CommentAdapter extends RedditAdapter {
    boolean showHeader;
    ThreadView source;

    /**
     * showHeader only changes which holder onCreateViewHolder builds for the spacer type and types
     * 1 to 3.
     */
    public CommentAdapter(Context context, ThreadView source, boolean showHeader) {
        super(context);
        this.source = source;
        this.showHeader = showHeader;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer test runs before the position-1 test and needs position > 1, so in the
        // two-row header layout position 1 stays the post card instead of being read as the
        // footer.
        if (position == 0) {
            return 99;
        } else if (position == getItemCount() - 1 && position > 1 && hasFooter()) {
            return 13;
        } else if (position == 1) {
            // The post row's type comes from the post held by source, not from the cursor, mapped
            // to its card-mode variant.
            return PostViewTypes.toCardMode(source.getPost().getSyncType());
        } else {
            // Other rows read sync_type from the cursor; 11 and 12 are the only cursor types this
            // adapter has holders for.
            int syncType = getSyncType(position);
            if (syncType == 11 || syncType == 12) {
                return syncType;
            } else {
                throw new RuntimeException("Unsupported type: " + syncType + " - Pos: " + position);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With showHeader set, the spacer type and types 1 to 3 all get a divider holder, so this
        // check must stay ahead of the 99 and 1–3 branches below.
        if (showHeader && (viewType == 99 || viewType == 1 || viewType == 2 || viewType == 3)) {
            return DividerViewHolder.create(context);
        } else if (viewType == 99) {
            return FullSpanViewHolder.create(getContext());
        } else if (viewType == 13) {
            return CommentsFooterHolder.create(getContext(), parent, source);
        } else if (viewType == 11) {
            return CommentHolder.create(getContext(), parent, source);
        } else if (viewType == 12) {
            return CommentMoreHolder.create(getContext(), parent, source);
        } else if (viewType == 1 || viewType == 2 || viewType == 3) {
            // Post card holders are built with a fixed mode of 6 instead of the user's mode.
            return PostViewTypes.createFullCardHolder(getContext(), parent, source, viewType, 6);
        } else {
            throw new PostViewTypes.UnsupportedTypeException();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The spacer check stands apart from the chain below, so a holder of that type still
        // passes through it.
        if (holder instanceof FullSpanViewHolder) {
            ((FullSpanViewHolder) holder).markBound();
        }

        // Every branch except the footer binds getItem(position), which in the header layout
        // returns source's post at position 1. While hasHeader holds, meaning no comments are
        // loaded, the card's buttons are also disabled.
        if (holder instanceof CommentsFooterHolder) {
            ((CommentsFooterHolder) holder).markBound();
        } else if (holder instanceof CommentHolder) {
            ((CommentHolder) holder).setData(getItem(position));
        } else if (holder instanceof CommentMoreHolder) {
            ((CommentMoreHolder) holder).setData(getItem(position));
        } else if (holder instanceof AbstractCardPostHolder) {
            ((AbstractCardPostHolder) holder).bind(getItem(position), 0);
            ((AbstractCardPostHolder) holder).setButtonsDisabled(hasHeader());
        }
    }

    /**
     * With a header only the spacer and the post are shown (2 rows). Otherwise, 5 cursor rows
     * give 5 + 1 header + 1 footer = 7, or 6 in search mode; an empty cursor gives 0 rows.
     */
    @Override
    public int getItemCount() {
        if (hasHeader()) {
            return getHeaderCount() + 1;
        } else {
            int count = getCursorCount();

            if (count > 0) {
                count += getHeaderCount();

                // The footer item
                if (!source.isSearch()) {
                    // getFixedItemCount is always 1: the footer row that getItemViewType returns
                    // as type 13 at the last position.
                    count += getFixedItemCount();
                }
            }

            return count;
        }
    }

    @Override
    public long getItemId(int position) {
        // In the header layout, the post row's id is the hash of the post's id, because there is
        // no cursor row to read an _id from.
        if (position == 1 && hasHeader()) {
            return source.getPost().getId().hashCode();
        } else if (getItemCount() > 1 && position == getItemCount() - 1 && hasFooter()) {
            return 13;
        } else {
            return super.getItemId(position);
        }
    }

    @Override
    public Thing getItem(int position) {
        if (position == 1 && hasHeader()) {
            return source.getPost();
        } else {
            return super.getItem(position);
        }
    }

    /**
     * True only when there is no cursor data yet and the post is kind 3 and not in search mode,
     * so the post can be shown ahead of its comments.
     */
    final boolean hasHeader() {
        return (getCursor() == null || getCursor() != null && getCursor().getCount() == 0) &&
                source != null && source.getPost() != null && source.getPost().getKind() == 3
                && !source.isSearch();
    }

    /**
     * A footer row exists whenever a source is set and it is not in search mode; getItemCount adds
     * that row on the same search test.
     */
    final boolean hasFooter() {
        return source != null && !source.isSearch();
    }

    public int getDataCount() {
        return getCursorCount() - 1;
    }

    public final int getFixedItemCount() {
        return 1;
    }
}
