/*
 * Supplies the view binding for AbstractPagerFragment by wrapping the target and its root view in
 * an AbstractPagerFragment_ViewBinding unbinder.
 */
package com.jalvavik.reddit_sync.ui.fragments.posts.pager;

import binding.Finder;
import binding.ViewBinder;

import butterknife.Unbinder;

public final class AbstractPagerFragment_ViewBinder implements ViewBinder<AbstractPagerFragment> {
  @Override
  public Unbinder bind(Finder finder, AbstractPagerFragment target, Object source) {
    // The source is cast to a View, so passing a non-View object throws ClassCastException before
    // any binding happens.
    return new AbstractPagerFragment_ViewBinding(target, (android.view.View) source);
  }
}
