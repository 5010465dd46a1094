/*
 * Wires a SidebarMultiFragment to its inflated view. The constructor looks up five required views
 * by id, stores them in the fragment's fields, and attaches debounced click listeners that forward
 * to the fragment's onAddSub and copySubreddit. unbind undoes this exactly once: it nulls the
 * fields and detaches both listeners, and a second call throws. The two clickable views are kept
 * in this object so that unbind can reach them after the fragment's fields are cleared.
 */
package com.jalvavik.reddit_sync.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.views.buttons.AddMultiButton;
import com.jalvavik.reddit_sync.ui.views.buttons.CopyButton;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomTextView;

public class SidebarMultiFragment_ViewBinding implements Unbinder {

    private SidebarMultiFragment target;

    /**
     * Kept only so unbind can remove the click listener set on it.
     */
    private View addSubView;
    private View copyView;

    @UiThread
    public SidebarMultiFragment_ViewBinding(final SidebarMultiFragment target, View view) {
        this.target = target;

        target.mSidebarTop = Utils.findRequiredViewAsType(view, R.id.sidebar_top, "field 'mSidebarTop'", RelativeLayout.class);
        // The list id is resolved through the preference support library's R rather than the app's
        // R.
        target.mListView = Utils.findRequiredViewAsType(view, android.support.v7.preference.R.id.list, "field 'mListView'", ListView.class);
        target.mTitleView = Utils.findRequiredViewAsType(view, R.id.fragment_multi_sidebar_title, "field 'mTitleView'", CustomTextView.class);

        // This view is looked up and then cast in two steps, because it is stored in a field and
        // also given a listener. The description string names both the field and the method for
        // the error raised when the view is missing.
        View addSub = Utils.findRequiredView(view, R.id.fragment_multi_sidebar_add_sub, "field 'mAddButton' and method 'onAddSub'");
        target.mAddButton = Utils.castView(addSub, R.id.fragment_multi_sidebar_add_sub, "field 'mAddButton'", AddMultiButton.class);
        this.addSubView = addSub;
        // The debouncing listener drops a second click that arrives before the first has been
        // handled, so a quick double tap calls onAddSub once.
        this.addSubView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAddSub();
            }
        });

        View copy = Utils.findRequiredView(view, R.id.fragment_multi_sidebar_copy, "field 'mCopyButton' and method 'copySubreddit'");
        target.mCopyButton = Utils.castView(copy, R.id.fragment_multi_sidebar_copy, "field 'mCopyButton'", CopyButton.class);
        this.copyView = copy;
        this.copyView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.copySubreddit();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SidebarMultiFragment target = this.target;
        // target doubles as the "still bound" flag. It is cleared before anything else, so any
        // later unbind call fails fast.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSidebarTop = null;
        target.mListView = null;
        target.mTitleView = null;
        target.mAddButton = null;
        target.mCopyButton = null;

        // Detaching the listeners removes the anonymous classes' references to the fragment.
        addSubView.setOnClickListener(null);
        addSubView = null;
        copyView.setOnClickListener(null);
        copyView = null;
    }
}
