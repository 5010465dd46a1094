package com.jalvavik.reddit_sync.ui.fragments;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;

import app.binding.ClickListener;
import app.binding.ViewFinder;

import com.jalvavik.reddit_sync.dev.R;

/**
 * Binds the seven views that TrendingFragment declares and wires the trending title to
 * onTrendingClicked.
 */
public class TrendingFragment_ViewBinding implements Unbinder {

    private TrendingFragment target;

    private View trendingTitleView;

    @UiThread
    public TrendingFragment_ViewBinding(final TrendingFragment target, View view) {
        this.target = target;

        target.mSearchTop = ViewFinder.findRequiredViewAsType(view, R.id.search_top, "field 'mSearchTop'", LinearLayout.class);
        target.mSearch = ViewFinder.findRequiredViewAsType(view, R.id.search_input, "field 'mSearch'", EditText.class);
        target.mSearchCheckbox = ViewFinder.findRequiredViewAsType(view, R.id.search_checkbox, "field 'mSearchCheckbox'", CheckBox.class);
        target.mSidebarTop = ViewFinder.findRequiredViewAsType(view, R.id.sidebar_top, "field 'mSidebarTop'", LinearLayout.class);
        target.mTrendingWrapper = ViewFinder.findRequiredViewAsType(view, R.id.trending_wrapper, "field 'mTrendingWrapper'", LinearLayout.class);
        target.mRecsWrapper = ViewFinder.findRequiredViewAsType(view, R.id.recs_wrapper, "field 'mRecsWrapper'", LinearLayout.class);
        target.mRecsWrapperHeader = ViewFinder.findRequiredViewAsType(view, R.id.recs_wrapper_header, "field 'mRecsWrapperHeader'", LinearLayout.class);

        // view is reassigned to the title view here. Any lookup placed after this line would
        // search inside the title instead of the root, so keep field lookups above it.
        view = ViewFinder.findRequiredView(view, R.id.sidebar_trending_title, "method 'onTrendingClicked'");
        this.trendingTitleView = view;
        // The listener captures the final target, so a click reaches the fragment this binding was
        // made for.
        this.trendingTitleView.setOnClickListener(new ClickListener() {
            @Override
            public void doClick(View v) {
                target.onTrendingClicked();
            }
        });
    }
}
