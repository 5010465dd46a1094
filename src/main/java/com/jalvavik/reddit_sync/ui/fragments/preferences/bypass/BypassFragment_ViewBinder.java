/*
 * Creates the BypassFragment view binding by pairing the fragment with its root view inside a
 * BypassFragment_ViewBinding unbinder.
 */
package com.jalvavik.reddit_sync.ui.fragments.preferences.bypass;

import binding.Finder;
import binding.ViewBinder;

import butterknife.Unbinder;

public final class BypassFragment_ViewBinder implements ViewBinder<BypassFragment> {
  @Override
  public Unbinder bind(Finder finder, BypassFragment target, Object source) {
    return new BypassFragment_ViewBinding(target, (android.view.View) source);
  }
}
