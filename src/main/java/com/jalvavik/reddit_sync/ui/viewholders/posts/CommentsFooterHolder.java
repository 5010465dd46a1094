package com.jalvavik.reddit_sync.ui.viewholders.posts;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.ThemeColors;
import app.messages.ThreadView;

import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.viewholders.BaseHolder;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomTextView;

/**
 * This is the footer row of a comment thread, and it shows when the thread was last refreshed
 * (e.g. "Refreshed 5 minutes ago") on the accent colour.
 */
public class CommentsFooterHolder extends BaseHolder {

    public static CommentsFooterHolder create(Context context, ViewGroup parent, ThreadView item) {
        // Inflate
        View view = LayoutInflater.from(context).inflate(R.layout.holder_comments_footer, parent, false);
        // The ThreadView passed in here is fixed for the life of this holder, so rebinding always
        // asks the same thread for its refreshed text.
        return new CommentsFooterHolder(context, view, item);
    }

    @BindView(R.id.holder_list_root)
    FrameLayout mWrapper;

    @BindView(R.id.holder_comments_footer_text)
    CustomTextView mTextView;

    ThreadView item;

    public CommentsFooterHolder(Context context, View view, ThreadView item) {
        super(context, view);
        this.item = item;
        // The binding has to run before the background is set, because mWrapper is null until
        // then.
        ButterKnife.bind(this, view);
        mWrapper.setBackgroundDrawable(new ColorDrawable(ThemeColors.getAccentColor(context)));
    }

    @Override
    public void markBound() {
        super.markBound();
        // The text is set after super.markBound, and it always comes from the item given at
        // construction.
        mTextView.setText(item.getRefreshedText());
    }
}
