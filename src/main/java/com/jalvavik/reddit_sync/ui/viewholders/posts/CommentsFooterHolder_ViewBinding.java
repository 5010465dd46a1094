/*
 * Fills CommentsFooterHolder's wrapper and text fields from a row view, which its constructor
 * needs before it sets the accent background, and clears both on unbind. A missing id or a view of
 * the wrong class makes the lookup throw IllegalStateException naming the field.
 */
package com.jalvavik.reddit_sync.ui.viewholders.posts;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomTextView;

public class CommentsFooterHolder_ViewBinding implements Unbinder {
    private CommentsFooterHolder target;

    @UiThread
    public CommentsFooterHolder_ViewBinding(CommentsFooterHolder target, View source) {
        this.target = target;

        target.mWrapper = Utils.findRequiredViewAsType(source, R.id.holder_list_root, "field 'mWrapper'", FrameLayout.class);
        target.mTextView = Utils.findRequiredViewAsType(source, R.id.holder_comments_footer_text, "field 'mTextView'", CustomTextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CommentsFooterHolder target = this.target;
        // A second unbind throws, because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mWrapper = null;
        target.mTextView = null;
    }
}
