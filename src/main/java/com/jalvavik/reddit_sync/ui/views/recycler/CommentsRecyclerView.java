/*
 * Vertical comment list that reports two positions to a CommentsScrollListener: the topmost bound
 * item not covered by the toolbar, and the first visible adapter position. setupRecyclerView
 * installs the layout manager, the scroll listener, a pool that resets BaseHolders as they are
 * recycled, and custom drawing order. setToolbar supplies the toolbar and animator that
 * getTopCommentPosition uses as a top offset; without them the offset is zero.
 */
package com.jalvavik.reddit_sync.ui.views.recycler;

import android.content.Context;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import app.util.ScreenUtils;
import app.util.ToolbarAnimator;
import app.common.AppLog;
import cache2.StateCache;

import com.jalvavik.reddit_sync.ui.util.animation.recycler.CommentsCollapseAnimator;
import com.jalvavik.reddit_sync.ui.viewholders.BaseHolder;
import com.jalvavik.reddit_sync.ui.viewholders.CommentHolder;
import com.jalvavik.reddit_sync.ui.viewholders.CommentMoreHolder;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomToolbar;

/**
 * A custom {@link RecyclerView} for comments.
 */
public class CommentsRecyclerView extends RecyclerView {
    private CustomToolbar toolbar;
    private ToolbarAnimator toolbarState;
    private LinearLayoutManager layoutManager;
    private CommentsScrollListener scrollListener;
    private RecycledViewPool recycledViewPool;

    /**
     * Last top position reported; onScrolled compares against it so the listener hears only
     * changes.
     */
    int topCommentPosition = 0;
    /**
     * Last first-visible position, never below 0.
     */
    int firstVisiblePosition = 0;



    public CommentsRecyclerView(Context context) {
        super(context);
        setupRecyclerView();
    }

