/*
 * ButterKnife ViewBinder for SingleImageActivity, whose bind returns a new
 * SingleImageActivityUnbinder built from the target, finder and source.
 */
package com.jalvavik.reddit_sync.ui.activities.media;

import butterknife.Unbinder;

import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SingleImageActivity_ViewBinder implements ViewBinder<SingleImageActivity> {
  @Override public Unbinder bind(Finder finder, SingleImageActivity target, Object source) {
    return new SingleImageActivityUnbinder<>(target, finder, source);
  }
}
