/*
 * ViewBinder for TrendingFragment: bind constructs a TrendingFragmentUnbinder from target, finder
 * and source, and returns it.
 */
package com.jalvavik.reddit_sync.ui.fragments;

import butterknife.Unbinder;

import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class TrendingFragment_ViewBinder implements ViewBinder<TrendingFragment> {
  @Override public Unbinder bind(Finder finder, TrendingFragment target, Object source) {
    return new TrendingFragmentUnbinder<>(target, finder, source);
  }
}
