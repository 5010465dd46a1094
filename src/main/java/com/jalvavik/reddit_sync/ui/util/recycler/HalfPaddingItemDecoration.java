/*
 * Sets a bottom gap under full-span post rows, except for layout types 4 and 9. The gap size is
 * read once in the constructor. It is made negative when the reverse-layout setting is on and type
 * 0, 1 or 2 resolves to a single column. Only the bottom offset is set, and nothing is drawn.
 */
package com.jalvavik.reddit_sync.ui.util.recycler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import app.Settings2;
import app.UiSettings;

import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.viewholders.posts.FullSpanViewHolder;

/**
 * Item decoration that adds half of the normal padding below post items.
 */
public class HalfPaddingItemDecoration extends RecyclerView.ItemDecoration {
    private Context context;
    private int spanType;
    private int halfPadding;

    public HalfPaddingItemDecoration(Context context, int type) {
        this.context = context;
        this.spanType = type;
        halfPadding = this.context.getResources().getDimensionPixelSize(R.dimen.posts_fragment_list_half_padding);

        // Fix padding to make it negative if using reverse layout
        if (Settings2.getInstance().reverseLayout) {
            // The span count decides whether the sign flips. For example, type 1 resolving to 1
            // column turns a 10 px half padding into -10, while 2 columns keep +10.
            int spanCount = UiSettings.resolveMode(context, type, this.context.getResources().getBoolean(R.bool.landscape));
            if (spanCount == 1 && (type == 1 || type == 0 || type == 2)) {
                halfPadding = halfPadding * -1;
            }
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only FullSpanViewHolder rows get an offset. Other rows get nothing from this decoration.
        if (parent.getChildViewHolder(view) instanceof FullSpanViewHolder) {
            // No bottom padding for types 4 and 9
            if (spanType != 4 && spanType != 9) {
                outRect.bottom = halfPadding;
            }
        }
    }
}
