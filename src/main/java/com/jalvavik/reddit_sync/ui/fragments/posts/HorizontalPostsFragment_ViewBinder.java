/*
 * Implements ButterKnife's ViewBinder for HorizontalPostsFragment: bind returns a new
 * HorizontalPostsFragmentUnbinder given the target, finder and source.
 */
package com.jalvavik.reddit_sync.ui.fragments.posts;

import butterknife.Unbinder;

import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class HorizontalPostsFragment_ViewBinder implements ViewBinder<HorizontalPostsFragment> {
  @Override public Unbinder bind(Finder finder, HorizontalPostsFragment target, Object source) {
    return new HorizontalPostsFragmentUnbinder<>(target, finder, source);
  }
}
