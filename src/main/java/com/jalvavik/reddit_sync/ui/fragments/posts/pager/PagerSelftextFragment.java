/*
 * Shows a text post's processed selftext in an ActiveTextView held in a scrolling wrapper. The
 * wrapper gets the same fading edge and hardware layer as the link fragment's wrapper, and the
 * text is set once the post is bound.
 */
package com.jalvavik.reddit_sync.ui.fragments.posts.pager;

import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;

import app.common.StringUtils2;

import butterknife.BindView;

import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.views.ActiveTextView;

import com.squareup.otto.Subscribe;
import flags.FlagHolder;
import model2.Thing;

public class PagerSelftextFragment extends AbstractPagerFragment {
    @BindView(R.id.fragment_swipe_selftext)
    ActiveTextView mSelftext;
    @BindView(R.id.fragment_swipe_selftext_wrapper)
    ScrollView mSelftextWrapper;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_swipe_selftext;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSelftextWrapper.setVerticalFadingEdgeEnabled(true);
        mSelftextWrapper.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    @Override
    public void bindPost(Thing post) {
        super.bindPost(post);

        // When StringUtils2.isEmptyText reports the processed selftext as empty, setContent is
        // skipped and the view keeps whatever the layout gave it.
        if (!StringUtils2.isEmptyText(getPost().getSelftextProcessed())) {
            mSelftext.setContent(getPost().getSelftextProcessed());
        }
    }

    @Override
    public void setChromeVisible(boolean isChromeVisible) {

    }

    @Override
    public void release() {

    }

    @Subscribe
    public void onChromeChanged(FlagHolder flagHolder) {

    }
}
