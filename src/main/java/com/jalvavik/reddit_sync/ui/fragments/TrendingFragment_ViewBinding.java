/*
 * Binds seven view fields of TrendingFragment from the inflated view and connects the trending
 * title to onTrendingClicked through a debounced listener. unbind nulls those fields and detaches
 * the listener, and it throws if called twice. The title view is kept in a field only so unbind
 * can reach it.
 */
package com.jalvavik.reddit_sync.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvavik.reddit_sync.dev.R;

public class TrendingFragment_ViewBinding implements Unbinder {

    private TrendingFragment target;

    /**
     * Kept only so unbind can remove its click listener.
     */
    private View trendingTitleView;

    @UiThread
    public TrendingFragment_ViewBinding(final TrendingFragment target, View view) {
        this.target = target;

        target.mSearchTop = Utils.findRequiredViewAsType(view, R.id.search_top, "field 'mSearchTop'", LinearLayout.class);
        target.mSearch = Utils.findRequiredViewAsType(view, R.id.search_input, "field 'mSearch'", EditText.class);
        target.mSearchCheckbox = Utils.findRequiredViewAsType(view, R.id.search_checkbox, "field 'mSearchCheckbox'", CheckBox.class);
        target.mSidebarTop = Utils.findRequiredViewAsType(view, R.id.sidebar_top, "field 'mSidebarTop'", LinearLayout.class);
        target.mTrendingWrapper = Utils.findRequiredViewAsType(view, R.id.trending_wrapper, "field 'mTrendingWrapper'", LinearLayout.class);
        target.mRecsWrapper = Utils.findRequiredViewAsType(view, R.id.recs_wrapper, "field 'mRecsWrapper'", LinearLayout.class);
        target.mRecsWrapperHeader = Utils.findRequiredViewAsType(view, R.id.recs_wrapper_header, "field 'mRecsWrapperHeader'", LinearLayout.class);

        // The view parameter is reassigned here, after every field lookup that needs the root has
        // run. A lookup placed below this line would search the title view instead of the root.
        view = Utils.findRequiredView(view, R.id.sidebar_trending_title, "method 'onTrendingClicked'");
        this.trendingTitleView = view;
        // The debouncing listener ignores a repeat click that arrives before the previous one has
        // been handled.
        this.trendingTitleView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onTrendingClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        TrendingFragment target = this.target;
        // target doubles as the "still bound" flag. Clearing it first makes any repeated unbind
        // throw.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSearchTop = null;
        target.mSearch = null;
        target.mSearchCheckbox = null;
        target.mSidebarTop = null;
        target.mTrendingWrapper = null;
        target.mRecsWrapper = null;
        target.mRecsWrapperHeader = null;

        // Detaching the listener removes the anonymous class's reference to the fragment.
        trendingTitleView.setOnClickListener(null);
        trendingTitleView = null;
    }
}
