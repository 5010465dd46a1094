/*
 * Looks up the comment row's four views, stores them in the holder's fields and gives the card and
 * the title debounced click handlers. unbind reverses all of it and can run only once.
 */
package com.jalvavik.reddit_sync.ui.viewholders.posts.compact;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.views.ActiveTextView;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomCardView;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomTextView;

public class CompactCommentHolder_ViewBinding implements Unbinder {
    private CompactCommentHolder target;

    /**
     * These two views are kept so unbind can remove their click listeners.
     */
    private View cardView;
    private View titleView;

    @UiThread
    public CompactCommentHolder_ViewBinding(final CompactCommentHolder target, View source) {
        this.target = target;

        View view;
        // The description text only labels the failure message raised when the layout lacks this
        // id.
        view = Utils.findRequiredView(source, R.id.comment_row_card, "field 'mCardView' and method 'onCommentClicked'");
        target.mCardView = Utils.castView(view, R.id.comment_row_card, "field 'mCardView'", CustomCardView.class);
        cardView = view;
        // Taps are debounced, so repeated quick taps on the card trigger onCommentClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCommentClicked();
            }
        });

        target.mContent = Utils.findRequiredViewAsType(source, R.id.comment_row_content, "field 'mContent'", ActiveTextView.class);

        view = Utils.findRequiredView(source, R.id.comment_row_title, "field 'mTitle' and method 'onTitleClicked'");
        target.mTitle = Utils.castView(view, R.id.comment_row_title, "field 'mTitle'", CustomTextView.class);
        titleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTitleClicked();
            }
        });

        target.mInfo = Utils.findRequiredViewAsType(source, R.id.comment_row_info, "field 'mInfo'", CustomTextView.class);
    }

    @Override
    public void unbind() {
        CompactCommentHolder target = this.target;
        // target is nulled below, so a second unbind throws instead of repeating the cleanup.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields drops the holder's references to the bound views.
        target.mCardView = null;
        target.mContent = null;
        target.mTitle = null;
        target.mInfo = null;

        // Removing the listeners also drops their references to target, which they capture.
        cardView.setOnClickListener(null);
        cardView = null;
        titleView.setOnClickListener(null);
        titleView = null;
    }
}
