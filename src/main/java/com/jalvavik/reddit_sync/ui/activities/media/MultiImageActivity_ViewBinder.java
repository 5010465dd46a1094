/*
 * ButterKnife ViewBinder for MultiImageActivity, whose bind returns a new
 * MultiImageActivityUnbinder built from the target, finder and source.
 */
package com.jalvavik.reddit_sync.ui.activities.media;

import butterknife.Unbinder;

import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MultiImageActivity_ViewBinder implements ViewBinder<MultiImageActivity> {
  @Override public Unbinder bind(Finder finder, MultiImageActivity target, Object source) {
    return new MultiImageActivityUnbinder<>(target, finder, source);
  }
}
