/*
 * Picks a layout manager for a list type from UiSettings column counts. It returns a linear list
 * only when both portrait and landscape resolve to one column, and a staggered grid otherwise. For
 * example, 1 portrait and 2 landscape columns give the grid, even in portrait.
 */
package com.jalvavik.reddit_sync.ui.util.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import app.UiSettings;

public final class LayoutManagerFactory {
    public static RecyclerView.LayoutManager createLayoutManager(Context context, int type) {
        UiSettings.obtainInstance(context);
        int numColumnsPortrait = UiSettings.resolveMode(context, type, false);
        UiSettings.obtainInstance(context);
        int numColumnsLandscape = UiSettings.resolveMode(context, type, true);

        boolean isListInBothOrientations = numColumnsPortrait == 1 && numColumnsPortrait == numColumnsLandscape;

        if (isListInBothOrientations) {
            return new CustomLinearLayoutManager(context);
        } else {
            return new CustomStaggeredGridLayoutManager(context, type);
        }
    }
}
