/*
 * Supplies a bare FrameLayout row at least 1 px tall with a red background; binding does nothing
 * beyond the base markBound.
 */
package com.jalvavik.reddit_sync.ui.viewholders.posts;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import com.jalvavik.reddit_sync.ui.viewholders.BaseHolder;

public class DividerViewHolder extends BaseHolder {

    public static DividerViewHolder create(Context context) {
        FrameLayout view = new FrameLayout(context);
        // The minimum height keeps the empty frame from collapsing to zero height.
        view.setMinimumHeight(1);

        return new DividerViewHolder(context, view);
    }

    public DividerViewHolder(Context context, View view) {
        super(context, view);
        view.setBackgroundColor(Color.RED);
    }

    @Override
    public void markBound() {
        super.markBound();
    }
}
