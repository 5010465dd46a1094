/*
 * ButterKnife ViewBinder for BasePostsFragment, whose bind returns a new BasePostsFragmentUnbinder
 * built from the target, finder and source.
 */
package com.jalvavik.reddit_sync.ui.fragments.posts;

import butterknife.Unbinder;

import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class BasePostsFragment_ViewBinder implements ViewBinder<BasePostsFragment> {
  @Override public Unbinder bind(Finder finder, BasePostsFragment target, Object source) {
    return new BasePostsFragmentUnbinder<>(target, finder, source);
  }
}
