/*
 * ButterKnife ViewBinder for ImageViewerFragment, whose bind returns a new
 * ImageViewerFragmentUnbinder built from the target, finder and source.
 */
package com.jalvavik.reddit_sync.ui.fragments;

import butterknife.Unbinder;

import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ImageViewerFragment_ViewBinder implements ViewBinder<ImageViewerFragment> {
  @Override public Unbinder bind(Finder finder, ImageViewerFragment target, Object source) {
    return new ImageViewerFragmentUnbinder<>(target, finder, source);
  }
}
