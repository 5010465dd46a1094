/*
 * Supplies an empty row that stretches across every column of a StaggeredGridLayoutManager and is
 * at least one action bar tall; binding adds nothing to the base markBound.
 */
package com.jalvavik.reddit_sync.ui.viewholders.posts;

import android.content.Context;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.util.ScreenUtils;

import com.jalvavik.reddit_sync.ui.viewholders.BaseHolder;

public class FullSpanViewHolder extends BaseHolder {

    public static FullSpanViewHolder create(Context context) {
        FrameLayout view = new FrameLayout(context);
        StaggeredGridLayoutManager.LayoutParams params = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Full span makes the staggered grid lay this item across all columns instead of one; the
        // minimum height below keeps the empty frame from wrapping to zero.
        params.setFullSpan(true);
        view.setLayoutParams(params);
        view.setMinimumHeight(ScreenUtils.getActionBarSize(context));

        return new FullSpanViewHolder(context, view);
    }

    public FullSpanViewHolder(Context context, View view) {
        super(context, view);
    }

    @Override
    public void markBound() {
        super.markBound();
    }
}
