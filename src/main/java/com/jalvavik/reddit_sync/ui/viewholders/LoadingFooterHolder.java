/*
 * Builds a footer row in code: a frame holding a centered progress spinner, padded by 16 dp on
 * each side.
 */
package com.jalvavik.reddit_sync.ui.viewholders;

import android.content.Context;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * The last row of a list while its next page loads: a spinner across every column.
 */
public class LoadingFooterHolder extends BaseHolder {

    public static LoadingFooterHolder create(Context context, ViewGroup parent) {
        FrameLayout view = new FrameLayout(context);
        StaggeredGridLayoutManager.LayoutParams params = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Full span makes the row cross every column of a StaggeredGridLayoutManager; these params
        // extend RecyclerView's own, so a linear list accepts them too.
        params.setFullSpan(true);
        view.setLayoutParams(params);
        // 16 dp converted to pixels, e.g. 32 px at density 2.0; the cast truncates, so density 1.5
        // gives 24.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.addView(new ProgressBar(context), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return new LoadingFooterHolder(context, view);
    }

    public LoadingFooterHolder(Context context, View view) {
        super(context, view);
    }
}
