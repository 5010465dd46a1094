package com.jalvavik.reddit_sync.ui.util.recycler;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import app.util.DisplayUtils;

/**
 * Vertical list manager that lays out content past the screen and prefetches ahead to smooth
 * scrolling.
 */
public class CustomLinearLayoutManager extends LinearLayoutManager {
    public CustomLinearLayoutManager(Context context) {
        super(context, VERTICAL, false);
        setSmoothScrollbarEnabled(true);
        setInitialPrefetchItemCount(4);
    }

    /**
     * Get the adapter position that is currently displayed at the top of the layout
     *
     * @return The adapter position that is at the top
     */
    public int getFirstVisiblePosition() {
        return findFirstVisibleItemPosition();
    }

    public boolean isAtEnd() {
        int childCount = getChildCount();
        int listCount = getItemCount();
        // True when the visible rows reach the last item, e.g. first 10 plus 5 children against 15
        // items; an empty list also counts as at end.
        return childCount + getFirstVisiblePosition() >= listCount;
    }

    /**
     * Lays out an extra 300dp beyond the visible area.
     */
    @Override
    protected int getExtraLayoutSpace(RecyclerView.State state) {
        // Adds 300dp to the base space so off-screen rows are laid out before they scroll in.
        return super.getExtraLayoutSpace(state) + DisplayUtils.dpToPx(300);
    }
}
