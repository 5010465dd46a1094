/*
 * Butter Knife binding that assigns the wrapper, scroll view and frame layout of the parent
 * comment dialog from its inflated view and nulls them on unbind. Unbind clears the stored target
 * first, so a second call throws.
 */
package com.jalvavik.reddit_sync.ui.fragment_dialogs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.jalvavik.reddit_sync.dev.R;

public class ParentCommentFragment_ViewBinding implements Unbinder {
    private ParentCommentFragment target;

    @UiThread
    public ParentCommentFragment_ViewBinding(ParentCommentFragment target, View source) {
        this.target = target;

        target.mWrapper = Utils.findRequiredViewAsType(source, R.id.wrapper, "field 'mWrapper'", RelativeLayout.class);
        // The scroll view id comes from the design support library's resources, not the app's own,
        // so the layout must use that id.
        target.mScrollView = Utils.findRequiredViewAsType(source, android.support.design.R.id.scrollView, "field 'mScrollView'", ScrollView.class);
        target.mFrameLayout = Utils.findRequiredViewAsType(source, R.id.linearLayout, "field 'mFrameLayout'", FrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ParentCommentFragment target = this.target;
        // A second unbind fails here instead of clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mWrapper = null;
        target.mScrollView = null;
        target.mFrameLayout = null;
    }
}
