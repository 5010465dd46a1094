/*
 * Builds the view binding for PreferencesRootFragment by wrapping the fragment and its root view
 * in a PreferencesRootFragment_ViewBinding that serves as the unbinder.
 */
package com.jalvavik.reddit_sync.ui.fragments.preferences;

import binding.Finder;
import binding.ViewBinder;

import butterknife.Unbinder;

public final class PreferencesRootFragment_ViewBinder implements ViewBinder<PreferencesRootFragment> {
  @Override
  public Unbinder bind(Finder finder, PreferencesRootFragment target, Object source) {
    return new PreferencesRootFragment_ViewBinding(target, (android.view.View) source);
  }
}
