/*
 * Vertical staggered grid whose span count comes from UiSettings.resolveMode for the given type
 * and the current landscape flag. It reports the first visible adapter position, taken from the
 * first span, and whether the list has scrolled to its end. Item prefetch is turned off.
 */
package com.jalvavik.reddit_sync.ui.util.recycler;

import android.content.Context;
import android.support.v7.widget.StaggeredGridLayoutManager;

import app.UiSettings;

import com.jalvavik.reddit_sync.dev.R;

public class CustomStaggeredGridLayoutManager extends StaggeredGridLayoutManager {
    /**
     * Buffer with one slot per span, reused and filled again on every getFirstVisiblePosition
     * call.
     */
    private int[] firstVisiblePositions;
    private int spanCount;

    public CustomStaggeredGridLayoutManager(Context context, int type) {
        super(UiSettings.obtainInstance(context).resolveMode(context, type, context.getResources().getBoolean(R.bool.landscape)), VERTICAL);
        UiSettings.obtainInstance(context);
        spanCount = UiSettings.resolveMode(context, type, context.getResources().getBoolean(R.bool.landscape));
        firstVisiblePositions = new int[spanCount];
        setItemPrefetchEnabled(false);
    }

    /**
     * Get the adapter position that is currently displayed at the top of the layout
     *
     * @return The adapter position that is at the top
     */
    public int getFirstVisiblePosition() {
        findFirstVisibleItemPositions(firstVisiblePositions);
        // Only span 0's value is used, even though other spans may show an earlier position.
        return firstVisiblePositions[0];
    }

    public boolean isAtEnd() {
        int childCount = getChildCount();
        int listCount = getItemCount();
        int firstVisiblePostion = getFirstVisiblePosition();

        // Returns false when the first visible position is 0, the list is empty or nothing is laid
        // out, even if all items fit on screen. Otherwise, for example, 6 children from position
        // 14 of 20 items give 20 >= 20, which is true.
        return !(firstVisiblePostion == 0 || listCount == 0 || childCount == 0)
                && childCount + firstVisiblePostion >= listCount;
    }
}
