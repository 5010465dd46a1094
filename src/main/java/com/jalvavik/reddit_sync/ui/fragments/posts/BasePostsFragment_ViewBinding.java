/*
 * Connects BasePostsFragment's two view fields to views in the inflated layout and clears them
 * again on unbind. Both lookups are optional, so a layout without the swipe-refresh or progress
 * view leaves that field null instead of failing. unbind drops the target reference first, which
 * makes a second call throw IllegalStateException.
 */
package com.jalvavik.reddit_sync.ui.fragments.posts;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.views.CustomSwipeRefreshLayout;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomSmoothProgressBar;

public class BasePostsFragment_ViewBinding implements Unbinder {
  private BasePostsFragment target;

  @UiThread
  public BasePostsFragment_ViewBinding(BasePostsFragment target, View source) {
    this.target = target;

    target.mSwipeRefreshLayout = Utils.findOptionalViewAsType(source, R.id.fragment_posts_base_swipe_refresh, "field 'mSwipeRefreshLayout'", CustomSwipeRefreshLayout.class);
    target.mBottomProgressBar = Utils.findOptionalViewAsType(source, R.id.fragment_posts_base_smooth_progress, "field 'mBottomProgressBar'", CustomSmoothProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BasePostsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwipeRefreshLayout = null;
    target.mBottomProgressBar = null;
  }
}
