/*
 * Extends the base binding with the horizontal layout's root and pager views, after the base class
 * binds its optional views from the same layout. Both lookups here are required, so a layout
 * missing either view fails at bind time.
 */
package com.jalvavik.reddit_sync.ui.fragments.posts;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.views.HackyViewPager;

public class HorizontalPostsFragment_ViewBinding extends BasePostsFragment_ViewBinding {
  private HorizontalPostsFragment target;

  @UiThread
  public HorizontalPostsFragment_ViewBinding(HorizontalPostsFragment target, View view) {
    super(target, view);

    this.target = target;

    target.mRoot = Utils.findRequiredView(view, R.id.fragment_posts_horizontal_root, "field 'mRoot'");
    target.mViewPager = Utils.findRequiredViewAsType(view, R.id.fragment_posts_horizontal_viewpager, "field 'mViewPager'", HackyViewPager.class);
  }
}
