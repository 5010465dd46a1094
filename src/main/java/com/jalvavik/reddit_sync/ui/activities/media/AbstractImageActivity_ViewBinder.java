/*
 * Implements ButterKnife's ViewBinder for AbstractImageActivity: bind passes the target, finder
 * and source to a new AbstractImageActivityUnbinder and returns it.
 */
package com.jalvavik.reddit_sync.ui.activities.media;

import butterknife.Unbinder;

import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class AbstractImageActivity_ViewBinder implements ViewBinder<AbstractImageActivity> {
  @Override public Unbinder bind(Finder finder, AbstractImageActivity target, Object source) {
    return new AbstractImageActivityUnbinder<>(target, finder, source);
  }
}