    public CommentsRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setupRecyclerView();
    }

    public void setToolbar(CustomToolbar toolbar, ToolbarAnimator toolbarState) {
        this.toolbar = toolbar;
        this.toolbarState = toolbarState;
    }

    public void setScrollListener(CommentsScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public int getFirstVisiblePosition() {
        return layoutManager.findFirstVisibleItemPosition();
    }

    public int getTopCommentPosition() {
        // If the custom toolbar is currently being displayed, take that
        // into account when finding the active comment
        int yOffset = 0;
        // A translationY of exactly 0 means the toolbar is fully shown, so items within its height
        // count as covered.
        if (toolbar != null && toolbar.getTranslationY() == 0) {
            yOffset = toolbar.getHeight();
        }
        // Account for toolbar's hiding behavior
        if (toolbarState != null && toolbarState.isHiding()) {
            // A running animation overrides the translation check: hiding means no offset, and
            // showing, checked last, wins with the full height.
            yOffset = 0;
        }
        if (toolbarState != null && toolbarState.isShowing()) {
            yOffset = toolbar.getHeight();
        }
        int minimumPosition = Integer.MAX_VALUE;

        // Loop through the currently displayed children, so that we can find the
        // lowest position that is on screen
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewHolder viewHolder = getChildViewHolder(child);
            if (viewHolder instanceof BaseHolder) {
                // Only items whose bottom lies below the offset count, e.g. with a 56 px toolbar
                // an item at position 3 ending at y=40 is skipped and one at position 4 ending at
                // 200 is taken.
                if (viewHolder.itemView.getBottom() > yOffset) {
                    // Uses the holder's bound position rather than child order, keeping the
                    // smallest found.
                    int pos = ((BaseHolder) viewHolder).getBoundPosition();
                    if (pos < minimumPosition) {
                        minimumPosition = pos;
                    }
                }
            }


        }

        if (minimumPosition == Integer.MAX_VALUE) {
            // No BaseHolder lies below the offset, which includes an empty list.
            return -1;
        } else {
            return minimumPosition;
        }
    }

    private void setupRecyclerView() {
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setInitialPrefetchItemCount(8);
        setLayoutManager(layoutManager);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Check whether the comment on screen has changed
                int position = getTopCommentPosition();
                if (scrollListener != null && position != topCommentPosition) {
                    // Fires only on change and may pass -1.
                    scrollListener.onTopCommentChanged(position);
                }

                // Set the new top position
                topCommentPosition = position;

                // Find the new first position
                position = layoutManager.findFirstVisibleItemPosition();
                // The layout manager gives -1 when nothing is shown; clamping keeps the reported
                // value at 0 or above.
                position = Math.max(0, position);
                if (scrollListener != null && position != firstVisiblePosition) {
                    scrollListener.onFirstVisibleChanged(position);
                }
                firstVisiblePosition = position;
            }
        });

        recycledViewPool = new RecycledViewPool() {
            @Override
            public void putRecycledView(ViewHolder viewHolder) {
                // Resets each BaseHolder as it enters the pool, so stale content is cleared before
                // it is rebound.
                if (viewHolder instanceof BaseHolder) {
                    ((BaseHolder) viewHolder).reset();
                }
                super.putRecycledView(viewHolder);
            }
        };
        // View types 11 and 12 may each keep up to 50 spare holders.
        recycledViewPool.setMaxRecycledViews(11, 50);
        recycledViewPool.setMaxRecycledViews(12, 50);

        setRecycledViewPool(recycledViewPool);

        setHasFixedSize(false);

        // Only use inverted z-indexing when collapsing comments
        setChildrenDrawingOrderEnabled(true);
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // Inverted while collapsing comments
        if (getItemAnimator() instanceof CommentsCollapseAnimator) {
            // Reverses order, e.g. with 5 children, pass 0 draws child 4, so rows higher on screen
            // draw over later ones.
            return childCount - 1 - i;
        } else {
            return super.getChildDrawingOrder(childCount, i);
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        return super.onSaveInstanceState();
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
    }

    public void fadeOutComments() {
        stopScroll();

        // With no animator, getChildDrawingOrder also returns to the default order.
        setItemAnimator(null);

        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != null) {
                ViewHolder viewHolder = getChildViewHolder(getChildAt(i));
                // Only CommentHolder and CommentMoreHolder rows fade; other rows keep their alpha.
                if (viewHolder instanceof CommentHolder || viewHolder instanceof CommentMoreHolder) {
                    getChildAt(i).animate().alpha(0);
                }
            }
        }
    }

    public void scrollToOffset(int position, int offset) {
        layoutManager.scrollToPositionWithOffset(position, offset);
    }

    public StateCache.SavedState getScrollPosition() {
        // This resolves the position of the top visible item
        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        // If there aren't any items visible, skip saving this
        if (-1 != firstVisibleItem) {
            // Get the offset of the first visible child
            View child = layoutManager.findViewByPosition(firstVisibleItem);
            if (child != null) {
                // Saves the item's top in pixels, which scrollToOffset(position, offset) takes to
                // put it back; null when nothing is laid out.
                return new StateCache.SavedState(firstVisibleItem, child.getTop());
            }
        }
        return null;
    }

    public void scrollToPositionKeepingToolbar(int position) {
        stopScroll();
        if (toolbar != null) {
            // Offsets by one action bar height so the item lands below the toolbar.
            layoutManager.scrollToPositionWithOffset(position, ScreenUtils.getActionBarSize(getContext()));
        } else {
            layoutManager.scrollToPositionWithOffset(position, 0);
        }
    }

    public void scrollToPositionRespectingToolbar(int position) {
        stopScroll();

        // Same as scrollToPositionKeepingToolbar, except there is no offset when
        // ScreenUtils.shouldShowDrawer is true.
        if (toolbar != null && !ScreenUtils.shouldShowDrawer(getContext())) {
            layoutManager.scrollToPositionWithOffset(position, ScreenUtils.getActionBarSize(getContext()));
        } else {
            layoutManager.scrollToPositionWithOffset(position, 0);
        }
    }

    public void jumpToPosition(int position) {
        layoutManager.scrollToPosition(position);
    }

    public void stopScrollSafely() {
        try {
            // Any exception is logged and swallowed so the caller continues.
            stopScroll();
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    public void cancelScrollSafely() {
        try {
            stopScroll();
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    public void clearAdapterSafely() {
        try {
            // Same log-and-continue handling for detaching the adapter.
            setAdapter(null);
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    public void scrollToTop() {
        // More than 10 items down, the list jumps straight to 0 rather than smooth-scrolling past
        // every item.
        if (getFirstVisiblePosition() > 10) {
            getLayoutManager().scrollToPosition(0);
        } else {
            smoothScrollToPosition(0);
        }
    }

    public interface CommentsScrollListener {
        void onTopCommentChanged(int position);
        void onFirstVisibleChanged(int position);
    }
}
