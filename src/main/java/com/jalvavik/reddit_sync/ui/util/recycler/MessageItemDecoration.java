/*
 * Spaces message rows with a full list padding below each one. It also indents every MessageHolder
 * after the first row by its message depth.
 */
package com.jalvavik.reddit_sync.ui.util.recycler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.viewholders.MessageHolder;

public class MessageItemDecoration extends RecyclerView.ItemDecoration {
    private int padding;

    public MessageItemDecoration(Context context) {
        padding = context.getResources().getDimensionPixelSize(R.dimen.posts_fragment_list_full_padding);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildLayoutPosition(view);

        // Items after the first one are indented by the message depth
        if (position >= 1) {
            RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);
            if (holder instanceof MessageHolder) {
                MessageHolder messageHolder = (MessageHolder) holder;
                outRect.right = padding / 2;
                // The left indent is half a padding plus one padding per depth level. With 16 px
                // padding and depth 2, left is 8 + 32 = 40 and right is 8.
                outRect.left = (padding / 2) + (padding * messageHolder.getMessage().depth);
            }
        }

        // Every row gets the full bottom padding, including the first row and rows that are not
        // messages.
        outRect.bottom = padding;
    }
}
