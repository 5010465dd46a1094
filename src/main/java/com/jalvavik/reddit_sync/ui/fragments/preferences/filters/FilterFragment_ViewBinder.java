/*
 * Creates the FilterFragment view binding by pairing the fragment with its root view inside a
 * FilterFragment_ViewBinding unbinder.
 */
package com.jalvavik.reddit_sync.ui.fragments.preferences.filters;

import binding.Finder;
import binding.ViewBinder;

import butterknife.Unbinder;

public final class FilterFragment_ViewBinder implements ViewBinder<FilterFragment> {
  @Override
  public Unbinder bind(Finder finder, FilterFragment target, Object source) {
    return new FilterFragment_ViewBinding(target, (android.view.View) source);
  }
}
