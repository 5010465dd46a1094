/*
 * Implements ButterKnife's ViewBinder for VerticalPostsFragment: bind returns a new
 * VerticalPostsFragmentUnbinder given the target, finder and source.
 */
package com.jalvavik.reddit_sync.ui.fragments.posts;

import butterknife.Unbinder;

import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class VerticalPostsFragment_ViewBinder implements ViewBinder<VerticalPostsFragment> {
  @Override public Unbinder bind(Finder finder, VerticalPostsFragment target, Object source) {
    return new VerticalPostsFragmentUnbinder<>(target, finder, source);
  }
}
