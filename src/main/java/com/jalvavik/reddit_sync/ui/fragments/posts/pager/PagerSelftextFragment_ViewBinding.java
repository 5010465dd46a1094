/*
 * Assigns the selftext fragment's wrapper and text view from the inflated layout after the
 * superclass binding. findRequiredViewAsType throws if either id is absent or the view found has
 * another class.
 */
package com.jalvavik.reddit_sync.ui.fragments.posts.pager;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ScrollView;

import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.views.ActiveTextView;

import butterknife.internal.Utils;

public class PagerSelftextFragment_ViewBinding extends AbstractPagerFragment_ViewBinding {
  private PagerSelftextFragment target;

  @UiThread
  public PagerSelftextFragment_ViewBinding(PagerSelftextFragment target, View source) {
    super(target, source);
    this.target = target;

    target.mSelftextWrapper = Utils.findRequiredViewAsType(source, R.id.fragment_swipe_selftext_wrapper, "field 'mSelftextWrapper'", ScrollView.class);
    target.mSelftext = Utils.findRequiredViewAsType(source, R.id.fragment_swipe_selftext, "field 'mSelftext'", ActiveTextView.class);
  }
}
